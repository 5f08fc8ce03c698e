/* Stand-in of the installer runtime (a host program no registry serves): a setup file packaged with the installer. */
package com.installshield.database.designtime;

public class ISSetupFileDef {
    private final String storageKey;

    public ISSetupFileDef(String storageKey) {
        this.storageKey = storageKey;
    }

    public String getStorageKey() {
        return storageKey;
    }
}
