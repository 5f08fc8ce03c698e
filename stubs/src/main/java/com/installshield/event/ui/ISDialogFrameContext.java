/* Stand-in of the installer runtime (a host program no registry serves): the context of a frame's handlers. */
package com.installshield.event.ui;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;

public class ISDialogFrameContext extends ISDialogContext {
    public ISDialogFrameContext(Wizard wizard, WizardDialog dialog) {
        super(wizard, dialog);
    }
}
