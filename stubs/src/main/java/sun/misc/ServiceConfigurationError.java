/* Stand-in of sun.misc.ServiceConfigurationError, gone from current JDKs; patched into jdk.unsupported at run time. */
package sun.misc;

public class ServiceConfigurationError extends Error {
    public ServiceConfigurationError(String msg) {
        super(msg);
    }
}
