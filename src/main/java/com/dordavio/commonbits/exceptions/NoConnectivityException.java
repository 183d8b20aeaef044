/*
 * An IOException for missing connectivity. getMessage returns the given message, or a fixed advice
 * text when the no-argument constructor was used or the message is null.
 */
package com.dordavio.commonbits.exceptions;

import java.io.IOException;

public class NoConnectivityException extends IOException{
    private String message;

    public NoConnectivityException(String message){
        this.message = message;
    }

    public NoConnectivityException(){

    }

    @Override
    public String getMessage(){
        if (message != null) {
            return message;
        }
        return "No network available, please check your WiFi or Data connection";
    }
}
