/*
 * Stand-in for the support library's activity base class (shrunk name android.support.v7.app.d),
 * handing on to the platform Activity: d() gives the fragment manager, b() runs when the activity
 * has resumed.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v4.app.FragmentManager;

public class d extends Activity {

    public final FragmentManager d() {
        return new FragmentManager(getFragmentManager());
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        b();
    }

    protected void b() {
    }
}
