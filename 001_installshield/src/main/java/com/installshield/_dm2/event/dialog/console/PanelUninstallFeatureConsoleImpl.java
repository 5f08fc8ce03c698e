/*
 * Drives a console menu that lets a user mark installed product features for uninstall, writes
 * options-file entries for the same choices, and checks the selection before the uninstaller moves
 * on. consoleInteractionUninstallFeature loops over a product tree read through the product
 * service: it prints the ancestor path, then the displayable children as numbered options, then
 * the other options, and prompts. A chosen leaf, or a feature confirmed in a submenu, has its
 * activeForUninstall property flipped, and the tree is read again. Helper methods decide which
 * beans are listed, which boxes show as checked and how option numbers are padded.
 * queryExitUninstallFeature reads the static osName stored by the menu method, so it depends on
 * that method having run first; it rejects an empty selection and, for one feature, stops a
 * process or sets a platform-specific bean active.
 */
package com.installshield._dm2.event.dialog.console;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.Product;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.ProductTreeIterator;
import com.installshield.product.ProductTreeIteratorFactory;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.util.LogUtils;
import com.installshield.util.TTYDisplay;
import com.installshield.wizard.OptionsTemplateEntry;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.IOException;
import java.util.Stack;
import java.util.Vector;

public class PanelUninstallFeatureConsoleImpl {

    /**
    * The description used in the Uninstall Feature input dialog.
    */
    private static final
        String DESCRIPTION =
            "$L(com.installshield.product.i18n.ProductResources,UninstallFeaturePanel.description,$P(displayName))";

    /**
     * Lower-cased OS name written by consoleInteractionUninstallFeature and read by
     * queryExitUninstallFeature; being static, it is shared by all instances, so the exit query
     * sees whatever value the last menu run stored.
     */
    private static String osName = "";

    /**
    * <HEADER>
    * <DESCRIPTION>
    * Perform feature selection for uninstall
    * </DESCRIPTION>
    * <TYPE>
    * ACTION
    * </TYPE>
    * <EVENT_ADD>
    * com.installshield.event.ui.ISDialogContext
    * </EVENT_ADD>
    * </HEADER>
    */

	public void consoleInteractionUninstallFeature(ISDialogContext context) {


		// Stored before anything else so the exit query can later test it for mac, windows or
		// linux; lower-casing makes those substring tests case-insensitive.
		osName = context.resolveString("$V(VAR_OS_NAME)").toLowerCase();


        // The cast assumes the wizard is running with the console UI.
        TTYDisplay tty =
            ((ConsoleWizardUI)context.getWizardUI()).getTTY();
        WizardServices services = context.getServices();
        // currentBean is the level whose children are listed; it starts at the root, moves down
        // through submenu option 2 and moves up through option -1.
        ProductTree productTree = getProductTree(services);
        ProductBean currentBean = productTree.getRoot();
        ProductService productService;

        // Without the product service the menu can neither test installed state nor toggle
        // selections, so a lookup failure is logged and the method returns before printing
        // anything.
        try {
            productService = (ProductService)context.getService("productService");
        }
        catch(ServiceException e) {
            LogUtils.getLog().logEvent(this, "err", e);
            return;
        }

        for(;;) {
            // The indent is reset on every pass because printContext and printSelectableRoot raise
            // it once per printed level; without the reset it would keep growing from one pass to
            // the next.
            tty.setBaseIndent(0);
            tty.printLine(services.resolveString(DESCRIPTION));
            // Because isRootSelectable is fixed at false, the printContext branch below is the one
            // taken on every pass.
            tty.printLine();

            // print root first if it is selectable
            if(currentBean == productTree.getRoot() && isRootSelectable()) {
                printSelectableRoot(tty, productTree, currentBean, services);
            }
            else {
                // print selected context
                printContext(tty, productTree, currentBean, services);
            }

            // printFeatures returns only the displayable children, in printed order, so option n
            // corresponds to children[n - 1].
            tty.printLine();

            // print sub-features option
            ProductBean[] children = printFeatures(tty, productTree, currentBean, services);
            tty.printLine();

            // print other options
            printOtherOptions(tty, productTree, currentBean, services);

            // The prompt below defaults to 0 (continue) and accepts 0 up to the number of listed
            // children; -1 is accepted only when the current bean has a parent. Example: three
            // visible children under a non-root bean give the range -1..3, while at the root the
            // range is 0..3.
            tty.printLine();

            // confirm choice
            int
                defaultOption = 0,
                minOption =
                    // if there is no parent only allow exiting the current bean
                    productTree.getParent(currentBean) == null &&
                        !isRootSelectable() ? 0 : -1,
                maxOption = children.length,
                choice = tty.promptInt(
                    LocalizedStringResolver.resolve(
                        "com.installshield.product.i18n.ProductResources",
                        "FeaturePanel.consoleChooseAction"),
                    defaultOption,
                    minOption,
                    maxOption);

            tty.printLine();

            // beanToSelect is assigned on every path that also sets selectNow, so it holds a bean
            // whenever the toggle below runs.
            ProductBean beanToSelect = null;
            boolean selectNow = false;

            // Example: choice 2 picks children[1], the second feature printed by printFeatures.
            if(choice >= 1) {
                // user selected a bean in the current context
                ProductBean selectedBean =
                    beanToSelect = children[choice - 1];

                // A feature with displayable children gets a submenu to choose between toggling it
                // and descending into it, while a leaf is toggled straight away.
                if(beanHasChildren(productService, selectedBean)) {
                    // set up for the results of the select sub-menu
                    defaultOption = 1;
                    // The submenu accepts 0..2 with 1 as the default; choosing 0 changes neither
                    // selectNow nor currentBean, so the same level is simply redrawn.
                    minOption = 0;
                    maxOption = 2;

                    // print select options for feature with children
                    tty.printLine();
                    printFeatureSelectOptions(tty, selectedBean, productTree, services);
                    tty.printLine();

                    choice = tty.promptInt(
                        LocalizedStringResolver.resolve(
                        "com.installshield.product.i18n.ProductResources",
                        "FeaturePanel.consoleChooseAction"),
                        defaultOption,
                        minOption,
                        maxOption);

                    tty.printLine();

                    if(choice == 1) {
                        selectNow = true;
                    }
                    else
                    if(choice == 2) {
                        currentBean = selectedBean;
                    }
                }
                else {
                    // selected a leaf, select it now
                    selectNow = true;
                }
            }
            else
            if(choice == -1) {
                // Since -1 is accepted only when the current bean has a parent, this normally
                // moves one level up; the root-selection branch is reachable only if the root is
                // made selectable.
                if(currentBean != productTree.getRoot()) {
                    // go up in the tree
                    currentBean = productTree.getParent(currentBean);
                }
                else {
                    // select the root
                    selectNow = true;
                    beanToSelect = currentBean;
                }
            }
            else {
                // exit
                tty.setBaseIndent(0);
                // Choice 0 ends the interaction, and the indent is reset so that later console
                // output starts at the left margin.
                return;
            }

            // The new value is the negation of the one read from the current tree, so picking the
            // same feature repeatedly alternates it between selected and not selected.
            if(selectNow) {
                // toggle bean active state
                setBeanActive(productService,
                    beanToSelect.getBeanId(),
                    !isBeanActive(productTree, beanToSelect.getBeanId()));

                // re-parse the tree and get the new object instance
                productTree = getProductTree(services);
                // The lookup is by bean id because the old bean object belongs to the tree from
                // the previous parse.
                currentBean = productTree.getBean(currentBean.getBeanId());
            }

            tty.printLine();
        }
    }

    /**
    * <HEADER>
    * <DESCRIPTION>
    * Generates options template entries for feature selection of the uninstaller
    * </DESCRIPTION>
    * <TYPE>
    * ACTION
    * </TYPE>
    * <EVENT_ADD>
    * com.installshield.event.ISOptionsContext
    * </EVENT_ADD>
    * </HEADER>
    */

    public void generateOptionsEntriesUninstallFeature(ISOptionsContext context) {

        ProductTree productTree = null;

        // This property list differs from getRequiredFeatureProperties by asking for visible
        // instead of enabled; the loop below reads only the bean id, activeForUninstall and the
        // resolved display name.
        try {
            ProductService productService =
                (ProductService)context.getService("productService");

            // parse tree with activeForUninstall, display name and visible properties
            productTree = productService.getSoftwareObjectTree(
                "/product.xml",
                new String[] {
                    "activeForUninstall",
                    "displayName",
                    "visible"
                });
        }
        catch(ServiceException e) {
            // On failure no entries are added, and the context's vector is left as it was.
            LogUtils.getLog().logEvent(this, "err", e);
            return;
        }

        // get the options entry vector
        Vector entries = context.getOptionEntries();

        // iterate over all features
        ProductTreeIterator iterator =
            ProductTreeIteratorFactory.createFeatureIterator(productTree.getRoot());

        // Unlike the console menu, no installed or visibility check is applied here, so every
        // feature the iterator yields gets an entry.
        for(ProductBean pb = iterator.getNext(iterator.begin());
            pb != iterator.end();
            pb = iterator.getNext(pb)) {

            // The cast relies on the feature iterator yielding only ProductFeature beans.
            ProductFeature f = (ProductFeature)pb;
            // Example: for bean id feature1 whose activeForUninstall is true, with a value type
            // other than 1, line becomes "-P feature1.activeForUninstall=true".
            String
                displayName = context.resolveString("$P(" + f.getBeanId() + ".displayName)"),
                title = LocalizedStringResolver.resolve(
                    "com.installshield.product.i18n.ProductResources",
                    "FeaturePanel.oteTitle",
                    new String[] { displayName }),
                doc = LocalizedStringResolver.resolve(
                    "com.installshield.product.i18n.ProductResources",
                    "FeaturePanel.oteDoc",
                    new String[] { displayName, f.getBeanId() }),
                line = "-P " + f.getBeanId() + ".activeForUninstall=";

            // For value type 1 the line ends with a localized placeholder string. Otherwise it
            // ends with the feature's current uninstall selection.
            if(context.getValueType() == 1) {
                line += LocalizedStringResolver.resolve(
                    "com.installshield.wizard.i18n.WizardResources",
                    "WizardBean.valueStr");
            }
            else {
                line += f.isActiveForUninstall();
            }

            // The method returns nothing, so entries appended here to the context's vector, in
            // iteration order, are its only result.
            entries.addElement(
                new OptionsTemplateEntry(title, doc, line));
        }

    }

    /**
     * Parses a fresh tree from /product.xml with the properties the menu helpers read; on a
     * service failure it logs the error and returns null.
     */
    private ProductTree getProductTree(WizardServices services) {
        ProductTree productTree = null;

        try {
            ProductService productService = (ProductService)services.getService("productService");
            productTree = productService.getSoftwareObjectTree(
                "/product.xml",
                getRequiredFeatureProperties());
        }
        catch(ServiceException e) {
            services.logEvent(this, "err", e);
        }

        return productTree;
    }

    /**
    * Get any additional bean properties that need to be parsed.
    */
    private String[] getRequiredFeatureProperties() {
        // These are the three properties the menu helpers read from this tree: isBeanActive uses
        // activeForUninstall, isBeanEnabled uses enabled, and the captions use displayName.
        return new String[] {
            "activeForUninstall",
            "displayName",
            "enabled",
        };
    }

    /**
     * Fixed at false, which sets the prompt minimum to 0 at the root and sends the root display
     * through printContext rather than printSelectableRoot.
     */
    private boolean isRootSelectable() {
        return false;
    }

    private void printSelectableRoot(TTYDisplay tty,
                                     ProductTree productTree,
                                     ProductBean root,
                                     WizardServices services) {
        // Prints the root as a checkbox line, showing [x] when its activeForUninstall is true,
        // then raises the indent by 3 so the feature list nests beneath it.
        tty.printLine(
            "   [" +
            (isBeanActive(productTree, root.getBeanId()) ? "x" : " ") +
            "] " + services.resolveString(root.getDisplayName()));

        // we've printed the root, be sure to indent the next item
        tty.setBaseIndent(tty.getBaseIndent() + 3);
    }

    /**
     * Prints the path from the root down to productBean, indenting each level 3 more than the one
     * before, and leaves the indent raised so the feature list nests under the last line. Example:
     * a bean two levels below the root prints the root at indent 0, its child at indent 3 and
     * itself at indent 6, leaving the base indent at 9.
     */
    private void printContext(
        TTYDisplay tty,
        ProductTree productTree,
        ProductBean productBean,
        WizardServices services) {

        // find list of ancestors
        Stack parents = new Stack();

        // Walking up through getParent pushes the current bean first and the root last, so popping
        // the stack yields the path in root-first order.
        for(ProductBean pb = productBean; pb != null; pb = productTree.getParent(pb)) {
            parents.push(pb);
        }

        // print parent list
        while(!parents.empty()) {
            ProductBean parent = (ProductBean) parents.pop();
            String displayName = services.resolveString(parent.getDisplayName());

            // Only the root has no parent, so it gets plain leading spaces while every descendant
            // gets a dash marker of the same width.
            if(productTree.getParent(parent) == null) {
                tty.printLine("   " + displayName);
            }
            else {
                tty.printLine(" - " + displayName);
            }

            // increase the indent with each sub-level
            tty.setBaseIndent(tty.getBaseIndent() + 3);
        }
    }

    /**
     * Prints the numbered list of displayable children of productBean and returns them in the same
     * order, so option n matches element n - 1; it returns null if the product service cannot be
     * obtained.
     */
    private ProductBean[] printFeatures(
        TTYDisplay tty, ProductTree productTree,
        ProductBean productBean, WizardServices services) {

        // Numbering starts at 1 because 0 and -1 are used by the continue and parent options
        // printed in printOtherOptions.
        int option = 1;
        ProductTreeIterator iterator =
            ProductTreeIteratorFactory.createChildIterator(productBean);
        boolean printedHeader = false;
        Vector visibleBeans = new Vector();
        ProductService productService = null;

        // get a handle to the product service so we can test beans for
        // visibility
        try {
            productService = (ProductService)services.getService("productService");
        }
        catch(ServiceException e) {
            LogUtils.getLog().logEvent(this, "err", e);
            return null;
        }

        // iterate over the children of the current product bean
        for(ProductBean pb = iterator.getNext(iterator.begin());
            pb != iterator.end();
            pb = iterator.getNext(pb)) {

            if(canDisplayBean(productService, pb)) {
                // print a header the first time we have to print a bean
                if(!printedHeader) {
                    // The header is printed lazily, so a bean with no displayable children shows
                    // no feature heading and returns an empty array, leaving the prompt with no
                    // positive choices.
                    tty.printLine(
                        LocalizedStringResolver.resolve(
                            "com.installshield.product.i18n.ProductResources",
                            "FeaturePanel.consoleFeatureOptions"));
                    tty.printLine();
                    printedHeader = true;
                }

                StringBuffer buf = new StringBuffer();

                // Example: a third displayable child that has children, is active, is enabled and
                // is named Docs prints as "  3. +[x] Docs".
                buf.append(formatOption(option++));
                buf.append(".");

                // A plus sign marks features that open a submenu; otherwise two spaces keep the
                // checkbox column aligned.
                if(beanHasChildren(productService, pb)) {
                    buf.append(" +");
                }
                else {
                    buf.append("  ");
                }

                // print required features as always being selected
                if(isBeanRequired(productService, productTree, pb.getBeanId()) ||
                   isBeanActive(productTree, pb.getBeanId())) {
                    // A required bean shows as checked even when its activeForUninstall is false,
                    // so the box can differ from the value that selecting the bean toggles.
                    buf.append("[x] ");
                }
                else {
                    buf.append("[ ] ");
                }

                // resolve bean display name
                buf.append(
                    getNodeCaption(
                        services.resolveString(pb.getDisplayName()),
                        false,
                        isBeanInstalled(productService, pb.getBeanId()),
                        !isBeanEnabled(productTree, pb.getBeanId())));

                // finally print bean caption
                tty.printLine(buf.toString());

                // store visible beans in the vector
                visibleBeans.addElement(pb);
            }
        }

        // store visible beans in a bean array
        ProductBean[] beans = new ProductBean[visibleBeans.size()];
        // copyInto keeps the vector's insertion order, which is the order the options were
        // printed.
        visibleBeans.copyInto(beans);

        return beans;
    }

    /**
     * Prints the options below the feature list: -1 to go to the parent when the current bean has
     * one, the root select or deselect line only when the root is selectable, and always 0 to
     * continue.
     */
    private void printOtherOptions(
        TTYDisplay tty, ProductTree productTree,
        ProductBean productBean, WizardServices services) {

        // print other feature options
        tty.printLine(
            LocalizedStringResolver.resolve(
                "com.installshield.product.i18n.ProductResources",
                "FeaturePanel.consoleOtherOptions"));

        tty.printLine();

        if(productTree.getParent(productBean) != null) {
            tty.printLine(
                formatOption(-1) + ". " +
                LocalizedStringResolver.resolve(
                    "com.installshield.product.i18n.ProductResources",
                    "FeaturePanel.viewFeaturesParent"));
        }
        else
        if(productBean == productTree.getRoot() && isRootSelectable()) {
            String displayName = services.resolveString(productBean.getDisplayName());

            if(isBeanActive(productTree, productBean.getBeanId())) {
                // print a deselect string
                tty.printLine(
                    formatOption(-1) + ". " +
                    LocalizedStringResolver.resolve(
                        "com.installshield.product.i18n.ProductResources",
                        "FeaturePanel.deselectFeature",
                        new String[] { displayName }));
            }
            else {
                // print selection string
                tty.printLine(formatOption(-1) + ". " + getSelectOption(displayName));
            }
        }

        //always print a continue button
        tty.printLine(formatOption(0) + ". " + getContinueOption());
    }

    /**
     * Pads option numbers to three characters for values from -9 to 99, keeping the dots aligned:
     * 12 becomes " 12", 5 becomes "  5" and -1 becomes " -1".
     */
    private String formatOption(int option) {
        if(option >= 10) {
            return " " + option;
        }
        else if (option >= 0) {
            return "  " + option;
        }
        else return " " + option;
    }

    /**
     * Localized label for option 0, which ends the menu loop.
     */
    private String getContinueOption() {
        return LocalizedStringResolver.resolve(
            "com.installshield.product.i18n.ProductResources",
            "UninstallFeaturePanel.continueUninstalling");
    }

    /**
     * The same localized select text serves both the selectable-root option and submenu option 1
     * for a feature that is not yet selected.
     */
    private String getSelectOption(String displayName) {
        return LocalizedStringResolver.resolve(
            "com.installshield.product.i18n.ProductResources",
            "UninstallFeaturePanel.selectFeature",
            new String[] { displayName });
    }

    /**
     * Returns true as soon as one child passes canDisplayBean, so children that are not features
     * or products, or are not installed, do not make a bean expandable.
     */
    private boolean beanHasChildren(
        ProductService productService, ProductBean currentBean) {

        ProductTreeIterator iterator =
            ProductTreeIteratorFactory.createChildIterator(currentBean);
        for(ProductBean pb = iterator.getNext(iterator.begin());
            pb != iterator.end();
            pb = iterator.getNext(pb)) {

            if(canDisplayBean(productService, pb)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Only features and products whose installed property is true are listed; other bean types and
     * features that were never installed stay hidden from the uninstall menu.
     */
    private boolean canDisplayBean(ProductService service, ProductBean bean) {
        return (bean instanceof ProductFeature ||
                bean instanceof Product) && isBeanVisible(service, bean.getBeanId());
    }

    /**
     * Prints the two-line submenu whose numbers match the handling in
     * consoleInteractionUninstallFeature: 1 toggles the feature and 2 descends into it; the
     * wording of option 1 follows the current activeForUninstall value.
     */
    private void printFeatureSelectOptions(
        TTYDisplay tty, ProductBean productBean,
        ProductTree productTree, WizardServices services) {

        String displayName = services.resolveString(productBean.getDisplayName());

        // 1. print option to select feature
        if(isBeanActive(productTree, productBean.getBeanId())) {
            tty.printLine(
                " 1. " +
                LocalizedStringResolver.resolve(
                    "com.installshield.product.i18n.ProductResources",
                    "FeaturePanel.deselectFeature",
                    new String[] { displayName } ));
        }
        else {
            tty.printLine(" 1. " + getSelectOption(displayName));
        }

        // 2. print option to view sub-features
        tty.printLine(" 2. " +
            LocalizedStringResolver.resolve(
                "com.installshield.product.i18n.ProductResources",
                "FeaturePanel.viewSubfeatures",
                new String[] { displayName }));
    }

    /**
     * A null from getBean fails the instanceof test, so both unknown ids and beans that are not
     * SoftwareObject instances read as not selected.
     */
    private boolean isBeanActive(ProductTree productTree, String beanId) {
        ProductBean pb = productTree.getBean(beanId);
        return pb instanceof SoftwareObject ?
            ((SoftwareObject)pb).isActiveForUninstall() : false;
    }


    /**
     * The value defaults to true, so only a ProductFeature whose enabled property is false
     * receives the disabled label.
     */
    private boolean isBeanEnabled(ProductTree productTree, String beanId) {
        boolean enabled = true;
        ProductBean pb = productTree.getBean(beanId);

        if(pb instanceof ProductFeature) {
            enabled = ((ProductFeature)pb).isEnabled();
        }

        return enabled;
    }

    /**
     * Visibility in this menu is the installed property, read through the service, not the visible
     * property of the tree.
     */
    private boolean isBeanVisible(ProductService productService, String beanId) {
        // visible is treated as equivalent to has been installed
        return isBeanInstalled(productService, beanId);
    }

    /**
     * Reads installed directly from the product service rather than from the parsed tree; a
     * service failure is logged and counted as not installed, which also hides the bean from the
     * menu.
     */
    private boolean isBeanInstalled(ProductService productService, String beanId) {
        Boolean installed = null;

        try {
            installed = (Boolean)productService.getProductBeanProperty(
                "/product.xml", beanId, "installed");
        }
        catch(ServiceException e) {
            // log error but assume that the bean has not been installed
            LogUtils.getLog().logEvent(this, "err", e);
            LogUtils.getLog().logEvent(this, "wrn",
                "could not determine installed state for bean " + beanId +
                " - assuming not installed");
            installed = Boolean.FALSE;
        }

        return installed.booleanValue();
    }

    /**
     * Writes activeForUninstall through the service; a failure is only logged, so the re-read tree
     * then still shows the old value.
     */
    private void setBeanActive(
        ProductService productService, String beanId, boolean active) {
        try {
            productService.setProductBeanProperty(
                "/product.xml",
                beanId,
                "activeForUninstall",
                new Boolean(active));
        }
        catch(ServiceException e) {
            LogUtils.getLog().logEvent(this, "err", e);
        }
    }

    /**
     * Get the string representation that should be used to describe a product bean
     * that is displayed inside the tree.
     */
    private String getNodeCaption(
        String displayName, boolean required, boolean installed, boolean disabled) {

        // The caption is the display name, followed by one space and the localized disabled label
        // when disabled is true.
        StringBuffer caption = new StringBuffer();

        caption.append(displayName);

        if (disabled) {
            caption.append(" ");
            caption.append(LocalizedStringResolver.resolve(
                "com.installshield.product.i18n.ProductResources", "FeaturePanel.disabledLabel"));
        }

        return caption.toString();
    }

    /* -- utilities -- */

    private SoftwareObject[] getInstallSequence(ProductService productService)
        throws ServiceException {

        // Returns the service's current install sequence for /product.xml, which isBeanRequired
        // scans by bean id.
        return productService.getCurrentSoftwareObjectInstallSequence(
            "/product.xml");
    }

    /**
     * Treats a bean as required when the tree marks it inactive yet its id still appears in the
     * current install sequence; a missing id or a service failure gives false. Example: an
     * inactive bean listed in the sequence is shown as [x] by printFeatures.
     */
    private boolean isBeanRequired(ProductService productService,
        ProductTree tree, String beanId) {
        try {
            ProductBean originalBean = tree.getBean(beanId);
            if (originalBean != null) {
                if (!originalBean.isActive()) {
                    SoftwareObject objects[] =
                        getInstallSequence(productService);
                    for (int i=0; i<objects.length; i++) {
                        if (((ProductBean) objects[i]).
                            getBeanId().equals(beanId)) {
                            return true;
                        }
                    }
                }
            }
        }
        catch(ServiceException e) {
            LogUtils.getLog().logEvent(this, "err", e);
        }
        return false;
    }

    /**
     * Performs the same installed lookup as the other overload, but obtains the product service
     * itself and logs through WizardServices.
     */
    private boolean isBeanInstalled(String beanId, WizardServices services) {
        Boolean installed = null;

        try {
            ProductService productSvc =
                (ProductService)services.getService("productService");
            installed = (Boolean)productSvc.getProductBeanProperty(
                "/product.xml", beanId, "installed");
        }
        catch(ServiceException e) {
            // log error but assume that the bean has not been installed
            services.logEvent(this, "err", e);
            services.logEvent(this, "wrn",
                "could not determine installed state for bean " + beanId +
                " - assuming not installed");
            installed = Boolean.FALSE;
        }

        return installed.booleanValue();
    }

/**
    * <HEADER>
    * <DESCRIPTION>
    * Query before exiting the uninstaller
    * </DESCRIPTION>
    * <TYPE>
    * ACTION
    * </TYPE>
    * <EVENT_ADD>
    * com.installshield.event.ui.ISDialogQueryContext
    * </EVENT_ADD>
    * </HEADER>
    */

    public void queryExitUninstallFeature(ISDialogQueryContext context) {

        // Values here are read through resolver expressions on the services rather than from a
        // parsed product tree.
        TTYDisplay tty =
            ((ConsoleWizardUI)context.getWizardUI()).getTTY();
        context.getISFrame().getButton("next");


        String strActive1 = "false";

        // install status is resolved but not used
        context.getServices().resolveString("$P(feature1.installStatus)");

        // Lower-casing the resolved value means the whole-string test against false further down
        // ignores case.
        strActive1 = context.getServices().resolveString("$P(feature1.activeForUninstall)");
        strActive1 = strActive1.toLowerCase();


        String strActive64414 = "false";
        context.getServices().resolveString("$P(bean64414.installStatus)");

        strActive64414 = context.getServices().resolveString("$P(bean64414.activeForUninstall)");
        strActive64414 = strActive64414.toLowerCase();

        String strActive4069 = "false";
        context.getServices().resolveString("$P(bean4069.installStatus)");

        strActive4069 = context.getServices().resolveString("$P(bean4069.activeForUninstall)");
        strActive4069 = strActive4069.toLowerCase();

        String strActive78997 = "false";

        String strActive70846 = "false";
        // This bean's flag is read only when the stored OS name contains mac; elsewhere it stays
        // false and cannot count as a selection.
        if (osName.indexOf("mac") > -1) {
        context.getServices().resolveString("$P(bean70846.installStatus)");

        strActive70846 = context.getServices().resolveString("$P(bean70846.activeForUninstall)");
        strActive70846 = strActive70846.toLowerCase();
        }

        String strActive44384 = "false";
        context.getServices().resolveString("$P(bean44384.installStatus)");

        strActive44384 = context.getServices().resolveString("$P(bean44384.activeForUninstall)");
        strActive44384 = strActive44384.toLowerCase();

       // String.matches must match the whole value, so only an exact false, after lower-casing,
       // counts as unselected; this is the only place the method sets the context's return value.
       if ((strActive1.matches("false")) && (strActive64414.matches("false")) && (strActive4069.matches("false")) && (strActive78997.matches("false")) && (strActive70846.matches("false")) && (strActive44384.matches("false"))) {
          tty.printLine();
          tty.printLine("At least one feature must be selected");
          tty.printLine();
          context.setReturnValue(false);
       }

             // The compared string is a fixed literal, so the block below runs on every call.
             String strActionCommand = "buttonClicked";
              if		(strActionCommand.equalsIgnoreCase("buttonClicked")) {

                  // The stop step runs only when feature1 is selected, its installStatus resolves
                  // to exactly 3, and the stored OS name does not contain windows.
                  if ((context.resolveString("$P(feature1.activeForUninstall)").toLowerCase().matches("true")) && (context.resolveString("$P(feature1.installStatus)").matches("3")) && (! (osName.indexOf("windows") > -1))) {
                    Process killAll = null;
                    String killallPath = "";
                          try {
                             killallPath = context.resolveString("$V(VAR_KILLALL_PATH)");

                             String[] killallCmd = new String[3];

                             // Runtime.exec with a single string splits the joined command on
                             // whitespace into the program path, the signal option and the process
                             // name.
                             killallCmd[0] = killallPath + "/killall";
                             killallCmd[1] = "-QUIT";
                             killallCmd[2] = "3dm2";

                             killAll = Runtime.getRuntime().exec(killallCmd[0] + " " + killallCmd[1] + " " + killallCmd[2]);
                             tty.printLine();
                             tty.printLine("Please wait while 3dm2 is stopped...");
                             tty.printLine();
                             // Gives the signalled process 2000 ms to stop. The killall process
                             // is then waited on and its streams closed; its exit status is not
                             // read. Any failure is only logged, and the Linux step below still runs.
                             Thread.sleep(2000);
                             killAll.waitFor();
                             killAll.destroy();
                          }
                          catch (IOException e) {
                             context.getServices().logEvent(this, "err", e);
                          }
                          catch (InterruptedException e) {
                             context.getServices().logEvent(this, "err", e);
                          }
                          catch (Exception e) {
                             context.getServices().logEvent(this, "err", e);
                          }
                          // This runs after the stop attempt whether it succeeded or not; on Linux
                          // the vendor and architecture variables select at most one bean to set
                          // active, and unmatched combinations set none.
                          if (osName.indexOf("linux") > -1) {
                             // Each vendor and architecture pair maps to its own bean id, and each
                             // property write catches and logs its own failure so that an error
                             // does not escape the query.
                             if (context.resolveString("$V(LINUX_OS_VENDOR)").matches("redhat-release")) {
                                if (context.resolveString("$V(VAR_OS_ARCH)").matches("x86")) {
                                   try {
                                          ((ProductService)context.getService("productService")).setProductBeanProperty("/product.xml", "bean1208", "active", Boolean.TRUE);
                                   }
                                   catch(Exception e) {
                                      context.getServices().logEvent(this, "err", e);
                                   }
                                }
                                else  if (context.resolveString("$V(VAR_OS_ARCH)").matches("x64")) {
                                   try {
                                          ((ProductService)context.getService("productService")).setProductBeanProperty("/product.xml", "bean205", "active", Boolean.TRUE);
                                   }
                                   catch(Exception e) {
                                      context.getServices().logEvent(this, "err", e);
                                   }
                                }
                             }
                             else if (context.resolveString("$V(LINUX_OS_VENDOR)").matches("SuSE-release")) {
                                if (context.resolveString("$V(VAR_OS_ARCH)").matches("x86")) {
                                   try {
                                          ((ProductService)context.getService("productService")).setProductBeanProperty("/product.xml", "bean209", "active", Boolean.TRUE);
                                   }
                                   catch(Exception e) {
                                      context.getServices().logEvent(this, "err", e);
                                   }
                                }
                                else if (context.resolveString("$V(VAR_OS_ARCH)").matches("x64")) {
                                   try {
                                          ((ProductService)context.getService("productService")).setProductBeanProperty("/product.xml", "bean207", "active", Boolean.TRUE);
                                   }
                                   catch(Exception e) {
                                      context.getServices().logEvent(this, "err", e);
                                   }
                                }
                             }
                             else if (context.resolveString("$V(LINUX_OS_VENDOR)").matches("debian")) {
                                if (context.resolveString("$V(VAR_OS_ARCH)").matches("x86")) {
                                   try {
                                          ((ProductService)context.getService("productService")).setProductBeanProperty("/product.xml", "bean257", "active", Boolean.TRUE);
                                   }
                                   catch(Exception e) {
                                      context.getServices().logEvent(this, "err", e);
                                   }
                                }
                                else if (context.resolveString("$V(VAR_OS_ARCH)").matches("x64")) {
                                   try {
                                          ((ProductService)context.getService("productService")).setProductBeanProperty("/product.xml", "bean259", "active", Boolean.TRUE);
                                   }
                                   catch(Exception e) {
                                      context.getServices().logEvent(this, "err", e);
                                   }
                                }
                             }
                          }
               }
               else if ((context.resolveString("$P(feature1.activeForUninstall)").toLowerCase().matches("true")) && (context.resolveString("$P(feature1.installStatus)").matches("3")) && (osName.indexOf("windows") > -1)) {
                               // On Windows nothing is stopped by the code; the user is only shown
                               // a message asking them to exit a tray program, and the method
                               // returns without waiting for it.
                               tty.printLine();
                               tty.printMessage("WinAVAlarm needs to be stopped before uninstall of\n3dm2 can continue. Please right click on the 3ware\n(Windows Audible Visual Alarm) icon in the system \ntray then select exit.");
                               tty.printLine();
               }
             }
    }
}
