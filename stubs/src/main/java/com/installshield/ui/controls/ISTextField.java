/* Stand-in of the installer runtime (a host program no registry serves): a text field of a dialog, bound to a wizard variable. */
package com.installshield.ui.controls;

import javax.swing.JTextField;

public class ISTextField extends JTextField {
    public final String variable;

    public ISTextField(String variable) {
        super(20);
        this.variable = variable;
    }

    /** One line high in the panel's column. */
    public java.awt.Dimension getMaximumSize() {
        return new java.awt.Dimension(super.getMaximumSize().width, getPreferredSize().height);
    }
}
