// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.location;
public class LocationSettingsResponse {}
