/*
 * Stand-in for Google Play services, an on-device host program that can't be had here: the
 * location settings check answers from the device's own LocationManager.
 */
package com.google.android.gms.tasks;

public interface OnCanceledListener {
    void onCanceled();
}
