/* Stand-in of the installer runtime (a host program no registry serves): messages from the resource bundles shipped in stubs/. */
package com.installshield.util;

import java.text.MessageFormat;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class LocalizedStringResolver {
    public static String resolve(String bundle, String key) {
        return resolve(bundle, key, new String[0]);
    }

    public static String resolve(String bundle, String key, String[] args) {
        try {
            String text = ResourceBundle.getBundle(bundle).getString(key);
            return args.length == 0 ? text : MessageFormat.format(text, (Object[]) args);
        } catch (MissingResourceException e) {
            return key;
        }
    }
}
