package com.google.android.gms.location;

/**
 * Stand-in for Google Play services: the location requests whose settings are to be checked.
 */
public class LocationSettingsRequest {
    private LocationSettingsRequest() {
    }

    public static class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
