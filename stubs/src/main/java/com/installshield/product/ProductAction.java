/* Stand-in of the installer runtime (a host program no registry serves): the base of the product actions run by the install step. */
package com.installshield.product;

import com.installshield.wizard.service.ServiceException;
import com.installshield.wizard.service.WizardServices;

import java.util.Dictionary;
import java.util.Hashtable;

public class ProductAction extends ProductBean {
    public void build(ProductBuilderSupport support) {
    }

    public void install(ProductActionSupport support) throws ProductException {
    }

    public void uninstall(ProductActionSupport support) throws ProductException {
    }

    /** Called instead of install when the product is already installed. */
    public void replace(ProductAction old, ProductActionSupport support) throws ProductException {
        install(support);
    }

    public WizardServices getServices() {
        return services;
    }

    public Object getService(String name) throws ServiceException {
        return services.getService(name);
    }

    public String resolveString(String text) {
        return services.resolveString(text);
    }

    public void logEvent(Object source, String type, Object message) {
        services.logEvent(source, type, message);
    }

    public Dictionary buildCategories() {
        return new Hashtable();
    }
}
