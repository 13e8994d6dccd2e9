/*
 * Stand-in for the maps library's LatLngBounds, with its builder a (a south, b north, c west,
 * d east) and the distances in degrees between two longitudes going west (a) and east (b).
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {
    public final LatLng southwest;
    public final LatLng northeast;

    /**
     * No check here; the library throws IllegalArgumentException when the south latitude exceeds
     * the north.
     */
    public LatLngBounds(final LatLng southwest, final LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    /** Degrees travelled west from longitude {@code from} to longitude {@code to}. */
    public static double a(final double from, final double to) {
        return ((from - to) % 360 + 360) % 360;
    }

    /** Degrees travelled east from longitude {@code from} to longitude {@code to}. */
    public static double b(final double from, final double to) {
        return ((to - from) % 360 + 360) % 360;
    }

    public static final class a {
        public double a = Double.POSITIVE_INFINITY;
        public double b = Double.NEGATIVE_INFINITY;
        public double c = Double.NaN;
        public double d = Double.NaN;
    }
}
