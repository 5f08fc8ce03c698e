/* Stand-in of the installer runtime (a host program no registry serves): a text label of a dialog. */
package com.installshield.ui.controls;

import javax.swing.JLabel;

public class ISFlowLabel extends JLabel {
    public ISFlowLabel(String text) {
        super(text);
    }
}
