/*
 * Stand-in for the maps library's map fragment. Its view is a plain map area of one colour, on
 * which the map shows a marker's info window. Field a holds the map's delegate once the view is
 * made (null before) and the callbacks waiting for the map.
 */
package com.google.android.gms.maps;

import android.app.Fragment;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {
    public final b a = new b();

    public static final class b {
        public MapDelegate a;
        public final List<e> e = new ArrayList<>();
    }

    public static final class MapDelegate {
        public final c map;

        MapDelegate(final c map) {
            this.map = map;
        }

        /** Hands the map to the callback. */
        public void a(final e callback) {
            callback.a(map);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Draws only a plain coloured area, unlike the maps library's fragment, which renders a
        // live, movable map.
        final FrameLayout area = new FrameLayout(getActivity());
        area.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
        a.a = new MapDelegate(new c(area));
        for (final e callback : a.e) {
            a.a.a(callback);
        }
        a.e.clear();
        return area;
    }
}
