// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.location;
import com.google.android.gms.tasks.Task;
public class SettingsClient { public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest r) { return new Task<>(); } }
