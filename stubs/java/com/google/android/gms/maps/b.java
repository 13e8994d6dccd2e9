/*
 * Stand-in for the maps library's camera updates (CameraUpdateFactory, shrunk name
 * com.google.android.gms.maps.b): an update is the camera position to move to.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Updates here are readable CameraPositions, where the library returns opaque CameraUpdate
 * objects.
 */
public final class b {

    public static CameraPosition a(final LatLng target, final float zoom) {
        return new CameraPosition(target, zoom);
    }

    /** Centres the camera on the bounds, west to east even across the 180th meridian; the zoom stays. */
    public static CameraPosition a(final LatLngBounds bounds) {
        final double west = bounds.southwest.c;
        double east = bounds.northeast.c;
        if (east < west) {
            east += 360;
        }
        double longitude = (west + east) / 2;
        if (longitude >= 180) {
            longitude -= 360;
        }
        return new CameraPosition(new LatLng((bounds.southwest.b + bounds.northeast.b) / 2, longitude), Float.NaN);
    }
}
