package com.installshield.wizard.platform.win32.win32service;

import com.installshield.product.ProductAction;
import com.installshield.product.ProductActionSupport;
import com.installshield.product.ProductBuilderSupport;
import com.installshield.product.ProductException;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;

import java.util.Dictionary;
import java.util.Vector;

/**
 * This product action installs a service.
 */
public class WindowsService extends ProductAction {
    
    /**
     * May hold unresolved strings. It is resolved at install time into installedName.
     */
    private String name = "";
    private NTServiceConfig config = new NTServiceConfig();
    private boolean enableFailureActions = false;
    private Win2kServiceFailureActions failureActions = new Win2kServiceFailureActions();
    private String serviceDescription = "";
    private boolean startAfterInstalling = true;
    private Vector startArguments = new Vector();
    private boolean removeOnUninstall = false;
    /**
     * The resolved name recorded by install. uninstall deletes the service under this name and
     * never resolves name again.
     */
    private String installedName = "";
    
    /**
     * Sets the name of the service.
     * @param name java.lang.String
     */
    public void setName(String name) {
        this.name = name;
    }
    /**
     * Gets the name of the service.
     * @return java.lang.String
     */
    public java.lang.String getName() {
        return name;
    }
    /**
     * Sets the service configuration info.
     * @param config com.installshield.wizard.platform.win32.win32service.NTServiceConfig
     */
    public void setConfig(NTServiceConfig config) {
        this.config = config;
    }
    /**
     * Gets the service configuration info.
     * @return com.installshield.wizard.platform.win32.win32service.NTServiceConfig
     */
    public NTServiceConfig getConfig() {
        return config;
    }
        /**
     * Sets a flag indicating whether to enable Windows 2000 service failure actions.
     * @param enableFailureActions boolean
     */
    public void setEnableFailureActions(boolean enableFailureActions) {
        this.enableFailureActions = enableFailureActions;
    }
    /**
     * Gets a flag indicating whether to enable Windows 2000 service failure actions.
     * @return boolean
     */
    public boolean getEnableFailureActions() {
        return enableFailureActions;
    }
    /**
         * Sets the failure actions to be performed by the service.
     * @param failureActions com.installshield.wizard.platform.win32.win32service.Win2kServiceFailureActions
     */
    public void setFailureActions(Win2kServiceFailureActions failureActions) {
        this.failureActions = failureActions;
    }
    /**
     * Gets the failure actions to be performed by the service.
     * @return com.installshield.wizard.platform.win32.win32service.Win2kServiceFailureActions
     */
    public Win2kServiceFailureActions getFailureActions() {
        return failureActions;
    }
    /**
     * Sets the service description.
     * @param serviceDescription java.lang.String
     */
    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }
    /**
     * Gets the service description.
     * @return java.lang.String
     */
    public java.lang.String getServiceDescription() {
        return serviceDescription;
    }
    /**
     * Sets a flag indicating if the service should be started after is is installed.
     * @param startAfterInstalling boolean
     */
    public void setStartAfterInstalling(boolean startAfterInstalling) {
        this.startAfterInstalling = startAfterInstalling;
    }
    /**
     * Gets a flag indicating if the service should be started after is is installed.
     * @return boolean
     */
    public boolean getStartAfterInstalling() {
        return startAfterInstalling;
    }
    /**
     * Sets the start arguments.
     * @param arguments String[]
     */
    public void setStartArguments(String[] arguments) {
        // The old arguments are cleared first. A null array then throws in the loop and leaves the
        // list empty.
        startArguments.removeAllElements();
        for (int i = 0; i < arguments.length; i++){
            startArguments.addElement(arguments[i]);
        }
    }
    /**
     * Gets the start arguments.
     * @return String[]
     */
    public String[] getStartArguments(){
        // Returns a new array each call, so changing it does not touch the stored arguments.
        String arguments[] = new String[startArguments.size()];
        startArguments.copyInto(arguments);
        return arguments;
    }
    /**
     * Sets a flag indicating whether to remove the service during an uninstall.
     * @param removeOnUninstall boolean
     */
    public void setRemoveOnUninstall(boolean removeOnUninstall) {
        this.removeOnUninstall = removeOnUninstall;
    }
    /**
     * Gets a flag indicating whether to remove the service during an uninstall.
     * @return boolean
     */
    public boolean getRemoveOnUninstall() {
        return removeOnUninstall;
    }
    /**
     * Sets the name the service was installed with.
     * @param installedName java.lang.String
     */
    public void setInstalledName(String installedName) {
        this.installedName = installedName;
    }
    /**
     * Gets the name the service was installed with.
     * @return java.lang.String
     */
    public java.lang.String getInstalledName() {
        return installedName;
    }
    /**
     * Validates the service configuration and requires the Win32 service.
     */
    public void build(ProductBuilderSupport support) {
        // Validation runs before the win32Service requirement is registered.
        config.validateForBuild(support, this);
        support.putRequiredService("win32Service");
    }
    /**
     * Installs the service with the resolved settings.
     */
    public void install(ProductActionSupport support) throws ProductException {
        // Recorded before the service lookup, so installedName is set even when the install fails.
        installedName = resolveString(name);
        // The resolved values are passed on, and the stored config and failure actions keep their
        // unresolved strings.
        NTServiceConfig resolvedConfig = config.resolve(getServices());
        Win2kServiceFailureActions resolvedFailureActions = failureActions.resolve(getServices());
        try{
            Win32Service service = (Win32Service)getService("win32Service");
            String startArguments[] = getStartArguments();
            // Resolves the copy from getStartArguments in place, so the stored arguments stay
            // unresolved.
            resolveStrings(startArguments);
            Win32ServiceUtils.installService(service, installedName, resolvedConfig, enableFailureActions, resolvedFailureActions, resolveString(serviceDescription), startAfterInstalling, startArguments, this, this);
        }
        catch (ServiceException e){
            logEvent(this, "err", e);
            throw new ProductException(e);
        }
    }
    /**
     * Deletes the installed service if it should be removed on uninstall.
     */
    public void uninstall(ProductActionSupport support) throws ProductException {
        // With removeOnUninstall false, the service is left installed.
        if (!removeOnUninstall){
            return;
        }
        try{
            Win32Service service = (Win32Service)getService("win32Service");
            Win32ServiceUtils.deleteService(service, installedName, this, this);
        }
        catch (ServiceException e){
            support.logEvent(this, "err", "Unable to uninstall the Windows service: " + installedName);
        }
    }
    /**
     * Resolves a set of string values.
     */
    private void resolveStrings(String[] values){
        // A null array is ignored. Otherwise each element is replaced by its resolved value.
        if (values != null){
            for (int i = 0; i < values.length; i++){
                values[i] = resolveString(values[i]);
            }
        }
    }
    
    public Dictionary buildCategories() {
		// Adds the win32ppk category, with an empty value, to the superclass categories.
		Dictionary cats = super.buildCategories();
		cats.put("win32ppk", "");
		return cats;
	}
}
