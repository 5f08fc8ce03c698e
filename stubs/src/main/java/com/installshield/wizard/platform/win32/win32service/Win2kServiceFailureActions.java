/* Stand-in of the installer runtime (a host program no registry serves): what Windows does when a service fails, set from product.xml. */
package com.installshield.wizard.platform.win32.win32service;

import com.installshield.wizard.service.WizardServices;

public class Win2kServiceFailureActions {
    private String actions = "";
    private int resetPeriod;

    /** Comma separated, e.g. "restart/60000,restart/60000,none/0". */
    public void setActions(String actions) {
        this.actions = actions;
    }

    public void setResetPeriod(int resetPeriod) {
        this.resetPeriod = resetPeriod;
    }

    public Win2kServiceFailureActions resolve(WizardServices services) {
        Win2kServiceFailureActions a = new Win2kServiceFailureActions();
        a.actions = services.resolveString(actions);
        a.resetPeriod = resetPeriod;
        return a;
    }

    public String toString() {
        return "reset=" + resetPeriod + " actions=" + actions;
    }
}
