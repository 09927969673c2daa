// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.location;
public class LocationRequest { public static final int PRIORITY_HIGH_ACCURACY = 100; public LocationRequest setPriority(int p) { return this; } }
