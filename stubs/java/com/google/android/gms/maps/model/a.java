/*
 * Stand-in for the maps library's BitmapDescriptor (shrunk name
 * com.google.android.gms.maps.model.a): a marker icon.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class a {
    public final Bitmap bitmap;

    a(final Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
