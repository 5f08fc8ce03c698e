/* Stand-in of the installer runtime (a host program no registry serves): product bean properties, summaries and the VPD record of what is installed. */
package com.installshield.product.service.product;

import com.installshield.product.ProductBean;
import com.installshield.product.ProductFeature;
import com.installshield.product.ProductTree;
import com.installshield.product.SoftwareObject;
import com.installshield.product.service.registry.RegistryService;
import com.installshield.util.LocalizedStringResolver;
import com.installshield.wizard.Wizard;
import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * In this stub the VPD is a properties file that maps the root bean id, a dot and the bean id to
 * the install location, and readVpd and writeVpd reread it on every call. writeVpd on uninstall
 * fills the removed set that summary type 4 lists, so it must run before that summary is asked
 * for.
 */
public class ProductService {
    private final ProductTree tree;
    /** The software objects that this uninstall removed. */
    private final Set<ProductBean> removed = new HashSet<ProductBean>();

    public ProductService(ProductTree tree) {
        this.tree = tree;
    }

    private ProductBean bean(String beanId) throws ServiceException {
        ProductBean bean = tree.getBean(beanId);
        if (bean == null) {
            throw new ServiceException("no product bean " + beanId);
        }
        return bean;
    }

    /**
     * Every url argument of this stub is ignored, and the one tree given to the constructor is
     * always used.
     */
    public Object getProductBeanProperty(String url, String beanId, String property) throws ServiceException {
        return WizardServices.property(bean(beanId), property);
    }

    public void setProductBeanProperty(String url, String beanId, String property, Object value) throws ServiceException {
        try {
            Wizard.setProperty(bean(beanId), property, String.valueOf(value));
        } catch (Exception e) {
            throw new ServiceException(e);
        }
    }

    public ProductTree getSoftwareObjectTree(String url, String[] properties) throws ServiceException {
        return tree;
    }

    /** The software objects that the install would install, in tree order. */
    public SoftwareObject[] getCurrentSoftwareObjectInstallSequence(String url) throws ServiceException {
        List<SoftwareObject> list = new ArrayList<SoftwareObject>();
        for (ProductBean b : tree.getBeans()) {
            if (b instanceof SoftwareObject && b.isActiveInTree()) {
                list.add((SoftwareObject) b);
            }
        }
        return list.toArray(new SoftwareObject[list.size()]);
    }

    /** Type 1 before install, 2 after it, 3 before uninstall, 4 after it (what it removed); "summary.msg" lists the features. */
    public Properties getProductSummary(String url, int type, String format) throws ServiceException {
        StringBuilder items = new StringBuilder();
        for (ProductBean b : tree.getBeans()) {
            if (b instanceof ProductFeature && (type <= 2 ? b.isActiveInTree() : type == 4 ? removed.contains(b)
                    : ((SoftwareObject) b).isActiveForUninstall() && ((SoftwareObject) b).isInstalled())) {
                items.append("<li>").append(b.getDisplayName()).append("</li>");
            }
        }
        Properties p = new Properties();
        p.setProperty("summary.msg", LocalizedStringResolver.resolve("com.installshield.product.i18n.ProductResources",
                "ProductSummary.type" + type, new String[] {tree.getRoot().getDisplayName(),
                    tree.getRoot().getAbsoluteInstallLocation(), items.toString()}));
        return p;
    }

    private static File vpd(String suffix) throws ServiceException {
        return new File(new RegistryService().getVpdFileName() + suffix + ".properties");
    }

    private static Properties load(File file) throws ServiceException {
        Properties p = new Properties();
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                p.load(in);
            } catch (IOException e) {
                throw new ServiceException(e);
            }
        }
        return p;
    }

    /** Marks each software object that the VPD file records as installed; to uninstall, where it was installed. */
    public void readVpd(boolean uninstall) throws ServiceException {
        Properties p = load(vpd(""));
        for (ProductBean b : tree.getBeans()) {
            if (b instanceof SoftwareObject) {
                String location = p.getProperty(tree.getRoot().getBeanId() + "." + b.getBeanId());
                ((SoftwareObject) b).setInstalled(location != null);
                if (uninstall && location != null) {
                    b.setInstallLocation(location);
                }
            }
        }
    }

    /** Records the installed (or, on uninstall, the removed) software objects in the VPD file. */
    public void writeVpd(boolean uninstall) throws ServiceException {
        Properties p = load(vpd(""));
        for (ProductBean b : tree.getBeans()) {
            if (b instanceof SoftwareObject) {
                SoftwareObject so = (SoftwareObject) b;
                String key = tree.getRoot().getBeanId() + "." + b.getBeanId();
                if (!uninstall && so.isActiveInTree()) {
                    so.setInstalled(true);
                    p.setProperty(key, so.getAbsoluteInstallLocation());
                } else if (uninstall && so.isActiveForUninstall() && so.isInstalled()) {
                    removed.add(b);
                    so.setInstalled(false);
                    p.remove(key);
                }
            }
        }
        store(p, vpd(""), "installed products");
    }

    private static void store(Properties p, File file, String comment) throws ServiceException {
        file.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            p.store(out, comment);
        } catch (IOException e) {
            throw new ServiceException(e);
        }
    }

    /** Records the wizard's variables, as the install ended with them, beside the VPD file. */
    public void writeVariables(Map<String, String> variables) throws ServiceException {
        Properties p = new Properties();
        p.putAll(variables);
        store(p, vpd(".variables"), "wizard variables of the install");
    }

    /** Sets the variables that the install recorded. */
    public void readVariables(Map<String, String> variables) throws ServiceException {
        Properties p = load(vpd(".variables"));
        for (String name : p.stringPropertyNames()) {
            variables.put(name, p.getProperty(name));
        }
    }
}
