/* Stand-in of the installer runtime (a host program no registry serves): what a bean's build() names: the services it needs. */
package com.installshield.wizard;

import java.util.ArrayList;
import java.util.List;

public class WizardBuilderSupport {
    public final List<String> requiredServices = new ArrayList<String>();
    public final List<String> errors = new ArrayList<String>();

    public void putRequiredService(String name) {
        requiredServices.add(name);
    }
}
