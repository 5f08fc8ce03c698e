/* Stand-in of the installer runtime (a host program no registry serves): the graphical user interfaces. */
package com.installshield.wizard.awt;

import com.installshield.wizard.WizardUI;

public abstract class AWTWizardUI extends WizardUI {
}
