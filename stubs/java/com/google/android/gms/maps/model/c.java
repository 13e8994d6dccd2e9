/*
 * Stand-in for the maps library's Marker (shrunk name com.google.android.gms.maps.model.c):
 * a() position, b() title, c() snippet, d() shows its info window; its delegate a removes it.
 */
package com.google.android.gms.maps.model;

import android.os.RemoteException;

public final class c {
    public final Delegate a = new Delegate();
    private final MarkerOptions options;
    private final com.google.android.gms.maps.c map;

    public c(final com.google.android.gms.maps.c map, final MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public final class Delegate {
        /** Removes the marker from its map. */
        public void a() throws RemoteException {
            map.remove(c.this);
        }
    }

    public LatLng a() {
        return options.b;
    }

    public String b() {
        return options.c_3;
    }

    public String c() {
        return options.d;
    }

    public void d() {
        map.showInfoWindow(this);
    }
}
