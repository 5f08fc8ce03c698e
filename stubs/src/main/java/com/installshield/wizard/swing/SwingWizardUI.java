/* Stand-in of the installer runtime (a host program no registry serves): the Swing user interface: one window showing each dialog with its frame buttons. */
package com.installshield.wizard.swing;

import com.installshield.ui.controls.ISButton;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.WizardDialog;
import com.installshield.wizard.awt.AWTWizardUI;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class SwingWizardUI extends AWTWizardUI {
    private final BlockingQueue<String> navigation = new LinkedBlockingQueue<String>();
    private JFrame window;

    public void doNext() {
        navigation.offer("next");
    }

    public void doPrevious() {
        navigation.offer("back");
    }

    public void doCancel() {
        navigation.offer("cancel");
    }

    public void displayUserMessage(String title, String message, int type) {
        JOptionPane.showMessageDialog(window, message, title, type);
    }

    public String show(final Wizard wizard, final WizardDialog dialog) {
        navigation.clear();
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                if (window == null) {
                    window = new JFrame();
                    window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
                    window.setSize(640, 480);
                }
                window.setTitle(wizard.getServices().resolveString(dialog.frame.getTitle()));
                JPanel content = new JPanel(new BorderLayout());
                JLabel title = new JLabel(window.getTitle());
                title.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
                content.add(title, BorderLayout.NORTH);
                content.add(new JScrollPane(dialog.panel), BorderLayout.CENTER);
                JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
                for (ISButton b : dialog.frame.buttons.values()) {
                    buttons.add(b);
                }
                content.add(buttons, BorderLayout.SOUTH);
                window.setContentPane(content);
                window.validate();
                window.setVisible(true);
            }
        });
        try {
            return navigation.take();
        } catch (InterruptedException e) {
            return "cancel";
        }
    }
}
