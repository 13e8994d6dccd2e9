/*
 * Prints rather than asserts. It resolves the launch intent from the package manager and builds
 * that activity through create, start and resume. It then advances the main looper's clock one
 * second so posted work runs, and walks the window's view tree. A failure shows up only as an
 * exception, such as a missing launch intent or a launcher class that is not an Activity.
 */
package rastreamento.atualizasom;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, Robolectric, as a launcher would: the activity that the manifest marks
 * MAIN/LAUNCHER, its main looper run a moment, then which activity shows and the texts on it.
 * Run: mvn -q test -Dtest=Launcher (see README.md).
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // getLaunchIntentForPackage gives null when no activity is marked MAIN/LAUNCHER, and the
        // next line would then fail with a NullPointerException.
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs every task posted to the main looper that falls due within the next second of
        // looper time, such as delayed refreshes started in onResume.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("Showing " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
        print(activity.getWindow().getDecorView(), "  ");
    }

    private static void print(final View view, final String indent) {
        // An INVISIBLE or GONE view is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // TextView is tested before ViewGroup, so an EditText or Button prints as text. The same
        // indent is passed down at every level, so the output is a flat list in layout order.
        if (view instanceof TextView) {
            final TextView text = (TextView) view;
            // The hint is appended only when it is not null, so an empty field with a hint still
            // shows what the user would read.
            System.out.println(indent + view.getClass().getSimpleName() + ": \"" + text.getText() + "\""
                    + (text.getHint() != null ? " (hint \"" + text.getHint() + "\")" : ""));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent);
            }
        } else {
            System.out.println(indent + view.getClass().getSimpleName());
        }
    }
}
