/*
 * An IOException whose message defaults to a fixed no-network prompt.
 */
package com.dordavio.blueprint.commons.exceptions;

import java.io.IOException;

public class NoConnectivityException extends IOException {
    private String message;

    public NoConnectivityException(String message) {
        this.message = message;
    }

    public NoConnectivityException() {
    }

    @Override
    public String getMessage() {
        // A null message, from the no-argument constructor or a null argument, selects that
        // default.
        if (message == null) {
            return "No network available, please check your WiFi or Data connection";
        }

        return message;
    }
}
