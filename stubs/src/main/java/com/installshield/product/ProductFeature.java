/* Stand-in of the installer runtime (a host program no registry serves): a feature of the product tree. */
package com.installshield.product;

public class ProductFeature extends SoftwareObject {
    private boolean enabled = true;
    private boolean visible = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
