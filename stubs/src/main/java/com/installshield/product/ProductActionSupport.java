/* Stand-in of the installer runtime (a host program no registry serves): what the runtime hands a product action while it installs. */
package com.installshield.product;

import com.installshield.util.LogUtils;

public class ProductActionSupport {
    public void logEvent(Object source, String type, String message) {
        LogUtils.getLog().logEvent(source, type, message);
    }
}
