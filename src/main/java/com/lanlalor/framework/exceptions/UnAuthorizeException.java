/*
 * Checked exception carrying only a message and no cause.
 */
package com.lanlalor.framework.exceptions;

public class UnAuthorizeException extends Exception {

    public UnAuthorizeException(String message) {
        super(message);
    }
}
