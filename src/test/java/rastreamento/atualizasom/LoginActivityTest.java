/*
 * Drives LoginActivity through its real form and button against the TrackerServerRule server,
 * which starts on a fresh port and logs the client out before each test. Each test submits the
 * form and advances the main looper half a second. It then checks the message view, toasts, the
 * rows of the login table and the next started activity. The login table lives in the app's
 * database, so what one start saves is what a later start in the same test reads back.
 */
package rastreamento.atualizasom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import rastreamento.atualizasom.database.DatabaseHelper;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public final TrackerServerRule server = new TrackerServerRule();

    /**
     * Each call creates a new activity taken through create, start and resume by setup(), as a
     * fresh app start would. Earlier activities stay alive but are no longer checked.
     */
    private LoginActivity start() {
        final Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("rastreamento.atualizasom");
        return (LoginActivity) Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
    }

    /** Fills the form as a user would, presses the button and lets the login run. */
    private static void login(final LoginActivity activity, final String user, final String password, final boolean save) {
        ((EditText) activity.findViewById(R.id.txtUsuario)).setText(user);
        ((EditText) activity.findViewById(R.id.txtSenha)).setText(password);
        ((CheckBox) activity.findViewById(R.id.ckbSalvarSenha)).setChecked(save);
        // The click runs the activity's own handler, so the empty-field checks and the request
        // follow the same path as a user's tap.
        activity.findViewById(R.id.button1).performClick();
        // Only work posted to the main looper within these 500 ms of looper time has run when
        // login() returns. The assertions that follow see nothing later than that.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String message(final LoginActivity activity) {
        return ((TextView) activity.findViewById(R.id.tvMensagem)).getText().toString();
    }

    /**
     * Each row is joined as usuario/senha followed by ';'. An empty string means the table has no
     * rows, and "frota/frota123;" means exactly that one row.
     */
    private static String savedLogins() {
        final StringBuilder rows = new StringBuilder();
        try (Cursor cursor = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("select usuario, senha from login", null)) {
            while (cursor.moveToNext()) {
                rows.append(cursor.getString(0)).append('/').append(cursor.getString(1)).append(';');
            }
        }
        return rows.toString();
    }

    /**
     * getNextStartedActivity removes the intent it returns and gives null when nothing was
     * started. That null would fail here as a NullPointerException rather than as an assertion.
     */
    private static void assertVehiclesStarted(final LoginActivity activity) {
        assertEquals(VehicleActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void launcherOpensTheLoginForm() {
        final LoginActivity activity = start();
        assertEquals("", message(activity));
        assertEquals("", ((EditText) activity.findViewById(R.id.txtUsuario)).getText().toString());
        assertFalse(((CheckBox) activity.findViewById(R.id.ckbSalvarSenha)).isChecked());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button1).getVisibility());
        // INVISIBLE rather than GONE, so the bar keeps its place in the layout while hidden.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
    }

    @Test
    public void emptyUserOrPasswordIsRefusedWithoutARequest() {
        final LoginActivity activity = start();
        login(activity, "", "frota123", false);
        assertEquals("Entre o login do usuário!", message(activity));
        // The same activity is reused, and login() sets both fields again, so only the password is
        // empty this time.
        login(activity, "frota", "", false);
        assertEquals("Entre a senha do usuário!", message(activity));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button1).getVisibility());
        // The client must still be logged out after both submits, and no activity may have
        // started.
        assertFalse(TrackerClient.getInstance().loggedIn);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void rightLoginWithSaveKeepsItAndOpensTheVehicles() {
        final LoginActivity activity = start();
        login(activity, "frota", "frota123", true);
        assertEquals("Seja Bem Vindo!", ShadowToast.getTextOfLatestToast());
        // Exactly one row, holding the user and password as they were typed.
        assertEquals("frota/frota123;", savedLogins());
        assertVehiclesStarted(activity);
    }

    @Test
    public void rightLoginWithoutSaveEmptiesTheSavedLogin() {
        // The first start saves a login. The second logs in again with the box cleared, which must
        // leave the table with no rows while still opening the vehicles.
        login(start(), "frota", "frota123", true);
        final LoginActivity activity = start();
        login(activity, "frota", "frota123", false);
        assertEquals("", savedLogins());
        assertVehiclesStarted(activity);
    }

    @Test
    public void refusedLoginShowsTheServersMessage() {
        final LoginActivity activity = start();
        login(activity, "frota", "errada", true);
        assertEquals("Login ou senha inválidos", message(activity));
        // After a refusal the password field is emptied but the user field is left as typed.
        assertEquals("", ((EditText) activity.findViewById(R.id.txtSenha)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.button1).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.progressBar).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void savedLoginIsFilledInOnTheNextStart() {
        // On the next start the saved pair must be put back into the form, and the box ticked,
        // before any click.
        login(start(), "visitante", "visita", true);
        final LoginActivity activity = start();
        assertEquals("visitante", ((EditText) activity.findViewById(R.id.txtUsuario)).getText().toString());
        assertEquals("visita", ((EditText) activity.findViewById(R.id.txtSenha)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.ckbSalvarSenha)).isChecked());
    }

    @Test
    public void noServerShowsAConnectionProblem() {
        // Calling after() by hand stops the rule's server and clears tracker.server before the
        // activity starts, so the login cannot reach that server. The rule calls after() again
        // once the test ends.
        server.after();
        final LoginActivity activity = start();
        login(activity, "frota", "frota123", false);
        assertEquals("Problemas na conexão com o servidor", message(activity));
    }
}
