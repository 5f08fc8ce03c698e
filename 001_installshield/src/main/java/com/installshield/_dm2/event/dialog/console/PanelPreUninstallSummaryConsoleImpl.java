/*
 * Prints the uninstall product summary on the console. The product service supplies it as HTML for
 * summary kind 3, its placeholders are resolved through the wizard services, and the text form is
 * printed as one page. A ServiceException is only logged, so nothing is printed.
 */
package com.installshield._dm2.event.dialog.console;

import com.installshield.event.ui.ISDialogContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;

import java.util.Properties;

public class PanelPreUninstallSummaryConsoleImpl
{

    /**
     * Summary kind passed to getProductSummary; the pre-install summary passes 1.
     */
    private int type = 3;
    private final String productURL = "/product.xml" ;

    
    public void consoleInteractionPreUninstallSummary( ISDialogContext context )
    {
        TTYDisplay tty = ((ConsoleWizardUI)context.getWizardUI()).getTTY() ;

        try
        {
            ProductService ps = (ProductService)context.getService("productService");
            Properties  productSummary = ps.getProductSummary(
                productURL, type, "html" ) ;
            String s = productSummary.getProperty( "summary.msg" ) ;
            s = context.getServices().resolveString( s ) ;
            HtmlToTextConverter htmlConverter = new HtmlToTextConverter() ;
            s = htmlConverter.convertText( s ) ;
            tty.printPage( s.trim() ) ;
        }
        catch( ServiceException e )
        {
            LogUtils.getLog().logEvent( this, "err", e ) ;
        }

    }

}
