/* Stand-in of the installer runtime (a host program no registry serves): a wizard bean that does its work when the sequence reaches it. */
package com.installshield.wizard;

public class WizardAction extends WizardBean {
    public void execute(WizardBeanEvent event) {
    }
}
