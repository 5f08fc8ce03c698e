/* Stand-in of the installer runtime (a host program no registry serves): a product tree bean that is installed and recorded in the VPD. */
package com.installshield.product;

public class SoftwareObject extends ProductBean {
    private boolean activeForUninstall = true;
    private boolean installed;

    public boolean isActiveForUninstall() {
        return activeForUninstall;
    }

    public void setActiveForUninstall(boolean activeForUninstall) {
        this.activeForUninstall = activeForUninstall;
    }

    public boolean isInstalled() {
        return installed;
    }

    public void setInstalled(boolean installed) {
        this.installed = installed;
    }

    /** 3 when installed, else 0. */
    public int getInstallStatus() {
        return installed ? 3 : 0;
    }
}
