/*
 * Stand-in for the maps library's map-ready callback (OnMapReadyCallback, shrunk name
 * com.google.android.gms.maps.e).
 */
package com.google.android.gms.maps;

public interface e {
    void a(c map);
}
