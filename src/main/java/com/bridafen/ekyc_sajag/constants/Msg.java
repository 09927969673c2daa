/*
 * Messages shown to the user about consent and the client code, including a warning that the code
 * cannot be changed later.
 */
package com.bridafen.ekyc_sajag.constants;

public class Msg {
    public static final String CONSENT_NOT_SELECTED = "Please accept the consent to proceed";
    public static final String INVALID_CLIENT_CODE = "Please enter a valid client code (at least 3 characters)";
    public static final String DO_YOU_WANT_TO_UPDATE_CLIENT_CODE = "Do you want to update the client code? It can't be changed afterwards.";
}
