/*
 * Drives the security configuration panel: it shows or hides the fields for a new HTTP port and
 * turns the RestrictAccess checkbox into VAR_REMOTE_ACCESS. On initialize, it hides the port field
 * and its labels, stores VAR_3DM2_PORT in a static field, and clears RestrictAccess when remote
 * access is "1". The checked and unchecked handlers show and hide the same controls. Unchecking
 * also writes the stored port back to both the variable and the field, so it needs initialize to
 * have run first. On exit, the checkbox state is written back to VAR_REMOTE_ACCESS.
 */
package com.installshield._dm2.event.dialog.swing;

import com.installshield.event.ui.ISControlContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.ui.controls.ISCheckBox;
import com.installshield.ui.controls.ISPanel;

import javax.swing.JOptionPane;

public class PanelSecurityConfiguration {

	/**
	 * This field is static, so every instance in the JVM shares one port snapshot, taken when the
	 * panel was last initialized.
	 */
	private static String tdm2port = "";

	public void initializeUISecurityConfiguration(ISDialogContext ctx) {

		ISPanel panel=ctx.getISPanel();
		panel.getTextField("NewHttpPort").setVisible(false);
		panel.getTextField("NewHttpPort").setEnabled(false);
		panel.getFlowLabelControl("NewHttpText1").setVisible(false);
		panel.getFlowLabelControl("NewHttpText2").setVisible(false);
		panel.getFlowLabelControl("NewHttpText2").setVisible(false);
		panel.getFlowLabelControl("NewHttpText3").setVisible(false);
		panel.getFlowLabelControl("NewHttpText4").setVisible(false);
		// The snapshot is taken again each time the panel is initialized; the unchecked handler
		// restores it.
		tdm2port = ctx.resolveString("$V(VAR_3DM2_PORT)");
		
		// clear RestrictAccess when remote access is enabled
		final String ra = ctx.resolveString("$V(VAR_REMOTE_ACCESS)");
		// Only the exact value "1" clears the checkbox.
		if (ra.matches("1")) {
			final ISCheckBox restrictAccess = (ISCheckBox)ctx.getISPanel().getControl("RestrictAccess");
			restrictAccess.setSelected(false);
		}
	}

	public void checkedChangeHttp(ISControlContext ctx) {
		ISPanel panel = (ISPanel)ctx.getISContainer();
		// each control is shown, hidden and shown again
		panel.getTextField("NewHttpPort").setVisible(true);
		panel.getTextField("NewHttpPort").setVisible(false);
		panel.getTextField("NewHttpPort").setVisible(true);
		panel.getTextField("NewHttpPort").setEnabled(true);
		panel.getTextField("NewHttpPort").setEnabled(false);
		panel.getTextField("NewHttpPort").setEnabled(true);
		panel.getFlowLabelControl("NewHttpText1").setVisible(true);
		panel.getFlowLabelControl("NewHttpText1").setVisible(false);
		panel.getFlowLabelControl("NewHttpText1").setVisible(true);
		panel.getFlowLabelControl("NewHttpText2").setVisible(true);
		panel.getFlowLabelControl("NewHttpText2").setVisible(false);
		panel.getFlowLabelControl("NewHttpText2").setVisible(true);
		panel.getFlowLabelControl("NewHttpText2").setVisible(true);
		panel.getFlowLabelControl("NewHttpText2").setVisible(false);
		panel.getFlowLabelControl("NewHttpText2").setVisible(true);
		panel.getFlowLabelControl("NewHttpText3").setVisible(true);
		panel.getFlowLabelControl("NewHttpText3").setVisible(false);
		panel.getFlowLabelControl("NewHttpText3").setVisible(true);
		panel.getFlowLabelControl("NewHttpText4").setVisible(true);
		panel.getFlowLabelControl("NewHttpText4").setVisible(false);
		panel.getFlowLabelControl("NewHttpText4").setVisible(true);
		// Shows the current value of VAR_3DM2_PORT in a modal message.
		JOptionPane.showMessageDialog(null,"VAR_3DM2_PORT " + ctx.resolveString("$V(VAR_3DM2_PORT)"), null, JOptionPane.INFORMATION_MESSAGE);
	}


	public void uncheckedChangeHttp(ISControlContext ctx) {
		ISPanel panel = (ISPanel)ctx.getISContainer();
		//reset port number before hiding.
		try {
			// Writes the stored port back over any port typed since the panel opened.
			ctx.getServices().getISDatabase().setVariableValue("VAR_3DM2_PORT", tdm2port);
		}
		catch (Exception e) {
			ctx.getServices().logEvent(this, "err", e);
		}
		// The message shows the value after the reset.
		JOptionPane.showMessageDialog(null,"VAR_3DM2_PORT " + ctx.resolveString("$V(VAR_3DM2_PORT)"), null, JOptionPane.INFORMATION_MESSAGE);
		// Resetting the field text as well means that checking again shows the stored port rather
		// than the text typed before.
		panel.getTextField("NewHttpPort").setText(tdm2port);
		panel.getTextField("NewHttpPort").setVisible(false);
		panel.getTextField("NewHttpPort").setEnabled(false);
		panel.getFlowLabelControl("NewHttpText1").setVisible(false);
		panel.getFlowLabelControl("NewHttpText2").setVisible(false);
		panel.getFlowLabelControl("NewHttpText3").setVisible(false);
		panel.getFlowLabelControl("NewHttpText4").setVisible(false);
	}

	public void queryExitSecurityConfiguration(ISDialogQueryContext ctx) {

		final ISCheckBox restrictAccess = (ISCheckBox)(ctx.getISPanel().getControl("RestrictAccess"));

		// The checkbox is inverted: selected stores "0" and unselected stores "1". Because
		// initialize clears the box for "1", leaving it untouched keeps "1".
		if (restrictAccess.isSelected()) {
			try {
				ctx.getServices().getISDatabase().setVariableValue("VAR_REMOTE_ACCESS", "0");
			}
			catch (Exception e) {
				ctx.getServices().logEvent(this, "err", e);
			}
		} else {
			try {
				ctx.getServices().getISDatabase().setVariableValue("VAR_REMOTE_ACCESS", "1");
			}
			catch (Exception e) {
				ctx.getServices().logEvent(this, "err", e);
			}
		}
	}
}
