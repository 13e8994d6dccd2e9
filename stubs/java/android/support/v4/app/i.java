/*
 * Stand-in for the support library's DialogFragment (shrunk name android.support.v4.app.i),
 * extending the platform DialogFragment: e() sets the arguments that field r holds, b() creates
 * the dialog, f() gives the activity, a() shows it through the fragment manager.
 */
package android.support.v4.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

public class i extends DialogFragment {
    public Bundle r;

    public final void e(final Bundle arguments) {
        setArguments(arguments);
        r = arguments;
    }

    public Dialog b() {
        return super.onCreateDialog(r);
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        r = getArguments();
        return b();
    }

    public final Activity f() {
        return getActivity();
    }

    public final void a(final FragmentManager manager, final String tag) {
        show(manager.platform, tag);
    }
}
