/*
 * Stand-in for the image loader's Target (shrunk name com.a.a.ac): a() receives the image.
 */
package com.a.a;

import android.graphics.Bitmap;

public interface ac {
    void a(Bitmap bitmap);
}
