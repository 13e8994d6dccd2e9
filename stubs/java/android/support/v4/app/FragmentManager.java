/*
 * Stand-in for the support library's fragment manager (the type that
 * android.support.v7.app.d.d() returns), wrapping the platform's FragmentManager.
 */
package android.support.v4.app;

import android.app.Fragment;

public final class FragmentManager {
    final android.app.FragmentManager platform;

    public FragmentManager(final android.app.FragmentManager platform) {
        this.platform = platform;
    }

    /** Finds a fragment by its id. */
    public final Fragment a(final int id) {
        return platform.findFragmentById(id);
    }
}
