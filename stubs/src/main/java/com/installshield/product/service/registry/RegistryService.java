/* Stand-in of the installer runtime (a host program no registry serves): the installed-products (VPD) registry, kept in <installer.vpd>.properties. */
package com.installshield.product.service.registry;

import com.installshield.wizard.service.ServiceException;

import java.io.File;

public class RegistryService {
    public String getVpdFileName() throws ServiceException {
        return System.getProperty("installer.vpd",
                System.getProperty("user.home") + File.separator + ".installer" + File.separator + "vpd");
    }
}
