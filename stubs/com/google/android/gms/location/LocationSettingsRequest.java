// SKELETON (compile only): the documents issue fills in the Play services stand-in.
package com.google.android.gms.location;
public class LocationSettingsRequest {
    public static class Builder {
        public Builder addLocationRequest(LocationRequest r) { return this; }
        public Builder setAlwaysShow(boolean b) { return this; }
        public LocationSettingsRequest build() { return new LocationSettingsRequest(); }
    }
}
