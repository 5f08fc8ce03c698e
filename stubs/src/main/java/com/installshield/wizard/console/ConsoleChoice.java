/* Stand-in of the installer runtime (a host program no registry serves): a numbered choice on the console. */
package com.installshield.wizard.console;

import com.installshield.util.TTYDisplay;

public class ConsoleChoice {
    private String[] options = new String[0];
    private boolean[] selected = new boolean[0];
    private boolean multiSelect;

    public void setOptions(String[] options) {
        this.options = options;
        this.selected = new boolean[options.length];
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSelected(int index) {
        if (!multiSelect) {
            selected = new boolean[options.length];
        }
        selected[index] = true;
    }

    public int getSelectedIndex() {
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                return i;
            }
        }
        return -1;
    }

    /** Lists the options; a number picks one (single) or toggles it (multi); 0 or an empty answer ends. */
    public void consoleInteraction(TTYDisplay tty) {
        while (true) {
            for (int i = 0; i < options.length; i++) {
                tty.printLine("[" + (selected[i] ? "X" : " ") + "] " + (i + 1) + " - " + options[i]);
            }
            int n = tty.promptInt("To select an item enter its number, or 0 when you are finished:", 0, 0, options.length);
            if (n == 0) {
                return;
            }
            if (!multiSelect) {
                setSelected(n - 1);
                return;
            }
            selected[n - 1] = !selected[n - 1];
        }
    }
}
