/* Stand-in of the installer runtime (a host program no registry serves): the user interface the wizard runs in. */
package com.installshield.wizard;

public abstract class WizardUI {
    public abstract void displayUserMessage(String title, String message, int type);

    /** Shows the dialog until it is left: "next", "back" or "cancel". */
    public abstract String show(Wizard wizard, WizardDialog dialog);
}
