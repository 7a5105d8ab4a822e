package com.galvivo.exception;

/**
 * An app error with a message for the user.
 */
public class BaseException extends Exception {
    public BaseException(String message) {
        super(message);
    }
}
