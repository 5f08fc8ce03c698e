package com.installshield._ware.event.dialog.swing;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Welcome panel handlers. On entry it stops on an unsupported OS or an architecture mismatch and
 * records platform variables. On leaving forward it backs up, or restores, the installation
 * properties file.
 */
public class PanelWelcome {

    private static String targetArch = "";
    private static String osName = "";
    private static String osArch = "";
    private static String osVer = "";
    /** Set once this run has made the backup, so a later Next does not restore from it. */
    private boolean backedUp = false;
    
    public void initializeUIWelcome(ISDialogContext ctx) {
	//This method ensures that the OS of the running system is supported and that its arch matches
	//VAR_OS_ARCH. Any mis-match is a show-stopper and the installer will exit.
  targetArch = ctx.resolveString("$V(VAR_TARGETARCH)").toLowerCase();
	osName = ctx.resolveString("$V(VAR_OS_NAME)").toLowerCase();
	osArch = System.getProperty("os.arch").toLowerCase();
	osVer = System.getProperty("os.version").toLowerCase();

	// matches() needs the whole string to match. "i386", "i686", "x86" and "athlon" become "x86";
	// anything else, such as "amd64", "x86_64" or "ppc", becomes "x64".
	if (osArch.matches("i.86") || osArch.matches("x86") || osArch.matches("athlon")) {
	    osArch = "x86";
	} else {
	    osArch = "x64";
	}

	//If the OS is something other than a supported OS, exit.
	if ((osName.indexOf("windows") > -1) || (osName.indexOf("linux") > -1) || (osName.indexOf("freebsd") > -1) || (osName.indexOf("mac") > -1) || (osName.indexOf("solaris") > -1)) {
	    //If the arch does not match, exit (not checked on Mac and Solaris)
	    if (!osArch.equalsIgnoreCase(ctx.resolveString("$V(VAR_OS_ARCH)"))) {
	    	// On Mac and Solaris an architecture mismatch is ignored.
	    	if ((osName.indexOf("mac") > -1) || (osName.indexOf("solaris") > -1)) {}
			else {
			    JOptionPane.showMessageDialog(null,
							  "This installer contains software for "+osName+" on "+targetArch+".\n" +
							  "Your system is running "+osName+" on "+osArch+".\n" +
							  "The installer will now exit",
							  null, JOptionPane.WARNING_MESSAGE);
			    // Ends the whole JVM from inside the dialog handler.
			    System.exit(1);
			}
	    }
	} else {
	    JOptionPane.showMessageDialog(null,
					  "Your operating system is not supported by this installer.\n"+
					  "Your system is running an "+osName+" version of "+System.getProperty("os.name")+" on "+ctx.resolveString("$V(VAR_OS_ARCH)")+".\n" +
					  "The installer will now exit.",
					  null, JOptionPane.WARNING_MESSAGE);
	    System.exit(1);
	}

	//This code determines the flavor of Linux.
	//It only applies if the OS being used is Linux, and in the case where it is RedHat, SuSE or Debian, the LINUX_OS_VENDOR variable will 
	//be set appropriately.
	if (osName.indexOf("linux") > -1) {
	    File redhat = new File("/etc/redhat-release");
	    File suse = new File("/etc/SuSE-release");
	    File debian = new File("/etc/debian_version");

	    // Red Hat is tested first, so it wins when several release files exist. If none is found,
	    // LINUX_OS_VENDOR is left unchanged.
	    if (redhat.exists()) {
		try{
		    ctx.getServices().getISDatabase().setVariableValue("LINUX_OS_VENDOR", "redhat-release");
		} catch (Exception exc) {
		    ctx.getServices().logEvent(this,"err",exc);
		}
	    } else if (suse.exists()) {
		try{
		    ctx.getServices().getISDatabase().setVariableValue("LINUX_OS_VENDOR", "SuSE-release");
		} catch (Exception exc) {
		    ctx.getServices().logEvent(this,"err",exc);
		}
	    } else if (debian.exists()) {
		try{
		    ctx.getServices().getISDatabase().setVariableValue("LINUX_OS_VENDOR", "debian");
		} catch (Exception exc) {
		    ctx.getServices().logEvent(this,"err",exc);
		}
	    }
	}

	//Location of the killall  
	//is set depending on where it is found; /usr/bin is the default.
	if ((osName.indexOf("linux") > -1) || (osName.indexOf("freebsd") > -1) || (osName.indexOf("mac") > -1) || (osName.indexOf("solaris") > -1)) {
	    File kill_b = new File("/bin/killall");
	    File kill_usr = new File("/usr/sbin/killall");

	    try {
		// /bin is preferred over /usr/sbin. /usr/bin is assumed without checking that it exists.
		if (kill_b.exists()) {
		    ctx.getServices().getISDatabase().setVariableValue("VAR_KILLALL_PATH", "/bin");
		} else if (kill_usr.exists()) {
		    ctx.getServices().getISDatabase().setVariableValue("VAR_KILLALL_PATH", "/usr/sbin");
		} else {
		    ctx.getServices().getISDatabase().setVariableValue("VAR_KILLALL_PATH", "/usr/bin");
		}
	    } catch (Exception exc) {
		ctx.getServices().logEvent(this,"err",exc);
	    }
	}
    }

    public void queryExitWelcome(ISDialogQueryContext ctx) {
	ctx.getISFrame().getButton("next");
	// verify we are not going back
	if (!ctx.resolveString("$V(VAR_BUTTONCLICKED)").equals("back")) {
	    String buttonID = "buttonClicked";
	    if (buttonID.equalsIgnoreCase("buttonClicked")) {
		
		//BackUp the Properties file before any installation has taken place.
		//If a backup is left over from a failed install, it is restored and the installer exits.
		try {
		    RegistryService registryService = (RegistryService) ctx.getServices().getService("registryService");
		    String vpdName = registryService.getVpdFileName();
		    FileService fs = ((FileService)ctx.getService("fileService"));
		    // For example, a name "/opt/vpd" gives "/opt/vpd.properties" and a backup
		    // "/opt/vpd.properties.bak".
		    File vpdProps = new File(vpdName.concat(".properties"));
		    File vpdPropsBak = new File(vpdProps.toString().concat(".bak"));

		    // A backup still present, and not made by this run, means an earlier run ended without
		    // a normal exit. The properties file is restored from it, the backup is deleted, and
		    // the user must restart.
		    if (vpdPropsBak.exists() && !backedUp) {
			//Restore the backed-up properties file
			try {
			    fs.deleteFile(vpdProps.toString());
			    fs.copyFile(vpdPropsBak.toString(), vpdProps.toString(), true);
			    fs.deleteFile(vpdPropsBak.toString());
			} catch (ServiceException exc) {
			    ctx.getServices().logEvent(this,"err",exc);
			}

			// For example, "/opt/vpd.properties" shows "/opt/". A path without "vpd.properties" is
			// shown whole.
			String[] vpdPathParts = vpdProps.toString().split("vpd\\.properties");
			JOptionPane.showMessageDialog(null,
						      "A previous install failed to complete, leaving a backup copy of the installation database.\n" +
						      "The installation database will be restored from the backup copy and will require that you\n" +
						      "restart this installation.\n\nThe backup file is located at:\n" +
						      vpdPathParts[0]+"\n", null, 
						      JOptionPane.WARNING_MESSAGE);
			
			System.exit(0);
		    } else {
			try {
			    fs.copyFile(vpdProps.toString(), vpdPropsBak.toString(), true);
			    backedUp = true;
			    // deleteOnExit removes the backup only on normal JVM termination. A killed process
			    // leaves it behind, which triggers the restore on the next run.
			    vpdPropsBak.deleteOnExit();
			} catch (ServiceException exc) {
			    ctx.getServices().logEvent(this,"err",exc);
			}
		    }
		} catch (ServiceException se) {
		    ctx.getServices().logEvent(this,"err",se);
		}
	    }
	}   
    }
}
