/*
 * Detects the operating system, architecture and version, stores normalized values in the
 * installer variables VAR_OS_NAME, VAR_OS_ARCH and VAR_OS_VER (plus VAR_UNAMEP and VAR_UNAMEA on
 * Unix-like systems), then writes a plain-text report to a file in the Java temp directory. The
 * report holds the raw Java properties, the working values and the stored variables. All the work
 * happens in one pass through execute: parse the version, branch on the OS family, normalize,
 * store, then report. On Windows the finer name worked out from the registry appears only in the
 * report, because VAR_OS_NAME is set to "windows" there. build declares the two services that
 * execute looks up by name.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.awt.AWTWizardUI;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.swing.SwingWizardUI;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;

import javax.swing.JOptionPane;

public class GetPlatformDebugInfo extends WizardAction {

	/**
	 * These are instance fields, but execute reassigns osName, osVer, osArch and sysRoot at the
	 * start of every run, so values from an earlier run are replaced.
	 */
	private String osVer 	= "";
	private String osName 	= "";
	private String osArch 	= "";
	private String winVer 	= "";
	private String sysRoot	= "";
		
	public void execute(WizardBeanEvent event) {
		WizardUI ui = getWizard().getUI();
		
		// Lower-casing here lets the later indexOf and matches checks use lower-case literals such
		// as "windows", "mac" and "amd64".
		osName 			= System.getProperty("os.name").toLowerCase();
		osVer 			= System.getProperty("os.version").toLowerCase();
		osArch 			= System.getProperty("os.arch").toLowerCase();
		sysRoot			= this.resolveString("$E(SystemRoot)");

		// These placeholders stay in the report on Windows and wherever a uname call fails,
		// because the Unix branch replaces them only after reading the command output.
		String unameP 	= "Unix Only";
		String unameA 	= "Unix Only";
		String[] osMajMin	= null;
		
		String uiMode			= null;
		
		String debugFile 	= null;
		
		int osMajorVersion 		= 0;
		int osMinorVersion 		= 0;
		int osMinorMinorVersion	= 0;
				
		// uiMode is read only by the error handler at the end, to choose between a dialog and a
		// console message; a UI that is neither AWT, Swing nor console counts as silent.
		if (ui instanceof AWTWizardUI || 
			ui instanceof SwingWizardUI) {
			uiMode = "swing";
		} 
		else if (ui instanceof ConsoleWizardUI) {
			uiMode = "tty";
		}
		else {
			uiMode= "silent";
		}
		
		// Splitting on dots turns "6.1.7601" into major 6, minor 1 and minor-minor 7601. A suffix
		// after the third number, as in "6.1.0-18-amd64", is dropped; the first two parts must be
		// plain integers, or parseInt throws and execute stops before any variable is set.
		osMajMin		= osVer.split("\\.");
		osMajorVersion 	= Integer.parseInt(osMajMin[0]);
		osMinorVersion 	= Integer.parseInt(osMajMin[1]);
		
		if (osMajMin.length > 2) {
			// replaceFirst cuts this part at its first non-digit, so "0-18-amd64" becomes "0"; a
			// third part that starts with a non-digit becomes empty and parseInt throws.
			osMinorMinorVersion	= Integer.parseInt(osMajMin[2].replaceFirst("\\D.*", ""));
			}
		
		/**************************************************************************************
		 * Windows
		 **************************************************************************************/
		if (osName.indexOf("windows") > -1 && osMajorVersion >= 5 && osMinorVersion >= 0) {
			// matches tests the whole string, and the dot in "x86.64" is a regex wildcard, so both
			// "x86_64" and "x86-64" map to x64; everything else, including "x86" and "i386", maps
			// to x86 until the ProgramFiles(x86) check below.
			if (osArch.matches("x64") || osArch.matches("x86.64") || osArch.matches("amd64")) {
				osArch="x64";
			} else {
				osArch="x86";
			}
			
			// Resolve Windows XP x64 - 2k3 issue
			if( osMajorVersion == 5 && osMinorVersion == 2 ) {
				try {
					Win32RegistryService wrs	= (Win32RegistryService)getService("win32RegistryService");
					String regKey				= "System\\CurrentControlSet\\Control\\ProductOptions";
					String productType			= null;
					
					if( wrs.keyExists(4, regKey) ) {
						productType = wrs.getStringValue(4, regKey, "ProductType", false);
					} else {
						osName = "Windows XP x64 or Server 2003";
					}

					if( productType.matches("ServerNT") ) {
						osName	= "Windows Server 2003";					
					} else {
						osName	= "Windows XP x64";						
					}
				} catch (Exception se) {
					System.out.println(se);
					osName = "Windows XP x64 or Server 2003";
				}
			}
			
			// Resolve Windows Vista - 2k8 issue
			if( osMajorVersion == 6 & osMinorVersion == 0 ) {
				try {
					Win32RegistryService wrs	= (Win32RegistryService)getService("win32RegistryService");
					String regKey 				= "System\\CurrentControlSet\\Control\\ProductOptions";
					String productType			= null;
					
					if( wrs.keyExists(4, regKey) ) {
						productType = wrs.getStringValue(4, regKey, "ProductType", false);
					} else {
						osName = "Windows Vista or Server 2008";
					}
					
					if( productType.matches("ServerNT") ) {
						osName	= "Windows Server 2008";					
					} else {
						osName	= "Windows vista";						
					}
				} catch (Exception se) {
					System.out.println(se);
					osName = "Windows Vista or Server 2008";
				}
			}

			// Any 6.x with a minor version above 1 gets the "Beta" names; the 6.1 block below can
			// never match the same version, so the order of these two blocks does not change the
			// result.
			if( osMajorVersion == 6 & osMinorVersion > 1 ) {
				try {
					Win32RegistryService wrs	= (Win32RegistryService)getService("win32RegistryService");
					String regKey 				= "System\\CurrentControlSet\\Control\\ProductOptions";
					String productType			= null;
					
					if( wrs.keyExists(4, regKey) ) {
						productType = wrs.getStringValue(4, regKey, "ProductType", false);
					} else {
						osName = "Windows Beta";
					}
					
					if( productType.matches("ServerNT") ) {
						osName	= "Windows Server Beta";					
					} else {
						osName	= "Windows Beta";						
					}
				} catch (Exception se) {
					System.out.println(se);
					osName = "Windows Beta";
				}
			}			
			// Resolve Windows 7 issue
			if( osMajorVersion == 6 & osMinorVersion == 1 ) {
				try {
					Win32RegistryService wrs	= (Win32RegistryService)getService("win32RegistryService");
					String regKey 				= "System\\CurrentControlSet\\Control\\ProductOptions";
					String productType			= null;
					
					if( wrs.keyExists(4, regKey) ) {
						productType = wrs.getStringValue(4, regKey, "ProductType", false);
					} else {
						osName = "Windows 7";
					}
					
					if( productType.matches("ServerNT") ) {
						osName	= "Windows Server 7";					
					} else {
						osName	= "Windows 7";						
					}
				} catch (Exception se) {
					System.out.println(se);
					osName = "Windows 7";
				}
			}
			
			// Set OS name and Version vars as they are valid
			try {
				// VAR_OS_VER stores the full lower-cased os.version string, not the parsed
				// numbers.
				getServices().getISDatabase().setVariableValue("VAR_OS_NAME", "windows");
				getServices().getISDatabase().setVariableValue("VAR_OS_VER", osVer);
			} catch (Exception e) {
				getServices().logEvent(this, "err", e);
			}

			// A 32-bit JVM on 64-bit Windows reports os.arch as x86, but the ProgramFiles(x86)
			// environment variable is defined only on 64-bit Windows, so its presence upgrades the
			// result to x64.
			if (osArch.matches("x86")) {	
				try {
					String envProgx86		= null;
					try { envProgx86 = System.getenv("ProgramFiles(x86)"); } 
					catch (NullPointerException npe) { getServices().logEvent(this, "err", npe); }
					if (envProgx86 != null ) osArch = "x64";
				} 
				catch (Exception e) { getServices().logEvent(this, "err", e); }
			}			
		/**************************************************************************************
		 * Unix - Linux, Mac, & Solaris
		 **************************************************************************************/
		} else if (osName.indexOf("linux") > -1 ||
				   osName.indexOf("freebsd") > -1 || 
			       osName.indexOf("mac") > -1 ||
			 	   osName.indexOf("sunos") > -1) {								
			// UNAME -P
			try {
				Process proc 			= null;
				Runtime rt 				= Runtime.getRuntime();
				
				// Only the last line of output is kept; if the command or read fails, the catch
				// logs it, the placeholder stays and VAR_UNAMEP is not set.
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
			
			// Mac 10.5 or later is reported as mac with architecture x86, overriding what the arch
			// steps above found; for example "10.6.8" gives major 10, minor 6, so mac, while
			// "10.4.11" becomes unsupported.
			if (osName.indexOf("mac") > -1) {
				if (osMajorVersion > 10 || (osMajorVersion == 10 && osMinorVersion >= 5)) {
					osArch = "x86";
					osName = "mac";
				} else {
					osName = "unsupported";
				}
			}
			
			// SunOS 5.11 or later becomes solaris; "5.10" parses to minor 10, which is below 11,
			// so it becomes unsupported.
			if (osName.indexOf("sunos") > -1 ) {
				if (osMajorVersion > 5 || (osMajorVersion == 5 && osMinorVersion >= 11)) {
					osName = "solaris";
				} else {
					osName = "unsupported";
				}
			}
			
			// Set OS name and Version vars as they are valid
			try {
				// Linux and FreeBSD keep the full lower-cased os.name here, while mac and SunOS
				// have been renamed above.
				getServices().getISDatabase().setVariableValue("VAR_OS_NAME", osName);
				getServices().getISDatabase().setVariableValue("VAR_OS_VER", osVer);
			} catch (Exception e) {
				getServices().logEvent(this, "err", e);
			}
			
		/**************************************************************************************
		 * Unsupported / Other OS
		 **************************************************************************************/
		} else {
			try {
				// Windows below version 5 also lands here, because the first branch requires major
				// 5 or more; for example "4.10" parses to major 4.
				getServices().getISDatabase().setVariableValue("VAR_OS_NAME", "unsupported");
				getServices().getISDatabase().setVariableValue("VAR_OS_VER", osVer);
			} catch (Exception e) {
				getServices().logEvent(this, "err", e);
			}
		}
		
		try {
			// VAR_OS_ARCH is stored on every branch; in the unsupported branch it is the
			// lower-cased os.arch as read.
			getServices().getISDatabase().setVariableValue("VAR_OS_ARCH", osArch);
		} catch (Exception e) {
			getServices().logEvent(this, "err", e);
		}

		
		/*****************************************************************************************
		 * Debugging
		 ****************************************************************************************/
		
		// Write Debug Out
		String twDebugFile		= "3wareDebugFile";
		
		try {
			// The first section re-reads the system properties instead of using the normalized
			// variables, so raw and normalized values appear side by side; the last section reads
			// back from the installer database, where on Windows this action never sets VAR_UNAMEP
			// or VAR_UNAMEA.
			String message = 	"Java System Values:\n" + 
								"*******************\n" +
								"os.name = " + System.getProperty("os.name").toLowerCase() + "\n" +
								"os.arch = " + System.getProperty("os.arch").toLowerCase() + "\n" +
								"os.version = " + System.getProperty("os.version").toLowerCase() + "\n" +
								"java.version =" + System.getProperty("java.version").toLowerCase() + "\n" +
								"java.vendor =" + System.getProperty("java.vendor").toLowerCase() + "\n" +
								"java.vm.version =" + System.getProperty("java.vm.version").toLowerCase() + "\n" +
								"java.vm.vendor =" + System.getProperty("java.vm.vendor").toLowerCase() + "\n" +
								"java.runtime.name =" + System.getProperty("java.runtime.name").toLowerCase() + "\n" +
								"java.runtime.version =" + System.getProperty("java.runtime.version").toLowerCase() + "\n" +
								"\n" +
								"Working Variable Values:\n" +
								"************************\n" + 
								"Variable osName = " + osName + "\n" +
								"Variable osArch = " + osArch + "\n" +
								"Variable osVer = " + osVer + "\n" +
								"Variable osMajorVersion = " + osMajorVersion + "\n" +
								"Variable osMinorVersion = " + osMinorVersion + "\n" +
								"Variable osMinorMinorVersion = " + osMinorMinorVersion + "\n" +
								"Variable unameP = " + unameP + "\n" +
								"Variable unameA = " + unameA + "\n" +
								"\n" +
								"ISMP Variable Values:\n" +
								"*********************\n" +
								"VAR_OS_NAME = " + getServices().getISDatabase().getVariableValue("VAR_OS_NAME") + "\n" +
								"VAR_OS_ARCH = " + getServices().getISDatabase().getVariableValue("VAR_OS_ARCH") + "\n" +
								"VAR_OS_VER = " + getServices().getISDatabase().getVariableValue("VAR_OS_VER") + "\n" +
								"VAR_UNAMEP = " + getServices().getISDatabase().getVariableValue("VAR_UNAMEP") + "\n" +
								"VAR_UNAMEA = " + getServices().getISDatabase().getVariableValue("VAR_UNAMEA") + "\n";
								
								
			String tmpDir = System.getProperty("java.io.tmpdir");
			// java.io.tmpdir may or may not end in a separator, so one is added only when missing;
			// for example "/tmp" becomes "/tmp/" before the file name is appended.
			if (!tmpDir.endsWith("/") && !tmpDir.endsWith("\\")) tmpDir += System.getProperty("file.separator");
			debugFile 	= tmpDir.concat(twDebugFile);
			
				// Delete the existing twDebugFile if exists
				FileService fileService 	= (FileService)getService("fileService");			
				File dF = new File(debugFile);				
			
				// The previous report is deleted through the FileService; a failed delete is
				// logged and the write below still runs, and FileWriter truncates an existing file
				// anyway.
				if (dF.exists()) {
					try { fileService.deleteFile(dF.toString()); } 
					catch (ServiceException se) { getServices().logEvent(this, "err", se); }
				}
				
				try {				
					// The location is stored before the write, so VAR_DEBUG_FILE_LOCATION is set
					// even when the write then fails.
					getServices().getISDatabase().setVariableValue("VAR_DEBUG_FILE_LOCATION", debugFile);
				} catch (Exception e) {
					getServices().logEvent(this, "err", e);
				} 

				BufferedWriter writer = new BufferedWriter(new FileWriter(debugFile));
				// close runs in finally so the file handle is released even if write throws; that
				// exception still reaches the outer catch.
				try { writer.write(message); }
				finally { writer.close(); }
		} catch( Exception e ) {
			// A failure while building the message, looking up the service or writing is logged,
			// then shown in a dialog in swing mode or printed to standard output otherwise.
			getServices().logEvent(this, "err", e);
			if (uiMode.matches("swing"))
				 JOptionPane.showMessageDialog(null, "Error writing file " + twDebugFile + " to " + System.getProperty("java.io.tmpdir") + "\n" + e, null, JOptionPane.INFORMATION_MESSAGE);
			else 
				System.out.println("Error writing file " + twDebugFile + " to " + System.getProperty("java.io.tmpdir") + "\n" + e);
		}
		
	}
	
    /**
     * build declares the services that execute looks up by name: fileService for deleting the old
     * report and win32RegistryService for the Windows version checks.
     */
    public void build(WizardBuilderSupport support) {
		support.putRequiredService("fileService");
		support.putRequiredService("win32RegistryService");
    }
}
