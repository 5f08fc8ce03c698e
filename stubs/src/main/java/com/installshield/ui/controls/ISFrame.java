/* Stand-in of the installer runtime (a host program no registry serves): the frame of a dialog: its title and named buttons. */
package com.installshield.ui.controls;

import java.util.LinkedHashMap;
import java.util.Map;

public class ISFrame {
    public final Map<String, ISButton> buttons = new LinkedHashMap<String, ISButton>();
    private final String title;

    public ISFrame(String title) {
        this.title = title;
    }

    public ISButton getButton(String name) {
        return buttons.get(name);
    }

    public String getTitle() {
        return title;
    }
}
