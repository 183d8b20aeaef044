/*
 * Checked exception that carries only a caller-supplied message.
 */
package com.dordavio.blueprint.discoveryparent.discovery.exception;

public class InvalidCodesException extends Exception{

    public InvalidCodesException(String message){
        super(message);
    }

}
