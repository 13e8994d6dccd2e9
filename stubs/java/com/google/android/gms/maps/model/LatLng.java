/*
 * Stand-in for the maps library's LatLng: b is the latitude, c the longitude, in degrees.
 */
package com.google.android.gms.maps.model;

public final class LatLng {
    public final double b;
    public final double c;

    /**
     * Values are stored as given; the library clamps latitude and wraps longitude.
     */
    public LatLng(final double latitude, final double longitude) {
        this.b = latitude;
        this.c = longitude;
    }
}
