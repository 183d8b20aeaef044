/*
 * Holds two string key constants for push registration state.
 */
package com.dordavio.blueprint.tools.gcm;

public class RegistrationPreferences {
    public static final String REGISTRATION_COMPLETE = "registrationComplete";
    public static final String SENT_TOKEN_TO_SERVER = "sentTokenToServer";
}
