/*
 * Runs the console version of the security panel: a Yes/No question decides whether 3dm2
 * connections are limited to localhost, then a port for web management is prompted for until a
 * non-blank value is given. The Yes/No default comes from LICENSE_ACCEPT_BUTTON, which the email
 * panel sets to "true" when email is enabled. The answer is stored as VAR_REMOTE_ACCESS and the
 * port as VAR_3DM2_PORT.
 */
package com.installshield._ware.event.dialog.console;

import com.installshield.database.ISDatabaseException;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class PanelSecurityConfigurationConsoleImpl {
	private static final String DESCRIPTION = "$L(com.installshield.wizardx.i18n.WizardXResources,EmailConfigurationPanel.description)";
	private static final String CAPTION = "$L(com.installshield.wizardx.i18n.WizardXResources,EmailConfigurationPanel.label)";
	private static final String APPROVE_CAPTION = "Yes";
	private static final String DISAPPROVE_CAPTION = "No";
	private static final String CHOICE_CAPTION = "$L(com.installshield.wizardx.i18n.WizardXResources, ApprovalPanel.consoleChoiceCaption)";
	public static final String WARNING_MSG = "$L(com.installshield.wizardx.i18n.WizardXResources, ApprovalPanel.cantContinueMsg)";
	private static final String ACCEPT_BUTTON_VARIABLE = "LICENSE_ACCEPT_BUTTON";
	private static final String REJECT_BUTTON_VARIABLE = "LICENSE_REJECT_BUTTON";
	
	public PanelSecurityConfigurationConsoleImpl() {

	}

	public void consoleInteractionSecurityConfiguration(ISDialogContext ctx) {
		TTYDisplay tty = ((ConsoleWizardUI)ctx.getWizardUI()).getTTY();
		WizardServices services = ctx.getServices();
		
		/* Get Default Variable Values */
		String enableEmail = ctx.getServices().resolveString("$V(VAR_ENABLE_EMAIL)");
		String smtpServer = ctx.getServices().resolveString("$V(VAR_SMTP_SERVER_TEXT)");
		String mailRecipient = ctx.getServices().resolveString("$V(VAR_EMAIL_RECIPIENTS_TEXT)");
		String mailSender = ctx.getServices().resolveString("$V(VAR_EMAIL_SENDER_TEXT)");
		
		int selection = 1;
		ConsoleChoice choice = new ConsoleChoice();
		String approveCaption = MnemonicString.stripMn(services.resolveString(APPROVE_CAPTION));
		String disapproveCaption = MnemonicString.stripMn(services.resolveString(DISAPPROVE_CAPTION));
		choice.setOptions(new String[]{approveCaption, disapproveCaption});
		choice.setMultiSelect(false);
		String choiceCaption = services.resolveString(CHOICE_CAPTION);

		tty.printLine();
		tty.printLine("Would you like to limit 3dm2 connections to localhost only?");
		tty.printLine();

		String accepted = new String();	
		try {
			// A value of "true", in any case, preselects Yes (index 0); anything else, or a
			// ServiceException while reading, preselects No.
			accepted = ctx.getServices().getISDatabase().getVariableValue(ACCEPT_BUTTON_VARIABLE);
			if (accepted.equalsIgnoreCase("true")) {
				selection = 0;
				choice.setSelected(0);
			} else {
				selection = 1;
				choice.setSelected(1);
			}
		} catch (ServiceException exc) {
			ctx.getServices().logEvent(this,"err", exc);
			selection = 1;
			choice.setSelected(1);
		} 
		
		// The user's pick may differ from the preselected one; only getSelectedIndex is used
		// afterwards, and selection is not read again.
		choice.consoleInteraction(tty);
	
					try {
						// The stored value is inverted against the answer: Yes (limit to
						// localhost) writes "0" and No writes "1".
						if (choice.getSelectedIndex() == 0) {
							ctx.getServices().getISDatabase().setVariableValue("VAR_REMOTE_ACCESS","0");
						} else {
							ctx.getServices().getISDatabase().setVariableValue("VAR_REMOTE_ACCESS","1");
						}
					} catch (ISDatabaseException exc) {
						ctx.getServices().logEvent(this,"err", exc);
					} catch (ServiceException exc) {
						ctx.getServices().logEvent(this,"err", exc);
					}
					
					// This is a separate try block, so a failure storing the access flag is logged
					// and the port prompt still runs.
					try {	
						boolean error_01 = true;
						String answer_01 = "Enter port for web management: ";
						String mesg_01 = null;
						String portNum = ctx.getServices().resolveString("$V(VAR_3DM2_PORT)");
						
						mesg_01 = "3dm2 listening port.";
						tty.printLine();
						tty.printLine(mesg_01);
						tty.printLine();
						// Only blankness is checked, so any non-blank text, numeric or not, is
						// stored as the port; the previous entry, first the resolved
						// VAR_3DM2_PORT, is passed back to each prompt.
						do {
							portNum = tty.prompt(answer_01,portNum);
							tty.printLine();
							error_01 = isEmpty(portNum,ctx);
						} while (error_01 !=false);
						ctx.getServices().getISDatabase().setVariableValue("VAR_3DM2_PORT",portNum);
					} catch (ISDatabaseException exc) {
						ctx.getServices().logEvent(this,"err", exc);
					} catch (ServiceException exc) {
						ctx.getServices().logEvent(this,"err", exc);
					}		
	}	

	/**
	 * Same blank test as the email panel's isEmpty, with a port-specific message: true for "" or a
	 * string made only of spaces.
	 */
	private boolean isEmpty(String value, ISDialogContext ctx) {
		TTYDisplay tty=((ConsoleWizardUI)ctx.getWizardUI()).getTTY();
		String space = "";
	
		/* Create string of length user entered to do a real comparison */
		for (int i = 0; i < value.length();i++) {
			space = space + " ";
		}
	
		if (value.equals("") || value.equalsIgnoreCase(space)) {
			tty.printMessage("A port number must be entered.");
			return true;
		}
		return false;
	}
	
}
