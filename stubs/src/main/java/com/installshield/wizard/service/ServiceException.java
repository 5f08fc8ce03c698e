/* Stand-in of the installer runtime (a host program no registry serves): the error a runtime service throws. */
package com.installshield.wizard.service;

public class ServiceException extends Exception {
    public ServiceException(String msg) {
        super(msg);
    }

    public ServiceException(Throwable cause) {
        super(cause);
    }
}
