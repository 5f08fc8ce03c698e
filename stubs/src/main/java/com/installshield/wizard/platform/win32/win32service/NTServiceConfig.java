/* Stand-in of the installer runtime (a host program no registry serves): the configuration of a Windows service, set from product.xml. */
package com.installshield.wizard.platform.win32.win32service;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.wizard.service.WizardServices;

public class NTServiceConfig {
    private String displayName = "";
    private String binaryPath = "";
    private int startType = 2;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setBinaryPath(String binaryPath) {
        this.binaryPath = binaryPath;
    }

    public void setStartType(int startType) {
        this.startType = startType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getBinaryPath() {
        return binaryPath;
    }

    public int getStartType() {
        return startType;
    }

    /** A service without a program to run cannot be built. */
    public void validateForBuild(ProductBuilderSupport support, ProductAction action) {
        if (binaryPath.length() == 0) {
            support.logEvent(action, "err", "no binary path for the Windows service");
        }
    }

    public NTServiceConfig resolve(WizardServices services) {
        NTServiceConfig c = new NTServiceConfig();
        c.displayName = services.resolveString(displayName);
        c.binaryPath = services.resolveString(binaryPath);
        c.startType = startType;
        return c;
    }
}
