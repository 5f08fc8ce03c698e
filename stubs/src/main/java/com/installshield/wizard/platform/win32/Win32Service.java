/* Stand-in of the installer runtime (a host program no registry serves): the Windows service manager; each service is recorded in the registry file under HKLM SYSTEM\CurrentControlSet\Services\<name>. */
package com.installshield.wizard.platform.win32;

import com.installshield.wizard.service.ServiceException;

public class Win32Service {
    private static final int HKLM = 4;
    private final Win32RegistryService registry = new Win32RegistryService();

    private static String key(String name) {
        return "SYSTEM\\CurrentControlSet\\Services\\" + name;
    }

    public boolean serviceExists(String name) throws ServiceException {
        return registry.keyExists(HKLM, key(name));
    }

    public void createService(String name, String displayName, String imagePath, int startType) throws ServiceException {
        if (serviceExists(name)) {
            throw new ServiceException("service already exists: " + name);
        }
        registry.setStringValue(HKLM, key(name), "DisplayName", false, displayName);
        registry.setStringValue(HKLM, key(name), "ImagePath", false, imagePath);
        registry.set32BitValue(HKLM, key(name), "Start", startType);
    }

    public void setValue(String name, String value, String data) throws ServiceException {
        registry.setStringValue(HKLM, key(name), value, false, data);
    }

    /**
     * Only records the joined arguments and a Running value of 1 in the registry file; no process
     * is started, unlike the Windows service manager, which launches the service's ImagePath
     * program.
     */
    public void startService(String name, String[] args) throws ServiceException {
        StringBuilder b = new StringBuilder();
        for (String a : args) {
            b.append(b.length() == 0 ? "" : " ").append(a);
        }
        setValue(name, "StartArguments", b.toString());
        registry.set32BitValue(HKLM, key(name), "Running", 1);
    }

    public void stopService(String name) throws ServiceException {
        registry.set32BitValue(HKLM, key(name), "Running", 0);
    }

    public void deleteService(String name) throws ServiceException {
        registry.deleteKey(HKLM, "SYSTEM\\CurrentControlSet\\Services", name, true);
    }
}
