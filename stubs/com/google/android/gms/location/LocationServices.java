// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.location;
import android.content.Context;
public class LocationServices { public static SettingsClient getSettingsClient(Context c) { return new SettingsClient(); } }
