/* Stand-in of the installer runtime (a host program no registry serves): a bean of the wizard sequence. */
package com.installshield.wizard;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

public class WizardBean {
    private String beanId = "";
    private boolean active = true;
    /** "install", "uninstall" or "both": the runs the bean takes part in. */
    private String mode = "install";
    /** "$V(NAME)~regex": the bean runs only when the resolved text matches. */
    private String condition = "";
    Wizard wizard;

    public String getBeanId() {
        return beanId;
    }

    public void setBeanId(String beanId) {
        this.beanId = beanId;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    boolean runs(boolean uninstall) {
        int sep = condition.lastIndexOf('~');
        return active && (mode.equals("both") || mode.equals(uninstall ? "uninstall" : "install"))
                && (sep < 0 || getServices().resolveString(condition.substring(0, sep)).matches(condition.substring(sep + 1)));
    }

    public Wizard getWizard() {
        return wizard;
    }

    public WizardServices getServices() {
        return wizard.getServices();
    }

    public Object getService(String name) throws ServiceException {
        return getServices().getService(name);
    }

    public String resolveString(String text) {
        return getServices().resolveString(text);
    }

    public void logEvent(Object source, String type, Object message) {
        getServices().logEvent(source, type, message);
    }

    public void build(WizardBuilderSupport support) {
    }
}
