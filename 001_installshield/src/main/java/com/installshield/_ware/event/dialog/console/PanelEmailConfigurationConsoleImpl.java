/*
 * Runs the console version of the email notification panel: it asks a Yes/No question, and on Yes
 * prompts in turn for the SMTP server, the sender and the recipient. Each value is written to the
 * installer database as soon as it is accepted. The current values of the email variables are read
 * first and passed as the second argument of each prompt. The private checks print their own error
 * message and return a flag that the prompt loops use to decide whether to ask again. On No, only
 * VAR_ENABLE_EMAIL is written, as "0".
 */
package com.installshield._ware.event.dialog.console;

import com.installshield.database.ISDatabaseException;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class PanelEmailConfigurationConsoleImpl {
	private static final String DESCRIPTION = "$L(com.installshield.wizardx.i18n.WizardXResources,EmailConfigurationPanel.description)";
	private static final String CAPTION = "$L(com.installshield.wizardx.i18n.WizardXResources,EmailConfigurationPanel.label)";
	private static final String APPROVE_CAPTION = "Yes";
	private static final String DISAPPROVE_CAPTION = "No";
	private static final String CHOICE_CAPTION = "$L(com.installshield.wizardx.i18n.WizardXResources, ApprovalPanel.consoleChoiceCaption)";
	public static final String WARNING_MSG = "$L(com.installshield.wizardx.i18n.WizardXResources, ApprovalPanel.cantContinueMsg)";
	private static final String ACCEPT_BUTTON_VARIABLE = "LICENSE_ACCEPT_BUTTON";
	private static final String REJECT_BUTTON_VARIABLE = "LICENSE_REJECT_BUTTON";
	
	public PanelEmailConfigurationConsoleImpl() {
	}
	
	public void consoleInteractionEmailConfiguration(ISDialogContext ctx) {
		TTYDisplay tty = ((ConsoleWizardUI)ctx.getWizardUI()).getTTY();
		WizardServices services = ctx.getServices();
		
		/* Get Default Variable Values */
		String enableEmail = ctx.getServices().resolveString("$V(VAR_ENABLE_EMAIL)");
		String smtpServer = ctx.getServices().resolveString("$V(VAR_SMTP_SERVER_TEXT)");
		String mailRecipient = ctx.getServices().resolveString("$V(VAR_EMAIL_RECIPIENTS_TEXT)");
		String mailSender = ctx.getServices().resolveString("$V(VAR_EMAIL_SENDER_TEXT)");
		
		// Index 1 is the No option, so the choice starts on No unless the user picks Yes.
		int selection = 1;
		ConsoleChoice choice = new ConsoleChoice();
		String approveCaption = MnemonicString.stripMn(services.resolveString(APPROVE_CAPTION));
		String disapproveCaption = MnemonicString.stripMn(services.resolveString(DISAPPROVE_CAPTION));
		String choiceCaption = services.resolveString(CHOICE_CAPTION);
		// Option order matters: index 0 is Yes and index 1 is No, which the getSelectedIndex test
		// below relies on.
		choice.setOptions(new String[]{approveCaption, disapproveCaption});
		choice.setMultiSelect(false);
		choice.setSelected(selection);

		tty.printLine();
		tty.printLine("Would You To Enable Email Notification?");
		tty.printLine();

		if (selection != -1) {
					choice.consoleInteraction(tty);
					if (choice.getSelectedIndex() == 0) {
						try {
							// Yes also sets the two button variables, so the security panel, which
							// reads LICENSE_ACCEPT_BUTTON to choose its default, will start on
							// Yes.
							ctx.getServices().getISDatabase().setVariableValue("VAR_ENABLE_EMAIL","1");
							ctx.getServices().getISDatabase().setVariableValue(ACCEPT_BUTTON_VARIABLE,"true");
							ctx.getServices().getISDatabase().setVariableValue(REJECT_BUTTON_VARIABLE,"false");
							
							boolean error_01 = true;
							String answer_01 = "Enter email server name: ";
							String prod_name = ctx.getServices().resolveString("$P(displayName)");
							String mesg_01 = LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources", "EmailConfigurationPanel.ote1Title", new String[] {prod_name});
							tty.printLine(mesg_01);
							tty.printLine();
							mesg_01 = "Email(SMTP) Server Name.";
							tty.printLine(mesg_01);
							tty.printLine();
							// Repeats until isEmpty accepts the entry; each pass hands the last
							// entry back to the prompt as its second argument.
							do {
								smtpServer = tty.prompt(answer_01,smtpServer);
								tty.printLine();
								error_01 = isEmpty(smtpServer,ctx);
							} while (error_01 !=false);
							// Values are stored one by one, so a database failure on a later step
							// leaves the earlier ones already written.
							ctx.getServices().getISDatabase().setVariableValue("VAR_SMTP_SERVER_TEXT",smtpServer);
							
							error_01 = true;
							answer_01 = "Enter sender email address: ";
							mesg_01 = "Sender Email Address.";
							tty.printLine();
							tty.printLine(mesg_01);
							tty.printLine();
							do {
								mailSender = tty.prompt(answer_01,mailSender);
								tty.printLine();
								error_01 = isEmpty(mailSender,ctx);
							} while (error_01 != false);	
							ctx.getServices().getISDatabase().setVariableValue("VAR_EMAIL_SENDER_TEXT",mailSender);
							
							error_01 = true;
							boolean error_02 = true;
							answer_01 = "Enter recipient email address:";
							mesg_01 = "Recipient Email Address.";
							tty.printLine();
							tty.printLine(mesg_01);
							tty.printLine();
							do {
								mailRecipient = tty.prompt(answer_01,mailRecipient);
								tty.printLine();
								error_01 = isEmpty(mailRecipient,ctx);
								/* The address is only checked once it is not empty */
								error_02 = !error_01 && validAddress(mailRecipient,ctx);
								// Only true here when the '@' test passed, so the dot message
								// never follows the '@' message on the same pass.
								if ((error_02 == true)) {
									error_02 = validAddress2(mailRecipient,ctx);
								}
							} while ((error_01 != false) || (error_02 == false) );
							
							ctx.getServices().getISDatabase().setVariableValue("VAR_EMAIL_RECIPIENTS_TEXT",mailRecipient);
							
						} catch (ISDatabaseException exc) {
							// Any failure is only logged; the remaining prompts are skipped and
							// the method returns normally.
							ctx.getServices().logEvent(this,"err", exc);
						} catch (ServiceException exc) {
							ctx.getServices().logEvent(this,"err", exc);
						} catch (Exception exc) {
							ctx.getServices().logEvent(this,"err", exc);
						}
					} else {
						try {
							// No stores only the flag; the server, sender and recipient variables
							// keep whatever values they had.
							ctx.getServices().getISDatabase().setVariableValue("VAR_ENABLE_EMAIL","0");
						} catch (ISDatabaseException exc) {
							ctx.getServices().logEvent(this,"err", exc);
						} catch (ServiceException exc) {
							ctx.getServices().logEvent(this,"err", exc);
						}
						tty.printLine();
						tty.printLine();
					}
		}
	}	

	/**
	 * Returns true and prints a shared message when the value is "" or made only of spaces. The
	 * loop builds a string of as many spaces as the value has characters and compares against it,
	 * so "   " counts as empty while a tab or " a " does not.
	 */
	private boolean isEmpty(String value, ISDialogContext ctx) {
		TTYDisplay tty=((ConsoleWizardUI)ctx.getWizardUI()).getTTY();
		String space = "";
	
		/* Create string of length user entered to do a real comparison */
		for (int i = 0; i < value.length();i++) {
			space = space + " ";
		}
	
		if (value.equals("") || value.equalsIgnoreCase(space)) {
			tty.printMessage("Email Server, Mail Recipient, and Mail Sender must be entered.");
			return true;
		}
		return false;
	}
	
	/**
	 * Returns true on the first '@' found anywhere; otherwise prints the format message and
	 * returns false.
	 */
	private boolean validAddress(String email_address, ISDialogContext ctx) {
		TTYDisplay tty=((ConsoleWizardUI)ctx.getWizardUI()).getTTY();
		/* Look for @ */
		for (int i = 0;i < email_address.length();i++) {
			if (email_address.charAt(i) == '@') {
				return true;
			}
		}
		tty.printMessage("Email address is invalid.  Please re-enter.\nFormat is user@domain.suffix (i.e. user@acme.com)");
		return false;
	}
	
	/**
	 * Same scan as validAddress but for '.', with the same message on failure.
	 */
	private boolean validAddress2(String email_address, ISDialogContext ctx) {
		TTYDisplay tty=((ConsoleWizardUI)ctx.getWizardUI()).getTTY();
		/* Look for . */
		for (int i = 0;i < email_address.length();i++) {
			if (email_address.charAt(i) == '.') {			
				return true;		
			}
		}
		tty.printMessage("Email address is invalid.  Please re-enter.\nFormat is user@domain.suffix (i.e. user@acme.com)");
		return false;
	}
}
