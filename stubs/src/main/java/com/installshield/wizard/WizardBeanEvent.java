/* Stand-in of the installer runtime (a host program no registry serves): the event a wizard action is executed with. */
package com.installshield.wizard;

import java.util.EventObject;

public class WizardBeanEvent extends EventObject {
    public WizardBeanEvent(Object source) {
        super(source);
    }
}
