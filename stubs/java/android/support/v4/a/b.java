/*
 * Stand-in for the support library's ContextCompat (shrunk name android.support.v4.a.b),
 * handing the permission check on to the platform.
 */
package android.support.v4.a;

import android.content.Context;

public final class b {

    /** PackageManager.PERMISSION_GRANTED when this app holds the permission. */
    public static int a(final Context context, final String permission) {
        // Calls checkSelfPermission, which the platform has only from API 23, whereas
        // ContextCompat also works on older releases.
        return context.checkSelfPermission(permission);
    }
}
