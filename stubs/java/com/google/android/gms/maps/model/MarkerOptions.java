/*
 * Stand-in for the maps library's MarkerOptions: b position, c_3 title, d snippet, e icon.
 */
package com.google.android.gms.maps.model;

public final class MarkerOptions {
    public LatLng b;
    public String c_3;
    public String d;
    public a e;
}
