/* Stand-in of the installer runtime (a host program no registry serves): the install log. */
package com.installshield.util;

import java.util.ArrayList;
import java.util.List;

public class Log {
    public final List<String> entries = new ArrayList<String>();

    public void logEvent(Object source, String type, Object message) {
        if (message instanceof Throwable) {
            message = message.toString();
        }
        String line = type + ": " + (source == null ? "" : source.getClass().getName() + ": ") + message;
        entries.add(line);
        System.err.println(line);
    }
}
