/*
 * Checked exception; the constructor takes the cause first, then the message.
 */
package com.lanlalor.framework.exceptions;

public class InternetAccessException extends Exception {

    public InternetAccessException(Throwable cause, String message) {
        super(message, cause);
    }
}
