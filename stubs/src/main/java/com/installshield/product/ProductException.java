/* Stand-in of the installer runtime (a host program no registry serves): the error of a product action. */
package com.installshield.product;

public class ProductException extends Exception {
    public ProductException(Throwable cause) {
        super(cause);
    }
}
