package com.dordavio.discovery.exception;

/**
 * Exception for invalid codes.
 */
public class InvalidCodesException extends Exception{

    /**
     * This is a checked exception, so callers must catch or declare it.
     */
    public InvalidCodesException(String message) {
        super(message);
    }
}
