/* Stand-in of the installer runtime (a host program no registry serves): a bean of the product tree loaded from /product.xml. */
package com.installshield.product;

import com.installshield.wizard.service.WizardServices;

import java.util.ArrayList;
import java.util.List;

public class ProductBean {
    private String beanId = "";
    private String displayName = "";
    private boolean active = true;
    private String installLocation = "";
    ProductBean parent;
    final List<ProductBean> children = new ArrayList<ProductBean>();
    WizardServices services;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setInstallLocation(String installLocation) {
        this.installLocation = installLocation;
    }

    /** The install location resolved, or the parent's when this bean has none. */
    public String getAbsoluteInstallLocation() {
        if (installLocation.length() > 0) {
            return services.resolveString(installLocation);
        }
        return parent == null ? "" : parent.getAbsoluteInstallLocation();
    }

    /** Active when it and each of its parents are active. */
    public boolean isActiveInTree() {
        return active && (parent == null || parent.isActiveInTree());
    }
}
