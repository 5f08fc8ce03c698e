/* Stand-in of the installer runtime (a host program no registry serves): system utilities; the reboot flag is read back by the wizard at its end. */
package com.installshield.wizard.service.system;

public class SystemUtilService {
    private boolean rebootRequired;

    public void setRebootRequired(boolean rebootRequired) {
        this.rebootRequired = rebootRequired;
    }

    public boolean isRebootRequired() {
        return rebootRequired;
    }
}
