/*
 * Stand-in for Google Play services, an on-device host program that can't be had here: the
 * location settings check answers from the device's own LocationManager.
 */
package com.google.android.gms.location;

public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    /** Only high accuracy (GPS) is checked here. */
    public LocationRequest setPriority(int priority) {
        return this;
    }
}
