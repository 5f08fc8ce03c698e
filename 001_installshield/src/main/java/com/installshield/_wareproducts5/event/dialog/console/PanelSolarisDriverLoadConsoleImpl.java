package com.installshield._wareproducts5.event.dialog.console;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class PanelSolarisDriverLoadConsoleImpl {

	// Constants
	private static final String APPROVE_CAPTION =
			"Yes";
	private static final String DISAPPROVE_CAPTION =
			"No";
	private static final String CHOICE_CAPTION =
			"$L(com.installshield.wizardx.i18n.WizardXResources, ApprovalPanel.consoleChoiceCaption)";
	/**
	 * Message used when user must approve agreement before continuing to next panel
	 */
	public static final String WARNING_MSG = 
			"$L(com.installshield.wizardx.i18n.WizardXResources, ApprovalPanel.cantContinueMsg)";
	private static final String REJECT_BUTTON_VARIABLE =
			"LICENSE_REJECT_BUTTON";


  /**
   * Asks two yes/no questions in a fixed order, 9650SE first and then 9690SA, and stores each
   * answer as the "active" property of one bean in /product.xml; two Yes answers activate bean280
   * in their place. Any exception ends the dialog, so a failure before the second question leaves
   * bean252 as it was.
   */
  public void consoleInteractionSolarisDriverLoad(ISDialogContext context) {
	TTYDisplay tty = ((ConsoleWizardUI)context.getWizardUI()).getTTY();
    WizardServices services = context.getServices();
	ConsoleChoice driver9650Choice = new ConsoleChoice();
	ConsoleChoice driver9690Choice = new ConsoleChoice();
    String approve = MnemonicString.stripMn(services.resolveString(APPROVE_CAPTION));
	  String disapprove = MnemonicString.stripMn(services.resolveString(DISAPPROVE_CAPTION));
	services.resolveString(CHOICE_CAPTION);
    ProductService service = null;

    try {
		service = (ProductService) context.getService("productService");
		driver9650Choice.setOptions(new String[]{approve, disapprove});
		driver9650Choice.setMultiSelect(false);
		tty.printLine();
		tty.printLine("Would you like to have the driver loaded for a 9650SE Controller?");
		tty.printLine();
		try {
			// Yes is preselected only when the variable equals "true" in any case; any other value
			// gives No.
			if (context.getServices().getISDatabase().getVariableValue("VAR_SOLARIS_LOAD_9650").equalsIgnoreCase("true")) {
			   driver9650Choice.setSelected(0);
			} else {
  		     driver9650Choice.setSelected(1);
			}
		} catch ( ServiceException e){
			context.getServices().logEvent(this, "err", e);
 			// on error, default to "No"
			driver9650Choice.setSelected(1);  
		}
		driver9650Choice.consoleInteraction(tty);
		// Index 0 is the approve option because the options were set in the order approve,
		// disapprove.
		if (driver9650Choice.getSelectedIndex() == 0) {
	        service.setProductBeanProperty("/product.xml", "bean272", "active", Boolean.TRUE);
		} else {
	        service.setProductBeanProperty("/product.xml", "bean272", "active", Boolean.FALSE);
		}
		driver9690Choice.setOptions(new String[]{approve, disapprove});
		driver9690Choice.setMultiSelect(false);
		tty.printLine();
		tty.printLine("Would you like to have the driver loaded for a 9690SA Controller?");
		tty.printLine();
		try {
			if (context.getServices().getISDatabase().getVariableValue("VAR_SOLARIS_LOAD_9690").equalsIgnoreCase("true")) {
   			   driver9690Choice.setSelected(0);
			} else {
    		   driver9690Choice.setSelected(1);
			}
		} catch ( ServiceException e){
			context.getServices().logEvent(this, "err", e);
 			// on error, default to "No"
			driver9690Choice.setSelected(1);  
		}
		driver9690Choice.consoleInteraction(tty);
		if (driver9690Choice.getSelectedIndex() == 0) {
	        service.setProductBeanProperty("/product.xml", "bean252", "active", Boolean.TRUE);
		} else {
	        service.setProductBeanProperty("/product.xml", "bean252", "active", Boolean.FALSE);
		}
		// Both answered Yes: the combined bean280 loads the driver for both controllers instead.
		boolean both = driver9650Choice.getSelectedIndex() == 0 && driver9690Choice.getSelectedIndex() == 0;
		if (both) {
	        service.setProductBeanProperty("/product.xml", "bean272", "active", Boolean.FALSE);
	        service.setProductBeanProperty("/product.xml", "bean252", "active", Boolean.FALSE);
		}
	    service.setProductBeanProperty("/product.xml", "bean280", "active", Boolean.valueOf(both));
	} catch ( Exception e) {
		// Errors are logged and not rethrown, so the wizard carries on with whatever bean states
		// were already set.
		context.getServices().logEvent(this, "err", e);
	}

  	return;
  }
  
}
