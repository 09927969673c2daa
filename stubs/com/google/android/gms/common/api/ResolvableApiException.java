/*
 * Stand-in for Google Play services, an on-device host program that can't be had here: the
 * location settings check answers from the device's own LocationManager.
 */
package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.provider.Settings;

/** Location is off: the user can turn it on in the location settings. */
public class ResolvableApiException extends ApiException {

    public ResolvableApiException() {
        super(CommonStatusCodes.RESOLUTION_REQUIRED);
    }

    /** Opens the location settings; the activity hears back under requestCode. */
    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        activity.startActivityForResult(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS), requestCode);
    }
}
