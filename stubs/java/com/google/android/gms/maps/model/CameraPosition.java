/*
 * Stand-in for the maps library's camera position: a is the target, c the zoom (NaN in an update
 * that keeps the zoom).
 */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng a;
    public final float c;

    public CameraPosition(final LatLng target, final float zoom) {
        this.a = target;
        this.c = zoom;
    }
}
