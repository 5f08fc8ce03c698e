/* Stand-in of the installer runtime (a host program no registry serves): installs and deletes a Windows service through Win32Service. */
package com.installshield.wizard.platform.win32.win32service;

import com.installshield.product.ProductAction;
import com.installshield.wizard.platform.win32.Win32Service;
import com.installshield.wizard.service.ServiceException;

public class Win32ServiceUtils {
    public static void installService(Win32Service service, String name, NTServiceConfig config,
            boolean enableFailureActions, Win2kServiceFailureActions failureActions, String description,
            boolean start, String[] arguments, ProductAction log, Object source) throws ServiceException {
        service.createService(name, config.getDisplayName(), config.getBinaryPath(), config.getStartType());
        if (enableFailureActions) {
            service.setValue(name, "FailureActions", failureActions.toString());
        }
        service.setValue(name, "Description", description);
        if (start) {
            service.startService(name, arguments);
        }
        log.logEvent(source, "msg", "installed Windows service " + name);
    }

    public static void deleteService(Win32Service service, String name, ProductAction log, Object source)
            throws ServiceException {
        service.stopService(name);
        service.deleteService(name);
        log.logEvent(source, "msg", "deleted Windows service " + name);
    }
}
