/*
 * Sets VAR_3DM2CONF_FOUND to "true" when /etc/3dm2/3dm2.conf exists; it never writes "false", so a
 * missing file leaves whatever value the variable already had.
 */
import com.installshield.wizard.WizardAction;
import com.installshield.wizard.WizardBeanEvent;
import com.installshield.wizard.WizardBuilderSupport;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.file.FileService;

import java.io.File;

public class Parse3dm2ConfWizard extends WizardAction {

	private String fileName = "/etc/3dm2/3dm2.conf";

	public void execute(WizardBeanEvent event) {
		File file = new File(fileName);
		try {
			// The existence test uses java.io.File, but it runs only if the FileService lookup
			// succeeds; a failed lookup skips the check and is logged.
			FileService service = (FileService)getServices().getService("fileService");
			logEvent(this, "dbg", "Checking for" + file);
			if (file.exists()) {
				try {
					getServices().getISDatabase().setVariableValue("VAR_3DM2CONF_FOUND", "true");
				} catch (Exception e) {
					getServices().logEvent(this, "err", e);
				}
			}
		} catch (ServiceException e) {
			logEvent(this, "err",
					"Unable to use FileService: " + e.toString());
		}
	}

    public void build(WizardBuilderSupport support) {
		support.putRequiredService("fileService");
    }
}
