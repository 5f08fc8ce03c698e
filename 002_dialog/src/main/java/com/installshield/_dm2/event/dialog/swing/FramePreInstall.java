/*
 * Provides the Swing event handlers for the pre-install frame. Each button handler passes its
 * click to SwingWizardUI navigation: back goes to previous, install goes to next, and cancel
 * cancels. initializeUIPreInstall enables those same three buttons. Every handler casts the wizard
 * UI to SwingWizardUI, so these handlers apply only to the Swing front end.
 */
package com.installshield._dm2.event.dialog.swing;

import com.installshield.event.ui.ISControlContext;
import com.installshield.event.ui.ISDialogFrameContext;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISFrame;
import com.installshield.wizard.swing.SwingWizardUI;

/**
 * The PreInstall panel gives the user the opportunity to either
 * continue with the installation or to go back and change their 
 * preferences.
 */
public class FramePreInstall {


    public void buttonClickedback(ISControlContext context) {
        ((SwingWizardUI)context.getWizardUI()).doPrevious();
    }

    public void buttonClickedinstall(ISControlContext context) {
        ((SwingWizardUI)context.getWizardUI()).doNext();
    }

    public void buttonClickedcancel(ISControlContext context) {
        ((SwingWizardUI)context.getWizardUI()).doCancel();
    }
    
    /**
     * The buttons are looked up by the names "install", "back" and "cancel", matching the handler
     * suffixes above. A name the frame does not define returns null and is skipped.
     */
    public void initializeUIPreInstall(ISDialogFrameContext context) {
        ISFrame frame = context.getISFrame();

        ISButton button = frame.getButton("install");
        if ( button != null) {		
            button.setEnabled(true);
        }

        button = frame.getButton("back");

        if (button != null) {		
            button.setEnabled(true);
        }	

        button = frame.getButton("cancel");
        if (button != null) {
            button.setEnabled(true);
        }	
    }
}
