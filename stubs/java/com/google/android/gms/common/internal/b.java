/*
 * Stand-in for the maps library's precondition checks (shrunk name
 * com.google.android.gms.common.internal.b).
 */
package com.google.android.gms.common.internal;

import android.os.Looper;

public final class b {

    /** Checks a state. */
    public static void a(final boolean expression, final Object errorMessage) {
        if (!expression) {
            throw new IllegalStateException(String.valueOf(errorMessage));
        }
    }

    /** Checks that the caller runs on the main thread. */
    public static void b(final String errorMessage) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(errorMessage);
        }
    }
}
