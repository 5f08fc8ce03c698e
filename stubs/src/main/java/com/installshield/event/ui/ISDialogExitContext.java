/* Stand-in of the installer runtime (a host program no registry serves): the context of exited, after a dialog is left. */
package com.installshield.event.ui;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;

public class ISDialogExitContext extends ISDialogContext {
    public ISDialogExitContext(Wizard wizard, WizardDialog dialog) {
        super(wizard, dialog);
    }
}
