/*
 * Stand-in for Google Play services, an on-device host program that can't be had here: the
 * location settings check answers from the device's own LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
