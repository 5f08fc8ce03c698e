/*
 * Reads two values from the Windows registry into installer variables. VAR_VCUPDATE is "0" when
 * either of two uninstall entries exists and "1" otherwise, and VAR_WINSTARTUPITEMS gets the
 * "Common Startup" path from the Shell Folders key when that key exists.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.platform.win32.Win32RegistryService;

public class GetRegistryKeysWizard extends WizardAction {
    public void execute( WizardBeanEvent event) {
        String regKey = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Explorer\\Shell Folders";
        try {
            Win32RegistryService wrs = (Win32RegistryService) getService("win32RegistryService");
            // The default "1" is written only after the service lookup succeeds, so if getService
            // throws, VAR_VCUPDATE is left untouched and the exception is only printed.
            getServices().getISDatabase().setVariableValue("VAR_VCUPDATE", "1");

            if (wrs.keyExists(4, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{9A25302D-30C0-39D9-BD6F-21E6EC160475}")) {
                getServices().getISDatabase().setVariableValue("VAR_VCUPDATE", "0");
            } else if (wrs.keyExists(4, "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\{8220EEFE-38CD-377E-8595-13398D740ACE}")) {
                getServices().getISDatabase().setVariableValue("VAR_VCUPDATE", "0");
            }

            if (wrs.keyExists(4, regKey)) {
                String commonStartup = wrs.getStringValue(4, regKey, "Common Startup", false);
                getServices().getISDatabase().setVariableValue("VAR_WINSTARTUPITEMS", commonStartup);
            }
        }
        catch (Exception se) {
            System.out.println(se);
        }
    }

    public void build(WizardBuilderSupport support) {
		support.putRequiredService("win32RegistryService");
	}
}
