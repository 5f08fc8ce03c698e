/*
 * Provides the Swing handlers for the feature-selection panel. initializeUIFeature sets the
 * "active" property of certain /product.xml beans based on OS name and version.
 * generateOptionsEntriesFeature adds one options-template entry per feature. queryExitFeature runs
 * on leaving the panel. It warns and vetoes when none of eight listed beans is active. When
 * feature1 is active, it preselects package beans from LINUX_OS_VENDOR and VAR_OS_ARCH, which the
 * welcome panel writes, and toggles wizard configuration beans. It also asks about command logging
 * and reusing an existing configuration file, and sends QUIT through killall from
 * VAR_KILLALL_PATH. On Windows it copies a support DLL.
 */
package com.installshield._dm2.event.dialog.swing;

import com.installshield.database.ISDatabaseException;
import com.installshield.database.designtime.ISSetupFileDef;
import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.service.product.ProductService;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISFrame;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogUtils;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;

import java.io.IOException;
import java.util.Vector;

import javax.swing.JOptionPane;

/*
 *  The Feature panel lets the user select which components of 3dm2
 *  they wish to install.
 */
public class PanelFeature {

    /**
     * These static fields are shared by every instance and are written only by
     * initializeUIFeature. queryExitFeature declares its own local osName, which hides this field.
     */
    private static String osName = "";
    private static String osVer =  "";	
    /**
     * The name used to look up the frame's next button in queryExitFeature.
     */
    private static final String NEXT_BUTTON = "next";
    
    public void initializeUIFeature(ISDialogContext context) {
        ISFrame frame = context.getISFrame();
        osName = context.resolveString("$V(VAR_OS_NAME)");
        osName = osName.toLowerCase();
        osVer = System.getProperty("os.version");

        // These are substring tests. The lowercased OS name is checked for the three Windows
        // names, and a Windows whose os.version contains "6.0" enters this branch too.
        if ( (osName.indexOf("windows xp") > -1)
                || (osName.indexOf("windows vista") > -1)
                || (osName.indexOf("windows 2003") > -1)
                || (osName.indexOf("windows") > -1 && osVer.indexOf("6.0") > -1)) {
            try {
                ProductService ps;
                ps = (ProductService)
                context.getService("productService");
                ps.setProductBeanProperty("/product.xml", 
                        "bean4069",
                        "active",
                        new Boolean(false));
            } catch (ServiceException e ) {
                System.out.println( e.getMessage() );
                e.printStackTrace();
            }

        } else if (osName.indexOf("mac") > -1) {
            try {
                ProductService ps;
                ps = (ProductService)
                context.getService("productService");
                ps.setProductBeanProperty("/product.xml", 
                        "bean70846",
                        "active",
                        new Boolean(true));
                ps.setProductBeanProperty("/product.xml", 
                        "bean1307",
                        "active",
                        new Boolean(true));
            } catch (ServiceException e ) {
                System.out.println( e.getMessage() );
                e.printStackTrace();
            }
        }
    }

    /**
     * The method adds entries to the Vector owned by the options context, changing it in place. If
     * the product tree cannot be loaded, the method logs the error and returns with nothing added.
     */
    public void generateOptionsEntriesFeature(ISOptionsContext optionsContext) {
        Vector optionEntriesList = null;
        ProductTree pt;
        optionEntriesList = optionsContext.getOptionEntries();
        try {
            ProductService ps;
            ps = (ProductService)optionsContext.getService("productService");
            // Only these three properties are loaded for each bean in the returned tree.
            pt = ps.getSoftwareObjectTree("/product.xml",
                    new String[] { "active", "displayName", "visible" });
        } catch(ServiceException e) {
            LogUtils.getLog().logEvent(this, "err", e);
            return;
        }

        // The iterator walks with sentinels. getNext(begin()) yields the first feature, and the
        // loop stops when getNext returns end(). Every bean it yields is cast to ProductFeature.
        ProductTreeIterator ptitr = ProductTreeIteratorFactory
                .createFeatureIterator(pt.getRoot());
        ProductBean b = ptitr.getNext(ptitr.begin());
        while (b != ptitr.end()) {
            ProductFeature pf = (ProductFeature)b;
            // The feature's display name is resolved through its bean id. It fills the title
            // resource and, together with the bean id, the doc resource.
            String description = optionsContext
                    .resolveString("$P(" + pf.getBeanId() +
                    ".displayName)");
            String title = LocalizedStringResolver.resolve(
                    "com.installshield.product.i18n.ProductResources",
                    "FeaturePanel.oteTitle",
                    new String[] { description });
            String doc = LocalizedStringResolver.resolve(
                    "com.installshield.product.i18n.ProductResources",
                    "FeaturePanel.oteDoc",
                    new String[] { description, pf.getBeanId() });
            // For bean "feature1" with active true, usage becomes "-P feature1.active=true". With
            // value type 1, the localized WizardBean.valueStr text replaces "true".
            String usage = "-P " + pf.getBeanId() + ".active=";

            // Value type 1: show a placeholder instead of the current value
            if (optionsContext.getValueType() == 1) {
                usage += LocalizedStringResolver.resolve(
                        "com.installshield.wizard.i18n.WizardResources",
                        "WizardBean.valueStr");
            }
            else {
                usage += pf.isActive();
            }
            optionEntriesList.addElement(new OptionsTemplateEntry(title, doc,
                    usage));
            b = ptitr.getNext(b);
        }
    }

    /**
     * Calling setReturnValue(false) does not return from the method. Every later step still runs,
     * including the dialogs and the DLL copy.
     */
    public void queryExitFeature (ISDialogQueryContext context) {

        // Each state is the lowercased resolved "active" property. feature2_state is not part of
        // the all-unselected check below; it only decides which configuration panels to show.
        String feature1_state = context.getServices()
                .resolveString("$P(feature1.active)").toLowerCase();
        String bean64414_state = context.getServices()
                .resolveString("$P(bean64414.active)").toLowerCase();
        String bean4069_state = context.getServices()
                .resolveString("$P(bean4069.active)").toLowerCase();
        String bean70841_state = context.getServices()
                .resolveString("$P(bean70841.active)").toLowerCase();
        String bean70846_state = context.getServices()
                .resolveString("$P(bean70846.active)").toLowerCase();
        String bean44384_state = context.getServices()
                .resolveString("$P(bean44384.active)").toLowerCase();
        String bean19668_state = context.getServices()
                .resolveString("$P(bean19668.active)").toLowerCase();
        String bean3400_state = context.getServices()
                .resolveString("$P(bean3400.active)").toLowerCase();
        String feature2_state = context.getServices()
                .resolveString("$P(feature2.active)").toLowerCase();

        String osArch = context.resolveString("$V(VAR_OS_ARCH)");
        osArch = osArch.toLowerCase();
        
        String osName = context.resolveString("$V(VAR_OS_NAME)");
        osName = osName.toLowerCase();

        String commandLogEnabled = context
                .resolveString("$V(VAR_COMMANDLOG)");

        ISButton nextButton = context.getISFrame().getButton(NEXT_BUTTON);
        WizardServices services = context.getServices();

        // matches("false") requires the whole string to equal "false". A state that resolves to
        // anything else, such as an empty string, counts as selected and suppresses the warning.
        if ((feature1_state.matches("false")) &&
                (bean64414_state.matches("false")) &&
                (bean4069_state.matches("false")) &&
                (bean70841_state.matches("false")) &&
                (bean70846_state.matches("false")) &&
                (bean44384_state.matches("false")) &&
                (bean19668_state.matches("false")) &&
                (bean3400_state.matches("false"))) {
            context.getWizardUI().displayUserMessage(
                    context.getServices()
                    .resolveString(context.getISFrame().getTitle()),
                    context.getServices().resolveString(
                    "At least one feature must be selected"),
                    1);

            // Returning false keeps the wizard on this panel.
            context.setReturnValue (false);
        }

        // Everything in this block depends on feature1's active property resolving exactly to
        // "true" after lowercasing.
        if (context.resolveString("$P(feature1.active)").toLowerCase()
                .matches("true")) {

            if (osName.indexOf("linux") > -1) {
                /**
                 * Based on the OS the user is running, prepopulate the 
                 * checkboxes for their respective package types 
                 */				
                if (context.resolveString("$V(LINUX_OS_VENDOR)")
                        .matches("redhat-release")) {

                    // VAR_OS_ARCH is compared case-sensitively with "x86" and "x64". Any other
                    // value selects no package bean.
                    if (context.resolveString("$V(VAR_OS_ARCH)")
                            .matches("x86")) {	
                        try {
                            ProductService ps;
                            ps = (ProductService)context
                                    .getService("productService");
                            ps.setProductBeanProperty("/product.xml",
                                    "bean133", "active", new Boolean(true));
                            ps.setProductBeanProperty("/product.xml",
                                    "bean113", "active", new Boolean(true));
                            ps.setProductBeanProperty("/product.xml",
                                    "bean130", "active", new Boolean(true));
                        } catch (Exception e) {
                            context.getServices().logEvent(this, "err", e);
                        }
                    }	 else if (context.resolveString("$V(VAR_OS_ARCH)")
                        .matches("x64")) {
                        try {
                            ProductService ps;
                            ps = (ProductService)context
                                    .getService("productService");
                            ps.setProductBeanProperty("/product.xml",
                                    "bean22", "active", new Boolean(true));
                            ps.setProductBeanProperty("/product.xml",
                                    "bean27", "active", new Boolean(true));
                            ps.setProductBeanProperty("/product.xml",
                                    "bean28", "active", new Boolean(true));
                        } catch (Exception e) {
                            context.getServices().logEvent(this, "err", e);
                        }
                    }
                } else if (context.resolveString("$V(LINUX_OS_VENDOR)")
                .matches("SuSE-release")) {

                    if (context.resolveString("$V(VAR_OS_ARCH)")
                            .matches("x86")) {
                        try {
                            ProductService ps;
                            ps = (ProductService)
                            context.getService("productService");
                            ps.setProductBeanProperty("/product.xml", 
                                    "bean24", 
                                    "active", 
                                    new Boolean(true));
                            ps.setProductBeanProperty("/product.xml", 
                                    "bean80", 
                                    "active", 
                                    new Boolean(true));
                            ps.setProductBeanProperty("/product.xml", 
                                    "bean131", 
                                    "active", 
                                    new Boolean(true));
                        } catch (Exception e) {
                            context.getServices().logEvent(this, "err", e);
                        }
                    } else if (context.resolveString("$V(VAR_OS_ARCH)")
                    .matches("x64")) {
                        try {
                            ProductService ps;
                            ps = (ProductService)
                            context.getService("productService");
                            ps.setProductBeanProperty("/product.xml", 
                                    "bean148", 
                                    "active", 
                                    new Boolean(true));
                            ps.setProductBeanProperty("/product.xml", 
                                    "bean71", 
                                    "active", 
                                    new Boolean(true));
                            ps.setProductBeanProperty("/product.xml", 
                                    "bean132", 
                                    "active", 
                                    new Boolean(true));
                        } catch (Exception e) {
                            context.getServices().logEvent(this, "err", e);
                        }
                    }
                } else {
                    /**
                     * Other vendors: check the generic package
                     * for the architecture
                     */				
                    if (context.resolveString("$V(VAR_OS_ARCH)").matches("x86")) {
                        try {
                            ProductService ps;
                            ps = (ProductService)
                            context.getService("productService");
                            ps.setProductBeanProperty("/product.xml", 
                                    "bean133", 
                                    "active", 
                                    new Boolean(true));
                        } catch (Exception e) {
                            context.getServices().logEvent(this, "err", e);
                        }
                    } else if (context.resolveString("$V(VAR_OS_ARCH)")
                    .matches("x64")) {
                        try {
                            ProductService ps;
                            ps = (ProductService)
                            context.getService("productService");
                            ps.setProductBeanProperty("/product.xml", 
                                    "bean22", 
                                    "active", 
                                    new Boolean(true));
                        } catch (Exception e) {
                            context.getServices().logEvent(this, "err", e);
                        }
                    }			
                }
            }

            // Always true: set up the configuration panels
            if ("buttonClicked".equalsIgnoreCase("buttonClicked")) {

                // The email configuration bean is activated here. Answering yes to the
                // existing-file prompt below turns it back off.
                context.getWizard().getWizardTree()
                .getBean("emailConfiguration").setActive(true);

                // Show the security and browser panels only if feature2 is not selected
                if (feature2_state.toLowerCase().matches("false")) {
                    context.getWizard().getWizardTree()
                    .getBean("securityConfiguration").setActive(true);

                    context.getWizard().getWizardTree()
                    .getBean("launchBrowser").setActive(true);
                } else {
                    context.getWizard().getWizardTree()
                    .getBean("securityConfiguration").setActive(false);
                    context.getWizard().getWizardTree()
                    .getBean("launchBrowser").setActive(false);

                    try {
                        context.getServices().getISDatabase().setVariableValue("VAR_LOGGER", "1");

                    } catch(Exception pe) {
                        context.getServices().logEvent(this,"err",pe);
                    }

                }

                // The prompt appears when VAR_COMMANDLOG is exactly "0". It also appears on Linux,
                // FreeBSD or Mac whatever that value is. The answer always overwrites
                // VAR_COMMANDLOG.
                if ( (commandLogEnabled.matches("0")) || 
                        (osName.indexOf("linux") > -1) || 
                        (osName.indexOf("freebsd") > -1) || 
                        (osName.indexOf("mac") > -1) ) {
                    // The dialog has a null parent and blocks this handler until the user answers.
                    // Closing it counts as not YES, so "0" is stored.
                    if (JOptionPane.showConfirmDialog(null,
                            "3DM2 has a feature that will log commands performed.\n" +
                            "Would you like to enable Command Logging?\n",
                            null,
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION) {
                        try {
                            context.getServices().getISDatabase().setVariableValue("VAR_COMMANDLOG", "1");
                        } catch(Exception pe) {
                            context.getServices().logEvent(this,"err",pe);
                        }

                    } else {
                        try {
                            context.getServices().getISDatabase().setVariableValue("VAR_COMMANDLOG", "0");
                        } catch(Exception pe) {
                            context.getServices().logEvent(this,"err",pe);
                        }
                    }
                }		

                /** Prompt the user if they want to use the existing 
                 * 3dm2.conf file or not */

                if ( (osName.toLowerCase().matches("linux") ||
                        osName.toLowerCase().matches("freebsd") || 
                        osName.toLowerCase().matches("mac")) && 
                        ((context.resolveString("$V(VAR_3DM2CONF_FOUND)")
                                .toLowerCase()).toLowerCase().matches("true"))) {	

                    if (JOptionPane.showConfirmDialog(null,
                            "A 3dm2 configuration file already exists" +
                            " on your system\nDo you want to use this" +
                            " file?\n",
                            null, JOptionPane.YES_NO_OPTION,
                            JOptionPane.QUESTION_MESSAGE ) == JOptionPane.YES_OPTION) {
                        try {
                            ProductService ps;
                            ps = (ProductService)
                            context.getService("productService");

                            // For each OS and architecture pair, one bean is deactivated and
                            // another activated. On Mac the two beans are toggled whatever the
                            // architecture.
                            if ( (osName.toLowerCase().matches("freebsd")) && 
                                    osArch.toLowerCase().matches("x64")) {
                                ps.setProductBeanProperty("/product.xml", 
                                        "bean135",
                                        "active", 
                                        new Boolean(false));	

                                ps.setProductBeanProperty("/product.xml", 
                                        "bean201",
                                        "active", 
                                        new Boolean(true));

                            }

                            if ( (osName.toLowerCase().matches("freebsd")) && 
                                    osArch.toLowerCase().matches("x86")) {
                                ps.setProductBeanProperty("/product.xml", 
                                        "bean56",
                                        "active", 
                                        new Boolean(false));	

                                ps.setProductBeanProperty("/product.xml", 
                                        "bean216",
                                        "active", 
                                        new Boolean(true));

                            }

                            if ( (osName.toLowerCase().matches("linux")) && 
                                    osArch.toLowerCase().matches("x64")) {
                                ps.setProductBeanProperty("/product.xml", 
                                        "bean7",
                                        "active", 
                                        new Boolean(false));	

                                ps.setProductBeanProperty("/product.xml", 
                                        "bean204",
                                        "active", 
                                        new Boolean(true));							
                            }

                            if ( (osName.toLowerCase().matches("linux")) && 
                                    osArch.toLowerCase().matches("x86")) {
                                ps.setProductBeanProperty("/product.xml", 
                                        "bean81",
                                        "active", 
                                        new Boolean(false));	

                                ps.setProductBeanProperty("/product.xml", 
                                        "bean219",
                                        "active", 
                                        new Boolean(true));								
                            }

                            if ( osName.toLowerCase().matches("mac")) {
                                ps.setProductBeanProperty("/product.xml", 
                                        "create3dm2Conf",
                                        "active", 
                                        new Boolean(false));	

                                ps.setProductBeanProperty("/product.xml", 
                                        "bean233",
                                        "active", 
                                        new Boolean(true));	
                            }					 

                            // Setting VAR_KEEP_OLD3DM2CONF and disabling the email and security
                            // panels overrides the activation above. These steps are reached only
                            // if every earlier set succeeded, because any exception skips the rest
                            // of the try block.
                            context.getServices().getISDatabase()
                                    .setVariableValue("VAR_KEEP_OLD3DM2CONF", "true");

                            context.getWizard().getWizardTree()
                                    .getBean("emailConfiguration").setActive(false);

                            context.getWizard().getWizardTree()
                                    .getBean("securityConfiguration").setActive(false);

                        } catch (ServiceException se) {
                            LogUtils.getLog().logEvent(this, "err", se);
                        } catch (ISDatabaseException ide) {
                            LogUtils.getLog().logEvent(this, "err", ide);
                        } catch (Exception e) {
                            LogUtils.getLog().logEvent(this, "err", e);
                        }
                    }
                    
                    // This runs whenever an existing configuration file was reported, whether the
                    // user answered yes or no. With VAR_KILLALL_PATH "/usr/bin", the command
                    // starts with "/usr/bin/killall".
                    try {
                        String killall = context.resolveString("$V(VAR_KILLALL_PATH)")
                                + "/killall -QUIT 3dm2";

                        FileService fs;
                        fs = (FileService)context.getService("fileService");

                        // Runtime.exec returns without waiting for the process to stop. The
                        // blocking message dialog and the 2000 ms sleep after it give the process
                        // time to stop.
                        Runtime.getRuntime().exec(killall);
                        JOptionPane.showMessageDialog(null, 
                                "Please wait while 3dm2 is stopped...",
                                null,
                                JOptionPane.INFORMATION_MESSAGE); 
                        //Sleep for two seconds to allow 3dm2 to stop
                        Thread.sleep(2000);
                    } catch (IOException e) {
                        context.getServices().logEvent(this, "err", e);
                    } catch (InterruptedException e) {
                        context.getServices().logEvent(this, "err", e);
                    } catch (ServiceException se) {
                        context.getServices().logEvent(this,"err", se);
                    } catch (Exception e) {
                        context.getServices().logEvent(this,"err", e);
                    } 
                }
            }
        }
        
        // The Windows step runs whatever features are selected and even after a veto. It copies
        // the "nativeCallDll" setup file into its own directory under the name NativeCall.dll.
        if (("buttonClicked".equalsIgnoreCase("buttonClicked")) &&
                (osName.indexOf("windows") > -1)) {

            String dllFileName = "nativeCallDll";
            String dll_path = null;
            FileService fs = null;
            String newFilePath = null;

            try {
                ISSetupFileDef file =
                services.getISDatabase().getDatabaseDef().getSetupFile(
                        dllFileName);

                if (file != null) {
                    dll_path = context.getWizard().getRuntimeFileResourceLocation(
                            file.getStorageKey(),false, services);

                    fs = (FileService)context.getService("fileService");
                    // The new path keeps everything before the last backslash. For example,
                    // "C:\t\a\x.dll" becomes "C:\t\a\NativeCall.dll".
                    newFilePath = (dll_path.substring(0, 
                            dll_path.lastIndexOf("\\")).concat("\\NativeCall.dll"));

                    fs.copyFile(dll_path,newFilePath,true);
                }

            } catch(ServiceException se) {
                // Only a ServiceException reaches this handler. It logs the error, shows both
                // paths, and ends the installer with status 1.
                context.getServices().logEvent(this,"err",se);
                JOptionPane.showMessageDialog(null,
                        "Failed to copy support file " + dll_path + " to " +
                        newFilePath,
                        null,
                        JOptionPane.INFORMATION_MESSAGE); 
                System.exit(1);
            } 
        }
    }
}
