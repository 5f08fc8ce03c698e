/* Stand-in of the installer runtime (a host program no registry serves): the setup files that the installer definition declares. */
package com.installshield.database.designtime;

import java.util.HashMap;
import java.util.Map;

public class ISDatabaseDef {
    public final Map<String, String> setupFiles = new HashMap<String, String>();

    public ISSetupFileDef getSetupFile(String name) {
        String key = setupFiles.containsKey(name) ? name : null;
        return key == null ? null : new ISSetupFileDef(key);
    }
}
