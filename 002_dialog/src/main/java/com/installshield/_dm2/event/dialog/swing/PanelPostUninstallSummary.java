/*
 * Fills the post-uninstall summary panel's "summary" HTML control with the "summary.msg" property
 * of the /product.xml summary, requested as type 4 in "html" format. A ServiceException only
 * prints a stack trace and leaves the control unchanged.
 */
package com.installshield._dm2.event.dialog.swing;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.wizard.service.ServiceException;

public class PanelPostUninstallSummary {

	private int type = 4;
	private final String productURL = "/product.xml";
	private static final String HTML_CONTROL_ID = "summary";
	

	public void initializeUIPostUninstallSummary(ISDialogContext ctx) {

		try {		
			String msg = ((ProductService)(ctx.getService("productService"))).getProductSummary(productURL, type, "html").getProperty("summary.msg");
			ISHtmlControl html = ctx.getISPanel().getISHtmlControl(HTML_CONTROL_ID);
			html.setContentType(2);
			html.setText(msg);
		}
		catch (ServiceException se) {
			se.printStackTrace();
		}
	}
}
