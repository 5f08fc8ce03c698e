/* Stand-in of the installer runtime (a host program no registry serves): access to the install log. */
package com.installshield.util;

public class LogUtils {
    private static final Log LOG = new Log();

    public static Log getLog() {
        return LOG;
    }
}
