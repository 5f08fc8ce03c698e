/* Stand-in of the installer runtime (a host program no registry serves): captions with an & mnemonic marker. */
package com.installshield.util;

public class MnemonicString {
    public static String stripMn(String caption) {
        int i = caption.indexOf('&');
        return i < 0 ? caption : caption.substring(0, i) + caption.substring(i + 1);
    }
}
