/*
 * A runtime exception that carries an integer reason code. At construction it turns codes 0
 * through 4 into a matching sentence stored in reasoning.
 */
package com.dordavio.discovery.exception;

public class IdentityCheckException extends RuntimeException{

    private final int reason;
    private String reasoning;


    public IdentityCheckException(int reason){
        super();
        this.reason = reason;

        applyReasoning(reason);
    }

    private void applyReasoning(int reason){
        // Any code outside 0 to 4 leaves reasoning null, while getReason still returns the code.
        switch (reason){
            case 0:
                reasoning = "This Energy Bridge already is connected to your account.";
                break;
            case 1:
                reasoning = "Unable to verify Energy Bridge.";
                break;
            case 2:
                reasoning = "Unauthorized.";
                break;
            case 3:
                reasoning = "This Energy Bridge is connected to another account.";
                break;
            case 4:
                reasoning = "Failed to remove identity off Energy Bridge.";
                break;
        }
    }

    public int getReason(){
        return reason;
    }
}
