/*
 * Stand-in for the support library's ActivityCompat (shrunk name android.support.v4.app.a),
 * handing the permission calls on to the platform Activity.
 */
package android.support.v4.app;

import android.app.Activity;

public final class a {

    /** Receives the answer to a permission request. */
    public interface a_2 {
        void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
    }

    /** Whether the platform asks for an explanation before the permission is requested. */
    public static boolean a(final Activity activity, final String permission) {
        // The platform call exists only from API 23; ActivityCompat gives false before that.
        return activity.shouldShowRequestPermissionRationale(permission);
    }

    public static void a(final Activity activity, final String[] permissions, final int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
