/* Stand-in of the installer runtime (a host program no registry serves): what a dialog handler is given: the dialog's panel and frame, the wizard and its services. */
package com.installshield.event.ui;

import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;
import com.installshield.wizard.WizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class ISDialogContext {
    protected final Wizard wizard;
    protected final WizardDialog dialog;

    public ISDialogContext(Wizard wizard, WizardDialog dialog) {
        this.wizard = wizard;
        this.dialog = dialog;
    }

    public Wizard getWizard() {
        return wizard;
    }

    public WizardUI getWizardUI() {
        return wizard.getUI();
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return wizard.getServices().getService(name);
    }

    public String resolveString(String text) {
        return wizard.getServices().resolveString(text);
    }

    public ISPanel getISPanel() {
        return dialog.panel;
    }

    public ISFrame getISFrame() {
        return dialog.frame;
    }
}
