/* Stand-in of the installer runtime (a host program no registry serves): opens a URL with java.awt.Desktop, or logs it where there is none. */
package com.installshield.util;

import java.awt.Desktop;
import java.awt.GraphicsEnvironment;
import java.io.IOException;
import java.net.URI;

public class BrowserLauncher {
    public static void openURL(String url) throws IOException {
        if (!GraphicsEnvironment.isHeadless() && Desktop.isDesktopSupported()
                && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
            Desktop.getDesktop().browse(URI.create(url));
        } else {
            LogUtils.getLog().logEvent(null, "msg", "open browser: " + url);
        }
    }
}
