/* Stand-in of the installer runtime (a host program no registry serves): the error of the variable database. */
package com.installshield.database;


public class ISDatabaseException extends RuntimeException {
    public ISDatabaseException(String msg) {
        super(msg);
    }
}
