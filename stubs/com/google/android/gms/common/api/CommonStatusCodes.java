// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.common.api;
public class CommonStatusCodes { public static final int RESOLUTION_REQUIRED = 6; }
