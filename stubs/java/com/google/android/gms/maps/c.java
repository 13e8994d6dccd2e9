/*
 * Stand-in for the maps library's map (GoogleMap, shrunk name com.google.android.gms.maps.c).
 * No renderer: it holds what the app sets (markers, camera, map type, my-location layer, info
 * window adapter, my-location button listener) and shows a marker's info window on the map area.
 */
package com.google.android.gms.maps;

import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is drawn here: the map only keeps what the app sets and puts info windows into the given
 * view group.
 */
public final class c {

    /** Info window adapter. */
    public interface a {
        View a(com.google.android.gms.maps.model.c marker);
    }

    /** My-location button listener. */
    public interface b {
        boolean n_();
    }

    public final Delegate a = new Delegate();
    public final List<com.google.android.gms.maps.model.c> markers = new ArrayList<>();
    public CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);
    public int mapType = 1;
    public boolean myLocationEnabled;
    public a infoWindowAdapter;
    public b myLocationButtonListener;
    private final f settings = new f();
    private final ViewGroup area;
    private com.google.android.gms.maps.model.c shownMarker;

    public c(final ViewGroup area) {
        this.area = area;
    }

    public final class Delegate {
        public void c(final boolean enabled) throws RemoteException {
            myLocationEnabled = enabled;
        }

        /** Clears the map. */
        public void e() throws RemoteException {
            markers.clear();
            showInfoWindow(null);
        }
    }

    public com.google.android.gms.maps.model.c a(final MarkerOptions options) {
        final com.google.android.gms.maps.model.c marker = new com.google.android.gms.maps.model.c(this, options);
        markers.add(marker);
        return marker;
    }

    public void a(final a adapter) {
        infoWindowAdapter = adapter;
    }

    public void a(final b listener) {
        myLocationButtonListener = listener;
    }

    public void a(final CameraPosition update) {
        camera = new CameraPosition(update.a, Float.isNaN(update.c) ? camera.c : update.c);
    }

    public CameraPosition a() {
        return camera;
    }

    public void a(final int type) {
        mapType = type;
    }

    public f b() {
        return settings;
    }

    public void remove(final com.google.android.gms.maps.model.c marker) {
        markers.remove(marker);
        if (marker == shownMarker) {
            showInfoWindow(null);
        }
    }

    /** Shows the adapter's view for the marker on the map area, or hides the info window for null. */
    public void showInfoWindow(final com.google.android.gms.maps.model.c marker) {
        area.removeAllViews();
        shownMarker = marker;
        // With no adapter, or an adapter giving null, nothing shows here, while the library falls
        // back to its default window of title and snippet.
        if (marker != null && infoWindowAdapter != null) {
            final View view = infoWindowAdapter.a(marker);
            if (view != null) {
                area.addView(view);
            }
        }
    }
}
