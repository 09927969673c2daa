/*
 * Stand-in for Google Play services, an on-device host program that can't be had here: the
 * location settings check answers from the device's own LocationManager.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    private final int statusCode;

    public ApiException(int statusCode) {
        super("Status " + statusCode);
        this.statusCode = statusCode;
    }

    public int getStatusCode() {
        return statusCode;
    }
}
