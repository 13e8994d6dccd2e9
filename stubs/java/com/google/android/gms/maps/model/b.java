/*
 * Stand-in for the maps library's BitmapDescriptorFactory (shrunk name
 * com.google.android.gms.maps.model.b).
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class b {

    /** An icon from a bitmap. */
    public static a a(final Bitmap bitmap) {
        return new a(bitmap);
    }
}
