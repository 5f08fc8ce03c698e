/* Stand-in of the installer runtime (a host program no registry serves): the panel of a dialog, holding its named controls. */
package com.installshield.ui.controls;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * In this stub the controls stack in one left-aligned column, and a typed getter given the name of
 * another kind of control throws ClassCastException.
 */
public class ISPanel extends JPanel {
    public final Map<String, JComponent> controls = new LinkedHashMap<String, JComponent>();

    public ISPanel() {
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    public void addControl(String name, JComponent control) {
        control.setAlignmentX(LEFT_ALIGNMENT);
        controls.put(name, control);
        add(control);
    }

    public JComponent getControl(String name) {
        return controls.get(name);
    }

    public ISCheckBox getCheckBoxControl(String name) {
        return (ISCheckBox) controls.get(name);
    }

    public ISTextField getTextField(String name) {
        return (ISTextField) controls.get(name);
    }

    public ISFlowLabel getFlowLabelControl(String name) {
        return (ISFlowLabel) controls.get(name);
    }

    public ISHtmlControl getISHtmlControl(String name) {
        return (ISHtmlControl) controls.get(name);
    }
}
