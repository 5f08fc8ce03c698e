/* Stand-in of the installer runtime (a host program no registry serves): a dialog of the wizard sequence: its panel of controls, its frame and its handler objects. */
package com.installshield.wizard;

import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISPanel;

public class WizardDialog extends WizardBean {
    private String name = "";
    public ISPanel panel = new ISPanel();
    public ISFrame frame;
    /** The handler objects: Swing, console, and the frame's (named frameName). */
    public Object swing;
    public Object console;
    public Object frameHandler;
    public String frameName = "";

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
