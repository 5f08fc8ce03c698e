/* Stand-in of the installer runtime (a host program no registry serves): the console user interface (-console). */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;
import com.installshield.wizard.WizardUI;

/**
 * Prints each dialog's title, lets the dialog's console handler interact through the shared
 * TTYDisplay, then maps the 1/2/3/5 answer to next, back or cancel, and shows the dialog again on
 * 5.
 */
public class ConsoleWizardUI extends WizardUI {
    private final TTYDisplay tty = new TTYDisplay();

    public TTYDisplay getTTY() {
        return tty;
    }

    public void displayUserMessage(String title, String message, int type) {
        tty.printLine(title);
        tty.printMessage(message);
    }

    public String show(Wizard wizard, WizardDialog dialog) {
        tty.setBaseIndent(0);
        tty.printLine();
        tty.printLine(wizard.getServices().resolveString(dialog.frame.getTitle()));
        tty.printLine();
        wizard.handle(dialog.console, "consoleInteraction" + dialog.getName(), dialog);
        tty.setBaseIndent(0);
        tty.printLine();
        switch (tty.promptInt("Press 1 for Next, 2 for Previous, 3 to Cancel or 5 to Redisplay", 1, 1, 5)) {
            case 1:
                return "next";
            case 2:
                return "back";
            case 3:
                return "cancel";
            default:
                return show(wizard, dialog);
        }
    }
}
