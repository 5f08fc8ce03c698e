/* Stand-in of the com.eaio.nativecall library, which no registry serves: a native function returning int; MsiQueryProductStateA answers from the registry file (5 installed, -1 unknown). */
package com.eaio.nativecall;

import com.installshield.wizard.platform.win32.Win32RegistryService;

public class IntCall {

    public IntCall(String dll, String function) {
        if (!function.equals("MsiQueryProductStateA")) {
            throw new UnsatisfiedLinkError(dll + "!" + function);
        }
    }

    public int executeCall(Object[] args) throws Exception {
        String key = "SOFTWARE\\Microsoft\\Windows\\CurrentVersion\\Uninstall\\" + args[0];
        return new Win32RegistryService().keyExists(4, key) ? 5 : -1;
    }

    public void destroy() {
    }
}
