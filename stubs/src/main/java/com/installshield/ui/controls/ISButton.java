/* Stand-in of the installer runtime (a host program no registry serves): a button of a dialog's frame. */
package com.installshield.ui.controls;

import javax.swing.JButton;

public class ISButton extends JButton {
    public ISButton(String text) {
        super(text);
    }
}
