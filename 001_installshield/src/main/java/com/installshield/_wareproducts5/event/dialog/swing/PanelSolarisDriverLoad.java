/*
 * Swing panel handlers that let two checkboxes, Solaris9650SE and Solaris9690SA, choose which
 * driver-load beans in /product.xml are active: bean272 follows the first box and bean252 the
 * second. The initializer sets both boxes from installer variables without touching any bean. Each
 * check or uncheck handler flips its single bean right away. The exit query then reconciles
 * everything, so the bean states seen after the panel come from the exit handler, not the click
 * handlers.
 */
package com.installshield._wareproducts5.event.dialog.swing;

import com.installshield.event.ui.ISControlContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.product.ProductService;

import javax.swing.JOptionPane;

public class PanelSolarisDriverLoad {


  public void initializeUISolarisDriverLoad(ISDialogContext context) {
    try {
		// Only a value equal to "true" in any letter case checks the box; anything else unchecks
		// it. Both boxes share one try, so an exception on the first check leaves the second box
		// as it was.
		if (context.resolveString("$V(VAR_SOLARIS_LOAD_9650)").equalsIgnoreCase("true")) 
	 	   context.getISPanel().getCheckBoxControl("Solaris9650SE").setSelected(true);
    	else
	   	  context.getISPanel().getCheckBoxControl("Solaris9650SE").setSelected(false);
		
		if (context.resolveString("$V(VAR_SOLARIS_LOAD_9690)").equalsIgnoreCase("true")) 
	 	   context.getISPanel().getCheckBoxControl("Solaris9690SA").setSelected(true);
    	else
	   	 context.getISPanel().getCheckBoxControl("Solaris9690SA").setSelected(false);
    } catch (Exception e) {
		// Failures are only logged; the panel still shows, with the boxes in whatever state they
		// already had.
		context.getServices().logEvent( this, "err", e);
    }
  }


  public void checkedSolaris9650SE(ISControlContext context) {
	try {
	   ProductService service = (ProductService)context.getService("productService");
       // The bean turns on at click time, before the exit query, which may turn it off again in
       // favour of bean280.
       service.setProductBeanProperty("/product.xml", "bean272", "active", Boolean.TRUE);
	   // The null parent and null title give an untitled information dialog that shows the add_drv
	   // command this bean runs.
	   JOptionPane.showMessageDialog(null,
                  "9650SA selected using bean272 (add_drv -m '* 0666 root sys' -i '\"pci13c1,1004\"' -c scsi tw",
                  null,
				  javax.swing.JOptionPane.INFORMATION_MESSAGE);
	}
	catch (Exception e) {
		context.getServices().logEvent( this, "err", e);
	}
}


  public void checkedSolaris9690SA(ISControlContext context) {
	try {
	   ProductService service = (ProductService)context.getService("productService");
       service.setProductBeanProperty("/product.xml", "bean252", "active", Boolean.TRUE);
	   JOptionPane.showMessageDialog(null,
                  "9690SA selected using bean252 (add_drv -m '* 0666 root sys' -i '\"pci13c1,1005\"' -c scsi tw",
                  null,
				  javax.swing.JOptionPane.INFORMATION_MESSAGE);
	} catch (Exception e) {
		context.getServices().logEvent( this, "err", e);
	}
}


  /**
   * Unchecking does not clear bean280; the else branch of the exit query turns it off.
   */
  public void uncheckedSolaris9650SE(ISControlContext context) {
	try {
	   ProductService service = (ProductService)context.getService("productService");
       service.setProductBeanProperty("/product.xml", "bean272", "active", Boolean.FALSE);
	} catch (Exception e) {
		context.getServices().logEvent( this, "err", e);
	}
}


  public void uncheckedSolaris9690SA(ISControlContext context) {
	try {
	   ProductService service = (ProductService)context.getService("productService");
       service.setProductBeanProperty("/product.xml", "bean252", "active", Boolean.FALSE);
	} catch (Exception e) {
		context.getServices().logEvent( this, "err", e);
	}
}


  /**
   * Runs on exit from the panel. When both boxes are checked, the two single-controller beans are
   * replaced by bean280. Otherwise bean280 is turned off and each single bean follows its box, so a
   * return to the panel that unchecks a box undoes an earlier bean280.
   */
  public void queryExitSolarisDriverLoad(ISDialogQueryContext context) {
	if (context.getISPanel().getCheckBoxControl("Solaris9650SE").isSelected() &&
		context.getISPanel().getCheckBoxControl("Solaris9690SA").isSelected()) {
		 // use the combined bean that loads the driver for both controllers at once
			try { 
		  	   // The three calls run in order, so an exception after the first leaves the beans
		  	   // partly updated.
		  	   ProductService service = (ProductService)context.getService("productService");
               service.setProductBeanProperty("/product.xml", "bean272", "active", Boolean.FALSE);
               service.setProductBeanProperty("/product.xml", "bean252", "active", Boolean.FALSE);
               service.setProductBeanProperty("/product.xml", "bean280", "active", Boolean.TRUE);
	           JOptionPane.showMessageDialog(null,
                  "Both controllers selected using bean280 instead of bean 252 and 272\nadd_drv -m '* 0666 root sys' -i '\"pci13c1,1004\" \"pci13c1,1005\"' -c scsi tw",
                  null,
				  javax.swing.JOptionPane.INFORMATION_MESSAGE);
			} catch (Exception e) {
				// No return value is set on the query context here, so a failure is only logged.
				context.getServices().logEvent( this, "err", e);
			}
	} else {
		try {
			ProductService service = (ProductService)context.getService("productService");
			service.setProductBeanProperty("/product.xml", "bean280", "active", Boolean.FALSE);
			// Example: 9650SE checked and 9690SA unchecked gives bean280 false, bean272 true and
			// bean252 false.
			service.setProductBeanProperty("/product.xml", "bean272", "active", Boolean.valueOf(context.getISPanel().getCheckBoxControl("Solaris9650SE").isSelected()));
			service.setProductBeanProperty("/product.xml", "bean252", "active", Boolean.valueOf(context.getISPanel().getCheckBoxControl("Solaris9690SA").isSelected()));
		} catch (Exception e) {
			context.getServices().logEvent( this, "err", e);
		}
	}
}

}
