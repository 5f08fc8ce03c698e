/* Stand-in of the installer runtime (a host program no registry serves): the context of a control's handlers (checked, unchecked, buttonClicked). */
package com.installshield.event.ui;

import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;

public class ISControlContext extends ISDialogContext {
    public ISControlContext(Wizard wizard, WizardDialog dialog) {
        super(wizard, dialog);
    }

    public ISPanel getISContainer() {
        return dialog.panel;
    }
}
