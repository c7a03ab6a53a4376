/*
 * Checked exception that callers must declare or catch, created with or without a detail message.
 */
package com.emc.d2fs.dctm.servlets;

public class D2HttpParameterNotFoundException extends Exception {
    public D2HttpParameterNotFoundException() {
        // Leaves the detail message unset, so getMessage returns null.
        super();
    }

    /**
     * @param message
     */
    public D2HttpParameterNotFoundException(String message) {
        super(message);
    }
}
