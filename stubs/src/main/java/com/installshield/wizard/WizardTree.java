/* Stand-in of the installer runtime (a host program no registry serves): the beans of the wizard sequence by id. */
package com.installshield.wizard;

import java.util.LinkedHashMap;
import java.util.Map;

public class WizardTree {
    final Map<String, WizardBean> beans = new LinkedHashMap<String, WizardBean>();

    public WizardBean getBean(String beanId) {
        return beans.get(beanId);
    }
}
