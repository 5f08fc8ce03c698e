/* Stand-in of the com.eaio.nativecall library, which no registry serves: no native code to load here. */
package com.eaio.nativecall;

public class NativeCall {
    public static void init() {
    }
}
