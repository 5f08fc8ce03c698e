/*
 * Prints the product summary on the console and, when leaving the panel, may run a runtime library
 * installer before installation goes on. consoleInteractionPreInstallSummary gets the summary from
 * the product service as HTML, resolves its placeholders through the wizard services, converts it
 * to text and prints it as a page. queryExitPreInstallSummary reads the OS name, the architecture
 * and an update flag from wizard variables. Only on Windows with the flag set to "1" does it
 * prompt yes or no, copy the matching setup file to an .exe path and run it quietly. Declining, a
 * caught failure or a nonzero installer exit code ends the JVM with status 1.
 */
package com.installshield._dm2.event.dialog.console;

import com.installshield.database.designtime.ISSetupFileDef;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.HtmlToTextConverter;
import com.installshield.util.LogUtils;
import com.installshield.util.MnemonicString;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.console.ConsoleChoice;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Properties;

public class PanelPreInstallSummaryConsoleImpl
{

    /**
     * Summary kind passed to getProductSummary together with productURL.
     */
    private int type = 1;
    private final String productURL = "/product.xml" ;

    // for dialog sequence-interaction
    private static final String APPROVE_CAPTION = "Yes" ;
    private static final String DISAPPROVE_CAPTION = "No" ;
    private static final String CHOICE_CAPTION =
            "$L(com.installshield.wizardx.i18n.WizardXResources, " +
            "ApprovalPanel.consoleChoiceCaption)" ;

    /**
     * The ID of the variable that will hold the user's selection (yes or no)
     */
    private static final String ACCEPT_BUTTON_VARIABLE = "LICENSE_ACCEPT_BUTTON" ;

    /**
     * Placeholders are resolved before the HTML is converted, so resolved values go through the
     * same conversion. A ServiceException is only logged, and nothing is printed.
     */
    public void consoleInteractionPreInstallSummary( ISDialogContext context )
    {
        // The cast assumes the console wizard UI; under any other UI it throws ClassCastException.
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
            // Trimming drops surrounding spaces and blank lines before the text is paged.
            tty.printPage( s.trim() ) ;
        }
        catch( ServiceException e )
        {
            LogUtils.getLog().logEvent( this, "err", e ) ;
        }
    }

    /**
     * On Windows with the VC++ update selected, asks the user to approve and
     * then runs the matching runtime library installer.
     * @param context
     */
    public void queryExitPreInstallSummary( ISDialogQueryContext context )
    {
        TTYDisplay tty = ((ConsoleWizardUI)context.getWizardUI()).getTTY() ;
        WizardServices services = context.getServices() ;

        final String OS_NAME    = "$V(VAR_OS_NAME)";
        final String OS_ARCH    = "$V(VAR_OS_ARCH)";

        final String VCREDIST_INSTALL_SELECTED    = "$V(VAR_VCUPDATE)";

        // current selection in the UI
        final String SELECTED_SETUP_TYPE = "$P(bean19668.active)";

        // Lowercasing lets the "windows" substring test below match any case of the OS name; for
        // example, "Windows 10" becomes "windows 10".
        String os = context.resolveString(OS_NAME).toLowerCase();
        String arch = context.resolveString(OS_ARCH).toLowerCase();
        String vcredistInstallSelected = context.resolveString(VCREDIST_INSTALL_SELECTED) ;
        context.resolveString(SELECTED_SETUP_TYPE).toLowerCase();

        String vcredistUpdate = "";
        String vcredistUpdateFileName = "";

        // Off Windows, or when the flag is anything but "1", the method returns without prompting,
        // and the panel exits normally.
        if (os.indexOf("windows") > -1)
        {
            // String.matches tests the whole string against the pattern, so only exactly "1"
            // passes; "10" or " 1" do not.
            if (vcredistInstallSelected.matches("1"))
            {
                // After lowercasing, the architecture must be exactly "x86" or "x64". Any other
                // value leaves both names empty, but the prompt still follows.
                if (arch.matches("x86"))
                {
                    vcredistUpdate = "x86vcUpdate";
                    vcredistUpdateFileName = "vcredist_x86.exe";
                }
                else if (arch.matches("x64"))
                {
                    vcredistUpdate = "x64vcUpdate";
                    vcredistUpdateFileName = "vcredist_x64.exe";
                }

                // Option 0 is the approve caption and option 1 the disapprove caption. The index
                // checks below rely on this order, and single select allows one answer.
                ConsoleChoice approveChoice = new ConsoleChoice();
                String yes = services.resolveString(APPROVE_CAPTION);
                String no = services.resolveString(DISAPPROVE_CAPTION);
                approveChoice.setOptions(
                    new String[] {
                        MnemonicString.stripMn(yes),
                        MnemonicString.stripMn(no)});

                approveChoice.setMultiSelect(false);

                services.resolveString(CHOICE_CAPTION);

                tty.printLine();

                String consoleMessage = "We need to install a runtime library update from Microsoft prior to installing our applications.\nIf you select no the installation will be unable to continue and will stop. OK to continue? ";
                tty.printMessage( consoleMessage );

                tty.printLine();

                try
                {
                    // The stored answer only preselects the choice: "yes" in any case selects
                    // index 0, and anything else selects index 1. A ServiceException also falls
                    // back to index 1.
                    String installAnswer = context.getServices().getISDatabase().getVariableValue(APPROVE_CAPTION) ;

                    if (installAnswer.equalsIgnoreCase("yes"))
                    {
                        // install
                        approveChoice.setSelected( 0 );
                    }
                    else
                    {
                        // do not install
                        approveChoice.setSelected( 1 );
                    }
                }
                catch( ServiceException e )
                {
                    context.getServices().logEvent( this, "err", e );
                    approveChoice.setSelected( 1 );
                }

                boolean bApproved = true;

                if ( bApproved )
                {
                    // The answer given at the prompt decides what follows: index 0 runs the
                    // installer, and any other index stops the install.
                    approveChoice.consoleInteraction(tty);

                    if ( approveChoice.getSelectedIndex() == 0 )
                    {
                        try
                        {
                            // Looks up the setup file by the name chosen from the architecture. If
                            // none is found, nothing runs and the method returns, so installation
                            // continues.
                            ISSetupFileDef fileDef =
                                services.getISDatabase().getDatabaseDef().getSetupFile(vcredistUpdate);
                            if (fileDef != null)
                            {
                                String storageKey = fileDef.getStorageKey();
                                // The setup file's storage key is resolved to a file location,
                                // which is copied beside itself with ".exe" appended so that the
                                // exec call below launches it as a Windows program.
                                String location = context.getWizard().getRuntimeFileResourceLocation( storageKey, false, services );

                                String destinationName = location.concat(".exe");

                                FileService fileService = (FileService) context.getService( "fileService" );
                                fileService.copyFile(location, destinationName, true);

                                Process p;
                                // The path and "/q" go as separate arguments, so a path with a
                                // space stays whole.
                                p = Runtime.getRuntime().exec(new String[] {destinationName, "/q"});

                                // waitFor blocks until the installer exits. A nonzero exit code
                                // prints the update's file name and where to find it, then ends
                                // the JVM with status 1.
                                if (p.waitFor() != 0)
                                {
                                    String consoleMsg = "Failed to install the runtime library update. Please install\nthe " + vcredistUpdateFileName + " update found in the 3rdPartySW\ndirectory of the Acme Storage Software CD.\n\n";
                                    tty.printMessage(consoleMsg);

                                    tty.printLine("Installation will now stop. The VC++ Update is required for installation.");
                                    // System.exit stops the whole installer at once, so no later
                                    // panel runs.
                                    System.exit(1);
                                }
                            }
                        }
                        catch ( ServiceException | IOException | InterruptedException e )
                        {
                            // These failures are logged and stop the install, as a failed
                            // update does.
                            context.getServices().logEvent( this, "err", e );
                            tty.printLine("Installation will now stop. The VC++ Update is required for installation.");
                            System.exit(1);
                        }
                    }
                    else
                    {
                        // Choosing the second option stops installation, as the console message
                        // warns.
                        tty.printLine("Installation will now stop. The VC++ Update is required for installation.");
                        System.exit(1);
                    }
                }
                else
                {
                    tty.printLine("Installation will now stop. The VC++ Update is required for installation.");
                    System.exit(1);
                }
            }
        }

    }
}
