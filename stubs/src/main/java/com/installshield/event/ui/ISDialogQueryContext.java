/* Stand-in of the installer runtime (a host program no registry serves): the context of queryExit, which can keep the dialog open. */
package com.installshield.event.ui;

import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;

public class ISDialogQueryContext extends ISDialogContext {
    private boolean returnValue = true;

    public ISDialogQueryContext(Wizard wizard, WizardDialog dialog) {
        super(wizard, dialog);
    }

    public void setReturnValue(boolean returnValue) {
        this.returnValue = returnValue;
    }

    public boolean getReturnValue() {
        return returnValue;
    }
}
