/*
 * Detects the operating system, version and architecture and stores them in VAR_OS_NAME,
 * VAR_OS_VER and VAR_OS_ARCH, with VAR_UNAMEP and VAR_UNAMEA on Unix-like systems. It follows the
 * same parse, branch and normalize steps as the debug action, but it does no registry lookups,
 * writes no report and has no UI handling. VAR_OS_VER is written again after the branches, so it
 * is set on every path that gets past the version parse.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class GetPlatformInfo extends WizardAction {

	private String osVer 	= "";
	private String osName 	= "";
	private String osArch 	= "";
	private String winVer 	= "";
		
	public void execute(WizardBeanEvent event) {

		osName 			= System.getProperty("os.name").toLowerCase();
		osVer 			= System.getProperty("os.version").toLowerCase();
		osArch 			= System.getProperty("os.arch").toLowerCase();

		// Unlike the debug action, these start as null, so a uname run that fails or prints
		// nothing leaves null in place.
		String unameP 	= null;
		String unameA 	= null;
		String[] osMajMin = null;
		
		int osMajorVersion 	= 0;
		int osMinorVersion 	= 0;
		int osMinorMinorVersion = 0;
				
		// Same parsing rule: "10.5.8" gives 10, 5 and 8; a suffix after the third number, as in
		// "6.1.0-18-amd64", is dropped.
		osMajMin = osVer.split("\\.");
		osMajorVersion = Integer.parseInt(osMajMin[0]);
		osMinorVersion = Integer.parseInt(osMajMin[1]);
		if (osMajMin.length > 2) osMinorMinorVersion = Integer.parseInt(osMajMin[2].replaceFirst("\\D.*", ""));
		
		// Windows 5.0 and above is named only "windows"; the arch rule is the same whole-string
		// match, and the ProgramFiles(x86) variable turns a 32-bit JVM's x86 into x64 on 64-bit
		// Windows.
		if (osName.indexOf("windows") > -1 && osMajorVersion >= 5 && osMinorVersion >= 0) {
			if (osArch.matches("x64") || osArch.matches("x86.64") || osArch.matches("amd64")) {
				osArch="x64";
			} else {
				osArch="x86";
			}
			
			// Set OS name and Version vars as they are valid
			try {
				getServices().getISDatabase().setVariableValue("VAR_OS_NAME", "windows");
				getServices().getISDatabase().setVariableValue("VAR_OS_VER", osVer);
			} catch (Exception e) {
				getServices().logEvent(this, "err", e);
			}

			if (osArch.matches("x86")) {	
				try {
					String envProgx86		= null;
					try { envProgx86 = System.getenv("ProgramFiles(x86)"); } 
					catch (NullPointerException npe) { getServices().logEvent(this, "err", npe); }
					if (envProgx86 != null ) osArch = "x64";
				} 
				catch (Exception e) { getServices().logEvent(this, "err", e); }
			}			
		} else if (osName.indexOf("linux") > -1 ||
				   osName.indexOf("freebsd") > -1 || 
			       osName.indexOf("mac") > -1 ||
			 	   osName.indexOf("sunos") > -1) {								
			// UNAME -P
			try {
				Process proc 			= null;
				Runtime rt 				= Runtime.getRuntime();
				
				// Only the last output line is kept, and VAR_UNAMEP is stored only if the command
				// and the read succeed.
				proc = rt.exec("uname -p");
			
				InputStream stdin = proc.getInputStream();
				InputStreamReader isr = new InputStreamReader(stdin);
				BufferedReader br = new BufferedReader(isr);
				
				String line = null;
				while ((line = br.readLine()) != null) 
					unameP = line.toLowerCase(); 
				br.close();
				proc.destroy();
				
				getServices().getISDatabase().setVariableValue("VAR_UNAMEP", unameP);
			}
			catch (Exception e) { getServices().logEvent(this, "err", e); }
			
			// UNAME -A
			try {
				Process proc = null;
				Runtime rt = Runtime.getRuntime();
				
				proc = rt.exec("uname -a");
			
				InputStream stdin = proc.getInputStream();
				InputStreamReader isr = new InputStreamReader(stdin);
				BufferedReader br = new BufferedReader(isr);
				
				String line = null;
				while ((line = br.readLine()) != null) 
					unameA = line.toLowerCase(); 
				br.close();
				proc.destroy();

				getServices().getISDatabase().setVariableValue("VAR_UNAMEA", unameA);
			}
			catch (Exception e) { getServices().logEvent(this, "err", e); }
			
			// Resolve Arch 
			if (osArch.indexOf("amd64") > -1 ||
				osArch.indexOf("x64") > -1 ||
				osArch.indexOf("x86-64") > -1 ||
				osArch.indexOf("x86_64") > -1) { 
					osArch = "x64";
			} else {
				// check our uname -a
				if (unameA.indexOf("i386") > -1 ||
					unameA.indexOf("i486") > -1 ||
					unameA.indexOf("i586") > -1 ||
					unameA.indexOf("i686") > -1 ||
					unameA.indexOf("x86") > -1 ||
					unameA.indexOf("athlon") > -1) {
						osArch = "x86";
				} else {
					osArch = unameP;
				}
			}
			
			// Mac 10.5 or later forces architecture x86 and name mac, SunOS needs 5.11 or later,
			// and older versions of either become unsupported.
			if (osName.indexOf("mac") > -1) {
				if (osMajorVersion > 10 || (osMajorVersion == 10 && osMinorVersion >= 5)) {
					osArch = "x86";
					osName = "mac";
				} else {
					osName = "unsupported";
				}
			}
			
			if (osName.indexOf("sunos") > -1 ) {
				if (osMajorVersion > 5 || (osMajorVersion == 5 && osMinorVersion >= 11)) {
					osName = "solaris";
				} else {
					osName = "unsupported";
				}
			}
			
			// Set OS name and Version vars as they are valid
			try {
				getServices().getISDatabase().setVariableValue("VAR_OS_NAME", osName);
				getServices().getISDatabase().setVariableValue("VAR_OS_VER", osVer);
			} catch (Exception e) {
				getServices().logEvent(this, "err", e);
			}
		} else {
			try {
				// VAR_OS_VER is not set in this branch; the shared block below stores it along
				// with the arch.
				getServices().getISDatabase().setVariableValue("VAR_OS_NAME", "unsupported");
			} catch (Exception e) {
				getServices().logEvent(this, "err", e);
			}
		}
		
		try {
			getServices().getISDatabase().setVariableValue("VAR_OS_ARCH", osArch);
			getServices().getISDatabase().setVariableValue("VAR_OS_VER", osVer);	
		} catch (Exception e) {
			getServices().logEvent(this, "err", e);
		}
	}
	
    public void build(WizardBuilderSupport support) {
		support.putRequiredService("fileService");
    }
}
