/* Stand-in of the installer runtime (a host program no registry serves): the context of generateOptionsEntries. */
package com.installshield.event;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;

import java.util.Vector;

public class ISOptionsContext extends ISDialogContext {
    private final Vector entries = new Vector();
    /** 1 for an options template, 2 for an options record of the values given. */
    public int valueType = 2;

    public ISOptionsContext(Wizard wizard, WizardDialog dialog) {
        super(wizard, dialog);
    }

    public Vector getOptionEntries() {
        return entries;
    }

    public int getValueType() {
        return valueType;
    }
}
