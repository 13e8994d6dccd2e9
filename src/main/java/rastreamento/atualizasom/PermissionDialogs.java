/*
 * Two dialog fragments that MapActivity uses for the fine location permission. newInstance packs
 * the settings into a Bundle handed to e(...), and b() reads the same keys back from r when
 * building the AlertDialog. The rationale dialog's OK button requests the permission again with
 * the stored request code; the denied dialog only informs. Both finish f() with a toast when
 * dismissed while their "finish" flag is still set.
 */
package rastreamento.atualizasom;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Toast;

/**
 * Utility class that contains dialog fragments relating to permission checks.
 */
public abstract class PermissionDialogs {

    /**
     * Dialog to explain why a permission is required before requesting it.
     */
    public static final class PermissionRationaleDialog extends android.support.v4.app.i {

        /**
         * Starts false and is loaded from the "finish" argument in b(). Pressing OK clears it, so
         * only cancelling or otherwise dismissing the dialog finishes f().
         */
        private boolean finishAfter = false;

        /**
         * Create a new instance of a rationale dialog.
         *
         */
        public  static PermissionRationaleDialog newInstance() {
            Bundle arguments = new Bundle();
            // Request code 1 matches the only code MapActivity.onRequestPermissionsResult accepts.
            arguments.putInt("requestCode", 1);
            arguments.putBoolean("finish", true);

            PermissionRationaleDialog dialog = new PermissionRationaleDialog();
            dialog.e(arguments);
            return dialog;
        }

        @Override
        public final Dialog b() {
            Bundle arguments = r;
            final int requestCode = arguments.getInt("requestCode");
            finishAfter = arguments.getBoolean("finish");

            return new AlertDialog.Builder(f()).setMessage(R.string.permission_rationale_location).setPositiveButton(
                    android.R.string.ok, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            android.support.v4.app.a.a(f(),
                                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                                    requestCode);
                            // Clearing the flag keeps onDismiss from finishing f() while the
                            // permission request is under way.
                            finishAfter = false;
                        }
                    }).setNegativeButton(android.R.string.cancel, null).create();
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            // This runs after every dismissal, so the flag alone decides whether f() is finished.
            if (finishAfter) {
                Toast.makeText(f(), R.string.permission_required_toast, Toast.LENGTH_SHORT)
                        .show();
                f().finish();
            }
        }
    }

    /**
     * Dialog to display when a permission has is denied.
     */
    public static final class PermissionDeniedDialog extends android.support.v4.app.i {

        /**
         * Loaded from the "finish" argument in b(). Nothing clears it, so dismissing this dialog
         * always finishes f() when the argument is true, as newInstance sets it.
         */
        private boolean finishAfter = false;

        /**
         * Creates a new instance of a dialog displaying the "permission was denied" message.
         */
        public static PermissionDeniedDialog newInstance() {
            Bundle arguments = new Bundle();
            arguments.putBoolean("finish", true);

            PermissionDeniedDialog dialog = new PermissionDeniedDialog();
            dialog.e(arguments);
            return dialog;
        }

        @Override
        public final Dialog b() {
            // No request code is stored, since this dialog only shows a message and requests
            // nothing.
            finishAfter = r.getBoolean("finish");

            return new AlertDialog.Builder(f())
                    .setMessage(R.string.location_permission_denied)
                    .setPositiveButton(android.R.string.ok, null)
                    .create();
        }

        @Override
        public final void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (finishAfter) {
                Toast.makeText(f(), R.string.permission_required_toast, Toast.LENGTH_SHORT)
                        .show();
                f().finish();
            }
        }
    }
}
