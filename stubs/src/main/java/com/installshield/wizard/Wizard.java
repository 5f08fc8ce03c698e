/* Stand-in of the installer runtime (a host program no registry serves): the host's start. It loads the running part's /wizard.xml and /product.xml, creates the part's classes and runs the sequence: actions, dialogs (Swing, or -console), the install step (-uninstall: the uninstall step). Options: -console, -uninstall, -V NAME=value, -options-record FILE. */
package com.installshield.wizard;

import com.installshield.event.ISOptionsContext;
import com.installshield.event.ui.ISDialogQueryContext;
import com.installshield.product.Product;
import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBean;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.product.ProductService;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.ui.controls.ISButton;
import com.installshield.ui.controls.ISCheckBox;
import com.installshield.ui.controls.ISFlowLabel;
import com.installshield.ui.controls.ISFrame;
import com.installshield.ui.controls.ISHtmlControl;
import com.installshield.ui.controls.ISTextField;
import com.installshield.wizard.console.ConsoleWizardUI;
import com.installshield.wizard.platform.win32.Win32RegistryService;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;
import com.installshield.wizard.service.file.FileService;
import com.installshield.wizard.service.system.SystemUtilService;
import com.installshield.wizard.swing.SwingWizardUI;

import java.awt.GraphicsEnvironment;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.JComponent;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Drives the wizard from the class path's /wizard.xml and /product.xml: the constructor reads the
 * options and loads the beans, run() walks the sequence (showing dialogs, executing actions and
 * calling installStep()), and dialog handlers are reached by reflection on method names.
 */
public class Wizard {
    private static final String UNINSTALL_KEY = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall";
    private final WizardServices services = new WizardServices(this);
    private final WizardTree tree = new WizardTree();
    private final List<WizardBean> sequence = new ArrayList<WizardBean>();
    private final List<WizardDialog> shown = new ArrayList<WizardDialog>();
    private final ProductTree productTree;
    private final WizardUI ui;
    private boolean uninstall;
    private String optionsRecord;

    public static void main(String[] args) throws Exception {
        presentPlatform();
        System.exit(new Wizard(args).run() ? 0 : 1);
    }

    /** Presents the platform given as installer.os.name / .version / .arch once the JVM's process and font support have started under the real one. */
    private static void presentPlatform() throws Exception {
        String[] names = {"os.name", "os.version", "os.arch"};
        boolean given = false;
        for (String name : names) {
            given |= System.getProperty("installer." + name) != null;
        }
        if (!given) {
            return;
        }
        Class.forName("java.lang.ProcessImpl");
        if (!GraphicsEnvironment.isHeadless()) {
            GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames();
        }
        for (String name : names) {
            System.setProperty(name, System.getProperty("installer." + name, System.getProperty(name)));
        }
    }

    public Wizard(String[] args) throws Exception {
        boolean console = false;
        List<String> variables = new ArrayList<String>();
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("-console")) {
                console = true;
            } else if (args[i].equals("-uninstall")) {
                uninstall = true;
            } else if (args[i].equals("-V") && i + 1 < args.length) {
                variables.add(args[++i]);
            } else if (args[i].equals("-options-record") && i + 1 < args.length) {
                optionsRecord = args[++i];
            } else {
                // The public multi-platform installer runtime also accepts -silent and -options
                // FILE for unattended runs; this stub rejects them, and any other unlisted option,
                // with this usage error.
                throw new IllegalArgumentException("usage: [-console] [-uninstall] [-V NAME=value]... [-options-record FILE]");
            }
        }
        ui = console ? new ConsoleWizardUI() : new SwingWizardUI();
        productTree = ProductTree.load(resource("/product.xml"), services);
        ProductService productService = new ProductService(productTree);
        services.services.put("productService", productService);
        services.services.put("fileService", new FileService());
        services.services.put("win32RegistryService", new Win32RegistryService());
        services.services.put("win32Service", new Win32Service());
        services.services.put("registryService", new RegistryService());
        services.services.put("systemUtilService", new SystemUtilService());
        productService.readVpd(uninstall);
        load(DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(resource("/wizard.xml")).getDocumentElement());
        if (uninstall) {
            productService.readVariables(services.getISDatabase().variables);
        }
        for (String v : variables) {
            int eq = v.indexOf('=');
            services.getISDatabase().setVariableValue(v.substring(0, eq), v.substring(eq + 1));
        }
    }

    private static InputStream resource(String name) {
        InputStream in = Wizard.class.getResourceAsStream(name);
        if (in == null) {
            throw new IllegalStateException("no " + name + " on the class path");
        }
        return in;
    }

    private void load(Element root) throws Exception {
        for (Element e : children(root)) {
            String tag = e.getTagName();
            if (tag.equals("variable")) {
                services.getISDatabase().setVariableValue(e.getAttribute("name"), e.getAttribute("value"));
            } else if (tag.equals("setupfile")) {
                services.getISDatabase().getDatabaseDef().setupFiles.put(e.getAttribute("name"), e.getAttribute("path"));
            } else {
                WizardBean bean = tag.equals("install") ? new WizardBean() : tag.equals("dialog") ? new WizardDialog()
                        : (WizardBean) Class.forName(e.getAttribute("class")).newInstance();
                bean.wizard = this;
                bean.setBeanId(tag);
                bean.setMode("both");
                if (bean instanceof WizardDialog) {
                    loadDialog((WizardDialog) bean, e);
                }
                NamedNodeMap attributes = e.getAttributes();
                for (int i = 0; i < attributes.getLength(); i++) {
                    Node a = attributes.item(i);
                    if (a.getNodeName().equals("id")) {
                        bean.setBeanId(a.getNodeValue());
                    } else if (!a.getNodeName().matches("class|swing|console|frame|frameHandler|title")) {
                        setProperty(bean, a.getNodeName(), a.getNodeValue());
                    }
                }
                tree.beans.put(bean.getBeanId(), bean);
                sequence.add(bean);
            }
        }
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<Element>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                list.add((Element) n);
            }
        }
        return list;
    }

    private static Object create(String className) throws Exception {
        return className.length() == 0 ? null : Class.forName(className).newInstance();
    }

    private void loadDialog(final WizardDialog d, Element e) throws Exception {
        d.swing = create(e.getAttribute("swing"));
        d.console = create(e.getAttribute("console"));
        d.frameHandler = create(e.getAttribute("frameHandler"));
        d.frameName = e.getAttribute("frame");
        d.frame = new ISFrame(e.getAttribute("title"));
        for (Element c : children(e)) {
            final String name = c.getAttribute("name");
            String text = services.resolveString(c.getAttribute("text"));
            JComponent control;
            if (c.getTagName().equals("button")) {
                final ISButton button = new ISButton(text);
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        if (control(d, "buttonClicked" + name) == null) {
                            navigate(name);
                        }
                    }
                });
                d.frame.buttons.put(name, button);
                continue;
            } else if (c.getTagName().equals("checkbox")) {
                final ISCheckBox box = new ISCheckBox(text);
                box.setSelected(Boolean.parseBoolean(c.getAttribute("selected")));
                box.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        control(d, (box.isSelected() ? "checked" : "unchecked") + name);
                    }
                });
                control = box;
            } else if (c.getTagName().equals("feature")) {
                final ProductBean feature = productTree.getBean(name);
                final ISCheckBox box = new ISCheckBox(services.resolveString(feature.getDisplayName()));
                box.setSelected(feature.isActive());
                box.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        feature.setActive(box.isSelected());
                    }
                });
                control = box;
            } else if (c.getTagName().equals("textfield")) {
                control = new ISTextField(c.getAttribute("variable"));
            } else if (c.getTagName().equals("html")) {
                control = new ISHtmlControl();
            } else {
                control = new ISFlowLabel(text);
            }
            d.panel.addControl(name, control);
        }
        if (d.frame.buttons.isEmpty()) {
            for (String name : new String[] {"back", "next", "cancel"}) {
                final String nav = name;
                ISButton button = new ISButton(Character.toUpperCase(name.charAt(0)) + name.substring(1));
                button.addActionListener(new ActionListener() {
                    public void actionPerformed(ActionEvent event) {
                        navigate(nav);
                    }
                });
                d.frame.buttons.put(name, button);
            }
        }
    }

    private void navigate(String button) {
        SwingWizardUI swing = (SwingWizardUI) ui;
        if (button.equals("back")) {
            swing.doPrevious();
        } else if (button.equals("cancel")) {
            swing.doCancel();
        } else {
            swing.doNext();
        }
    }

    private Object control(WizardDialog d, String method) {
        Object context = handle(d.swing, method, d);
        return context != null ? context : handle(d.frameHandler, method, d);
    }

    /** Calls the handler's method by the runtime's naming convention; the context it was given, or null. */
    public Object handle(Object handler, String method, WizardDialog d) {
        if (handler == null) {
            return null;
        }
        for (Method m : handler.getClass().getMethods()) {
            if (m.getName().equals(method) && m.getParameterTypes().length == 1) {
                try {
                    Object context = m.getParameterTypes()[0].getConstructor(Wizard.class, WizardDialog.class)
                            .newInstance(this, d);
                    if (context instanceof ISOptionsContext) {
                        ((ISOptionsContext) context).valueType = 2;
                    }
                    m.invoke(handler, context);
                    return context;
                } catch (InvocationTargetException e) {
                    services.logEvent(handler, "err", e.getCause());
                    e.getCause().printStackTrace();
                    return null;
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return null;
    }

    private boolean console() {
        return ui instanceof ConsoleWizardUI;
    }

    private boolean shows(WizardBean b) {
        if (!(b instanceof WizardDialog) || !b.runs(uninstall)) {
            return false;
        }
        WizardDialog d = (WizardDialog) b;
        return console() ? d.console != null : d.swing != null || d.frameHandler != null;
    }

    /** Shows the dialog until it is left; "next" only when queryExit let it go. */
    public String showDialog(WizardDialog d) {
        for (JComponent c : d.panel.controls.values()) {
            if (c instanceof ISTextField) {
                ((ISTextField) c).setText(services.resolveString("$V(" + ((ISTextField) c).variable + ")"));
            }
        }
        if (!console()) {
            handle(d.swing, "initializeUI" + d.getName(), d);
            handle(d.frameHandler, "initializeUI" + d.frameName, d);
        }
        Object handler = console() ? d.console : d.swing;
        while (true) {
            String nav = ui.show(this, d);
            if (!nav.equals("next")) {
                return nav;
            }
            for (JComponent c : d.panel.controls.values()) {
                if (c instanceof ISTextField) {
                    services.getISDatabase().variables.put(((ISTextField) c).variable, ((ISTextField) c).getText());
                }
            }
            Object query = handle(handler, "queryExit" + d.getName(), d);
            if (query instanceof ISDialogQueryContext && !((ISDialogQueryContext) query).getReturnValue()) {
                continue;
            }
            handle(handler, "exited" + d.getName(), d);
            return nav;
        }
    }

    /** Runs the sequence; false when it was cancelled or the install step failed. */
    public boolean run() throws Exception {
        int i = 0;
        while (i < sequence.size()) {
            WizardBean b = sequence.get(i);
            if (shows(b)) {
                String nav = showDialog((WizardDialog) b);
                if (nav.equals("cancel")) {
                    System.out.println("The wizard was cancelled.");
                    return false;
                }
                if (nav.equals("back")) {
                    int j = i - 1;
                    while (j >= 0 && !shows(sequence.get(j))) {
                        j--;
                    }
                    i = j < 0 ? i : j;
                    continue;
                }
                shown.add((WizardDialog) b);
            } else if (b instanceof WizardAction && b.runs(uninstall)) {
                try {
                    ((WizardAction) b).execute(new WizardBeanEvent(this));
                } catch (RuntimeException e) {
                    services.logEvent(b, "err", e);
                }
            } else if (b.getClass() == WizardBean.class && b.runs(uninstall) && !installStep()) {
                return false;
            }
            i++;
        }
        if (optionsRecord != null) {
            Writer out = new FileWriter(optionsRecord);
            for (WizardDialog d : shown) {
                for (Object handler : new Object[] {d.swing, d.console}) {
                    Object context = handle(handler, "generateOptionsEntries" + d.getName(), d);
                    for (Object entry : context == null ? Collections.emptyList() : ((ISOptionsContext) context).getOptionEntries()) {
                        out.write(entry + "\n");
                    }
                }
            }
            out.close();
        }
        if (!uninstall) {
            ((ProductService) services.getService("productService")).writeVariables(services.getISDatabase().variables);
        }
        if (((SystemUtilService) services.getService("systemUtilService")).isRebootRequired()) {
            System.out.println("A reboot is required to complete the " + (uninstall ? "uninstall." : "install."));
        }
        System.out.println("The wizard has finished.");
        return true;
    }

    /** Builds each bean, then installs (or replaces, or with -uninstall uninstalls) the active product actions. */
    public boolean installStep() throws ServiceException {
        WizardBuilderSupport wizardSupport = new WizardBuilderSupport();
        for (WizardBean b : sequence) {
            b.build(wizardSupport);
        }
        ProductBuilderSupport productSupport = new ProductBuilderSupport();
        List<ProductAction> actions = new ArrayList<ProductAction>();
        for (ProductBean b : productTree.getBeans()) {
            if (b instanceof ProductAction) {
                ((ProductAction) b).build(productSupport);
                actions.add((ProductAction) b);
            }
        }
        wizardSupport.requiredServices.addAll(productSupport.requiredServices);
        for (String name : wizardSupport.requiredServices) {
            if (!services.services.containsKey(name)) {
                productSupport.errors.add("required service missing: " + name);
            }
        }
        if (!productSupport.errors.isEmpty()) {
            services.logEvent(this, "err", "build failed: " + productSupport.errors);
            return false;
        }
        Product product = (Product) productTree.getRoot();
        Win32RegistryService registry = (Win32RegistryService) services.getService("win32RegistryService");
        ProductService productService = (ProductService) services.getService("productService");
        ProductActionSupport support = new ProductActionSupport();
        if (uninstall) {
            Collections.reverse(actions);
        }
        boolean replace = product.isInstalled();
        for (ProductAction a : actions) {
            ProductBean owner = a;
            while (!(owner instanceof SoftwareObject)) {
                owner = productTree.getParent(owner);
            }
            SoftwareObject so = (SoftwareObject) owner;
            try {
                if (!uninstall && a.isActiveInTree()) {
                    System.out.println((replace ? "Replacing: " : "Installing: ") + services.resolveString(a.getDisplayName()));
                    if (replace) {
                        a.replace(a, support);
                    } else {
                        a.install(support);
                    }
                } else if (uninstall && so.isInstalled() && so.isActiveForUninstall()) {
                    System.out.println("Uninstalling: " + services.resolveString(a.getDisplayName()));
                    a.uninstall(support);
                }
            } catch (ProductException e) {
                services.logEvent(a, "err", e);
            }
        }
        productService.writeVpd(uninstall);
        String productKey = UNINSTALL_KEY + "\\" + product.getUninstallKey();
        if (product.getUninstallKey().length() > 0) {
            if (!uninstall) {
                registry.setStringValue(4, productKey, "DisplayName", false, services.resolveString(product.getDisplayName()));
                registry.setStringValue(4, productKey, "UninstallString", false,
                        product.getAbsoluteInstallLocation() + "\\_uninst\\uninstaller.exe");
            } else if (product.isActiveForUninstall() && registry.keyExists(4, productKey)) {
                registry.deleteKey(4, UNINSTALL_KEY, product.getUninstallKey(), true);
            }
        }
        return true;
    }

    public WizardUI getUI() {
        return ui;
    }

    public WizardTree getWizardTree() {
        return tree;
    }

    public WizardServices getServices() {
        return services;
    }

    /** The bean of $P: the product root for no id, else a product bean or a wizard bean. */
    public Object findBean(String beanId) {
        if (beanId == null) {
            return productTree.getRoot();
        }
        Object bean = productTree.getBean(beanId);
        return bean != null ? bean : tree.getBean(beanId);
    }

    /** The file a setup file of the definition stands for on this machine, or null. */
    public String getRuntimeFileResourceLocation(String storageKey, boolean extract, WizardServices services) {
        String path = services.getISDatabase().getDatabaseDef().setupFiles.get(storageKey);
        return path == null ? null : new File(services.resolveString(path)).getAbsolutePath();
    }

    /** Sets a bean property (a.b sets b of the bean's a) through its setter. */
    public static void setProperty(Object bean, String name, String value) throws Exception {
        int dot = name.indexOf('.');
        if (dot > 0) {
            setProperty(WizardServices.property(bean, name.substring(0, dot)), name.substring(dot + 1), value);
            return;
        }
        String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
        for (Method m : bean.getClass().getMethods()) {
            if (m.getName().equals(setter) && m.getParameterTypes().length == 1) {
                Class<?> t = m.getParameterTypes()[0];
                m.invoke(bean, t == boolean.class || t == Boolean.class ? (Object) Boolean.valueOf(value)
                        : t == int.class ? (Object) Integer.valueOf(value)
                        : t == String[].class ? (Object) (value.length() == 0 ? new String[0] : value.split(","))
                        : value);
                return;
            }
        }
        throw new NoSuchMethodException(bean.getClass().getName() + "." + setter);
    }
}
