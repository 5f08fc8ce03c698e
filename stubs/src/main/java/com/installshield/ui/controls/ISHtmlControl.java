/* Stand-in of the installer runtime (a host program no registry serves): an HTML text area of a dialog. */
package com.installshield.ui.controls;

import javax.swing.JEditorPane;

public class ISHtmlControl extends JEditorPane {
    public ISHtmlControl() {
        setEditable(false);
    }

    /** 2 is HTML, anything else plain text. */
    public void setContentType(int type) {
        setContentType(type == 2 ? "text/html" : "text/plain");
    }
}
