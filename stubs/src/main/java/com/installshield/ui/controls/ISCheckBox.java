/* Stand-in of the installer runtime (a host program no registry serves): a check box of a dialog. */
package com.installshield.ui.controls;

import javax.swing.JCheckBox;

public class ISCheckBox extends JCheckBox {
    public ISCheckBox(String text) {
        super(text);
    }
}
