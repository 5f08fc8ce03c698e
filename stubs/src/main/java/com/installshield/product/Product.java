/* Stand-in of the installer runtime (a host program no registry serves): the root of the product tree. */
package com.installshield.product;

public class Product extends SoftwareObject {
    private String vendor = "";
    private String vendorWebsite = "";
    private String uninstallKey = "";

    public String getVendor() {
        return vendor;
    }

    public void setVendor(String vendor) {
        this.vendor = vendor;
    }

    public String getVendorWebsite() {
        return vendorWebsite;
    }

    public void setVendorWebsite(String vendorWebsite) {
        this.vendorWebsite = vendorWebsite;
    }

    /** The key under HKLM ...\Uninstall that the install step registers the product with. */
    public String getUninstallKey() {
        return uninstallKey;
    }

    public void setUninstallKey(String uninstallKey) {
        this.uninstallKey = uninstallKey;
    }
}
