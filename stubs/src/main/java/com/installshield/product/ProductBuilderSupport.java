/* Stand-in of the installer runtime (a host program no registry serves): what the runtime hands a product action when it is built. */
package com.installshield.product;

import com.installshield.util.LogUtils;
import com.installshield.wizard.WizardBuilderSupport;

public class ProductBuilderSupport extends WizardBuilderSupport {
    public void logEvent(Object source, String type, String message) {
        LogUtils.getLog().logEvent(source, type, message);
        errors.add(message);
    }
}
