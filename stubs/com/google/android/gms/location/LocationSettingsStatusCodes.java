/*
 * Stand-in for Google Play services, an on-device host program that can't be had here: the
 * location settings check answers from the device's own LocationManager.
 */
package com.google.android.gms.location;

public class LocationSettingsStatusCodes {
    /** The settings can't be changed on this device. */
    public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502;
}
