/*
 * Checks that the running platform suits this installer, prints the localized welcome text to the
 * console, and prepares state for later panels. consoleInteractionWelcome works in a fixed order.
 * It first compares the JVM's architecture with VAR_OS_ARCH and exits the JVM on a mismatch or an
 * unsupported OS. Only then does it print the message and record LINUX_OS_VENDOR and
 * VAR_KILLALL_PATH in the installer database; PanelFeature.queryExitFeature later reads both. It
 * ends by restoring or creating a ".bak" copy of the registry's VPD properties file.
 * queryExitWelcome runs when leaving the panel; on Windows it stores the runtime location of setup
 * file prom0008 in VAR_PROM_IMG_PATH.
 */
package com.installshield._dm2.event.dialog.console;

import com.installshield.database.designtime.ISSetupFileDef;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

/*
 * The Welcome panel is simply an information panel that informs the 
 * user how to proceed. No user customization or input is required 
 *  when using this panel.
 */
public class PanelWelcomeConsoleImpl {
    /**
     * Resolved through the wizard services. $L looks up WelcomePanel.message in ProductResources,
     * and the $P product properties fill its arguments in this order: displayName three times,
     * then vendor, then vendorWebsite.
     */
    private static final String WELCOME_MESSAGE =
            "$L(com.installshield.product.i18n.ProductResources, " +
            "WelcomePanel.message, $P(displayName), $P(displayName), " +
            "$P(displayName), $P(vendor), $P(vendorWebsite))";


    /**
     * The platform check comes first, so an unsuitable system exits before any welcome text is
     * shown and before any database variable is written. The backup check comes last and may also
     * end the JVM, with status 0.
     */
    public void consoleInteractionWelcome(ISDialogContext context) {
        ConsoleWizardUI ui = (ConsoleWizardUI)context.getWizardUI();
        TTYDisplay tty = ui.getTTY();

        // The target architecture is used only in the mismatch message, as the architecture the
        // installer was built for.
        String targetArch = context.resolveString("$V(VAR_TARGETARCH)");
        targetArch = targetArch.toLowerCase();
        
        String osName = context.resolveString("$V(VAR_OS_NAME)");
        osName = osName.toLowerCase();

        // Map the JVM architecture onto the installer's x86/x64 naming
        String osArch = System.getProperty("os.arch");
        osArch = osArch.toLowerCase();

        String osStr = System.getProperty("os.version");
        osStr = osStr.toLowerCase();

        // String.matches compares the whole string. "i386" to "i686" match "i.86" and become
        // "x86". "x86_64" or "amd64" match neither pattern and become "x64". Any value containing
        // "ppc" or "power" is also set to "x86".
        if (osArch.matches("i.86") || osArch.matches("x86")
                || (osArch.indexOf("ppc") > -1) || (osArch.indexOf("power") > -1)) {
            osArch = "x86";
        }	
        else {
            osArch = "x64";
        }	

        // The OS family comes from substrings of the lowercased VAR_OS_NAME. The normalized JVM
        // architecture is compared case-insensitively with VAR_OS_ARCH, not with VAR_TARGETARCH.
        // The message names targetArch as the installer's architecture and the normalized JVM
        // architecture as the running system's.
        if (osName.indexOf("windows") > -1 || osName.indexOf("linux") > -1
                || osName.indexOf("freebsd") > -1 || osName.indexOf("mac") > -1) {
            if (!osArch.equalsIgnoreCase(context
                    .resolveString("$V(VAR_OS_ARCH)"))) {
                String systemOsName = System.getProperty("os.name");
                String mismatchMessage = "This installer contains software for "
                        + systemOsName + " on " + targetArch + ".\n" +
                        "Your system is running " + systemOsName + " on " +
                        osArch + ".\n" +
                        "The installer will now exit" ;

                tty.printMessage (mismatchMessage);
                // System.exit ends the whole installer here. Nothing below runs, so no welcome
                // text is shown and no variables are set.
                System.exit(1);
            }
        } else {
            tty.printLine();
            tty.printMessage("Your operating system is not supported by this installer.\n" +
                    "Your system is running " +
                    System.getProperty("os.name") + " on " +
                    context.resolveString("$V(VAR_OS_ARCH)") + ".\n" +
                    "The installer will now exit");
            System.exit(1);
        }

        // Print the Welcome panel message
        HtmlToTextConverter lynx = new HtmlToTextConverter();
        // The resource text is HTML, and it is converted to plain text so the terminal can page
        // it.
        String message = lynx.convertText(
                context.getServices().resolveString(WELCOME_MESSAGE));

        tty.printPage(message);
        tty.printLine();

        // Determine the current version of the OS on Linux
        if (osName.indexOf("linux") > -1) {	
            File redhat = new File("/etc/redhat-release");
            File suse = new File("/etc/SuSE-release");

            if (redhat.exists()) {
                try {
                    WizardServices services = context.getServices();
                    services.getISDatabase()
                            .setVariableValue("LINUX_OS_VENDOR",
                            "redhat-release");
                } catch(Exception pe) {
                    context.getServices().logEvent(this,"err",pe);
                }
            } else if (suse.exists()) {		
                try {
                    WizardServices services = context.getServices();

                    services.getISDatabase()
                            .setVariableValue("LINUX_OS_VENDOR",
                            "SuSE-release");
                } catch(Exception pe) {
                    context.getServices().logEvent(this,"err",pe);
                }
            }
        }

        // Based on the OS running on the users system, 
        // determine where we can find "killall"
        if (osName.indexOf("linux") > -1 || osName.indexOf("freebsd") > -1
                || osName.indexOf("mac") > -1) {
            File file = new File("/bin/killall");	

            try {
                if (file.exists()) {
                    WizardServices services = context.getServices();

                    services.getISDatabase().setVariableValue("VAR_KILLALL_PATH",
                            "/bin");
                } else {
                    WizardServices services = context.getServices();
                    services.getISDatabase().setVariableValue("VAR_KILLALL_PATH",
                            "/usr/bin");
                }
            } catch(Exception pe) {
                context.getServices().logEvent(this,"err",pe);
            }
        }

        /**
         * Check for the existence of a database backup file, caused by 
         * a non completed installation
         */
        try {
            // Both file names are derived from the VPD file name. If getVpdFileName returned
            // "/x/vpd", then vpdProps is "/x/vpd.properties" and vpdPropsBak is
            // "/x/vpd.properties.bak".
            RegistryService regService;
            regService = (RegistryService)context.getServices()
                    .getService("registryService");

            FileService fs;
            fs = (FileService)context.getService("fileService");

            String vpdName = regService.getVpdFileName();
            File vpdProps = new File(vpdName.concat(".properties"));
            File vpdPropsBak = new File(vpdProps.toString().concat(".bak"));

            // An existing .bak file means it is restored: the current file is deleted, the backup
            // is copied over it, and the backup is deleted. A ServiceException during these steps
            // is only logged. The message is still printed and the JVM still exits with status 0.
            if (vpdPropsBak.exists() == true) {
                try {
                    fs.deleteFile(vpdProps.toString());
                    fs.copyFile(vpdPropsBak.toString(), vpdProps.toString(), true);
                    fs.deleteFile(vpdPropsBak.toString());
                } catch(ServiceException se) {
                    context.getServices().logEvent(this,"err",se);
                }

                // Splitting on "vpd.properties" keeps the text in front of it. For
                // "/x/vpd.properties", vpdPathParts[0] is "/x/", the directory that is printed.
                String vpdPathParts[] = vpdProps.toString().split("vpd\\.properties");

                tty.printMessage("A previous install failed to complete, "+
                        "leaving a backup copy of the installation database.\n" +
                        "The installation database will be restored from the backup copy "
                        +"and will require that you\nrestart this installation.\n\n" +
                    "The backup file is located at:\n" +
                vpdPathParts[0] + "\n");

                System.exit(0);
            } else {
                // With no backup present, one is made now and marked deleteOnExit. The JVM removes
                // it only on a normal exit, so a run that dies leaves the .bak behind, and the
                // next launch restores from it.
                try {
                    fs.copyFile(vpdProps.toString(), vpdPropsBak.toString(), true );
                    vpdPropsBak.deleteOnExit();
                } catch (ServiceException se) {
                    context.getServices().logEvent(this,"err",se);
                }
            }
        } catch (ServiceException se) {
            context.getServices().logEvent(this,"err",se);
        }
    }

    /**
     * Only Windows does any work here. On other systems VAR_PROM_IMG_PATH is not touched.
     */
    public void queryExitWelcome (ISDialogQueryContext context) {
        ConsoleWizardUI ui = (ConsoleWizardUI)context.getWizardUI();
        TTYDisplay tty = ui.getTTY();

        String osName = context.resolveString("$V(VAR_OS_NAME)");
        osName = osName.toLowerCase();

        String promFileName = "";
        String promImagePath = "";

        if (osName.indexOf("windows") > -1) {
            promFileName = "prom0008";

            WizardServices services = context.getServices();

            try {
                ISSetupFileDef file =
                services.getISDatabase().getDatabaseDef().getSetupFile(
                        promFileName);

                // If the database defines no setup file named prom0008, the variable stays unset.
                // Lookup or resolution failures are logged and never block leaving the panel.
                if (file != null) {
                    String loc = context.getWizard().getRuntimeFileResourceLocation(
                            file.getStorageKey(),false, services);

                    services.getISDatabase().setVariableValue("VAR_PROM_IMG_PATH",loc);
                }
            } catch(ServiceException se) {
                context.getServices().logEvent(this,"err",se);
            } catch(Exception e) {
                context.getServices().logEvent(this,"err",e);
            }
        }
    }
}
