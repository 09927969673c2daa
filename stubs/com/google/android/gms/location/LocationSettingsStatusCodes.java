// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.location;
public class LocationSettingsStatusCodes { public static final int SETTINGS_CHANGE_UNAVAILABLE = 8502; }
