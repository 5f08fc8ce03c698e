/*
 * Shows the uninstall summary and may warn about a reboot. When the panel initializes, the product
 * service builds an HTML summary of "/product.xml" with summary type 4, and its "summary.msg"
 * property is shown in the panel's "summary" HTML control. When the panel is asked to exit on a
 * Mac, it checks installer variables to decide whether to warn the user.
 */
package com.installshield._dm2.event.dialog.swing;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

import javax.swing.JOptionPane;

public class PanelPostUninstallSummary {
	private int type = 4;
	private final String productURL = "/product.xml";
    private static final String HTML_CONTROL_ID = "summary";
   

    public void initializeUIPostUninstallSummary(ISDialogContext context) {
		ProductService productService;
		
		try{
			productService = (ProductService) context.getService("productService"); 
			Properties summary = productService.getProductSummary(productURL, type, "html");
			String htmlSummary = summary.getProperty("summary.msg");
			
	        ISHtmlControl html =
	            	context.getISPanel().getISHtmlControl(HTML_CONTROL_ID);
	        
	        html.setContentType(2); // HTML content
	        html.setText(htmlSummary);	
		}
		catch (ServiceException se){
			// A service failure is only printed, so the control keeps any text it already had.
			se.printStackTrace();
			
		}
	}

	public void queryExitPostUninstallSummary(ISDialogQueryContext qContext){
		String operatingSystem = qContext.resolveString("$V(VAR_OS_NAME)").toLowerCase();
		
		// Tell the user to reboot for the AMCC3ware9000 kext to unload
		if((operatingSystem.toLowerCase().matches("mac")==true) && 
		        (qContext.resolveString("$P(bean70846.activeForUninstall)").toLowerCase().matches("true")==true)){		
			String kextStatValue = qContext.getServices().resolveString("$V(VAR_KEXTSTAT)");
			String kextUnload = qContext.getServices().resolveString("$V(VAR_KEXTUNLOAD)");				
	
		
			// The warning appears only for exactly "0" and "1"; any other pair of values shows
			// nothing.
			if(kextStatValue.equals("0") && kextUnload.equals("1")) {
				JOptionPane.showMessageDialog(null,"You will need to reboot for the AMCC3ware9000 driver to be unloaded.",null,JOptionPane.WARNING_MESSAGE);	   
			}
		}
	}
}
