/*
 * Unchecked exception that carries one of five integer reason codes and an English message chosen
 * from that code at construction. Callers read getReason to branch on the code and getReasoning to
 * get the display text.
 */
package com.dordavio.blueprint.discoveryparent.discovery.exception;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class IdentityCheckException extends RuntimeException{

    public static final int BELONGS_TO_OWNER = 0;
    public static final int GENERIC_ERROR = 1;
    public static final int UNAUTHORIZED = 2;
    public static final int DOES_NOT_BELONG_TO_OWNER = 3;
    public static final int FAILED_TO_REMOVE_IDENTITY = 4;

    private String reasoning;
    private final int reason;

    public IdentityCheckException(@Reason int reason){

        this.reason = reason;
        // Runs after reason is set; a code outside the five constants matches no case and leaves
        // reasoning null.
        setReasoning(reason);

    }

    private void setReasoning(@Reason int reason){

        switch (reason){
            case BELONGS_TO_OWNER:
                reasoning = "This Energy Bridge already is connected to your account.";
                break;

            case DOES_NOT_BELONG_TO_OWNER:
                reasoning = "This Energy Bridge is connected to another account.";
                break;

            case GENERIC_ERROR:
                reasoning = "Unable to verify Energy Bridge.";
                break;

            case UNAUTHORIZED:
                reasoning = "Unauthorized.";
                break;

            case FAILED_TO_REMOVE_IDENTITY:
                reasoning = "Failed to remove identity off Energy Bridge.";
                break;

        }

    }

    public int getReason(){
        return reason;
    }

    public String getReasoning(){
        return reasoning;
    }

    /**
     * SOURCE retention means the IntDef only drives lint checks on the int parameters and is
     * absent from the compiled classes.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({BELONGS_TO_OWNER, GENERIC_ERROR, UNAUTHORIZED, DOES_NOT_BELONG_TO_OWNER, FAILED_TO_REMOVE_IDENTITY})
    public @interface Reason{}

}
