/*
 * Stand-in for Google Play services, an on-device host program that can't be had here: the
 * location settings check answers from the device's own LocationManager.
 */
package com.google.android.gms.common.api;

public class CommonStatusCodes {
    /** The user can fix the failure: ResolvableApiException shows how. */
    public static final int RESOLUTION_REQUIRED = 6;
}
