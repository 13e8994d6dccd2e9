/*
 * Opens VehicleActivity after a real login against the rule's server. It checks the list rows, a
 * tap on a row, the first view beside the list, and the back key. Native graphics mode makes the
 * row icons real bitmaps whose pixels can be read. The h900dp qualifier makes the screen tall
 * enough that all three rows are laid out as children of the ListView. mapTitles() follows the
 * intent the list started into a new MapActivity and joins the strings from its markers.
 */
package rastreamento.atualizasom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VehicleActivityTest {
    @Rule
    public final TrackerServerRule server = new TrackerServerRule();
    private VehicleActivity activity;
    private ListView list;

    @Before
    public void loginAndOpenTheList() {
        // JUnit runs the rule's before() ahead of this, so the login goes to a fresh server and a
        // reset client.
        assertTrue(TrackerClient.getInstance().login("frota", "frota123"));
        activity = Robolectric.buildActivity(VehicleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VehicleActivity.class)).setup().get();
        list = (ListView) activity.findViewById(R.id.lvVeiculos);
        // Runs what is already due on the main looper, so the list is filled before a test reads
        // it.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(final View row, final int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Opens the map that the list started and gives the titles of its markers. */
    private String mapTitles() {
        // This removes the started intent; when nothing was started it is null and the next line
        // fails.
        final Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), started.getComponent().getClassName());
        final MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        // The same 1.1 s of looper time that MapActivityTest gives the map's first refresh.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
        final StringBuilder titles = new StringBuilder();
        for (com.google.android.gms.maps.model.c marker
                : ((SupportMapFragment) map.getFragmentManager().findFragmentById(R.id.map)).a.a.map.markers) {
            titles.append(marker.b()).append(';');
        }
        return titles.toString();
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void oneRowPerVehicleWithItsIconDateAndStatus() throws Exception {
        final List<Vehicle> vehicles = TrackerClient.getInstance().getVehicles();
        assertEquals(3, list.getChildCount());
        // The icons can arrive after the rows do. This polls up to 200 times, each with a real 20
        // ms sleep and 250 ms of looper time, until the third row has a drawable. Only that row is
        // checked before moving on.
        for (int wait = 0; wait < 200 && ((ImageView) list.getChildAt(2).findViewById(R.id.imgCar)).getDrawable() == null; wait++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(250));
        }
        final String[] status = {"Veículo está Ligado", "Botão de SOS precionado", "Sem informação"};
        // Expected text colours for rows 0 to 2, given as ARGB.
        final int[] colour = {0xFF3B5998, 0xFF3B5998, 0xFFFF0000};
        for (int i = 0; i < 3; i++) {
            final View row = list.getChildAt(i);
            // Row i is matched with the client's vehicle i, so the list must keep the client's
            // order.
            final Vehicle vehicle = vehicles.get(i);
            assertEquals(vehicle.name + " " + vehicle.model, text(row, R.id.nomeVeiculo));
            assertEquals("Placa: " + vehicle.plate, text(row, R.id.infoCar));
            assertEquals("Chip: " + vehicle.chip, text(row, R.id.chip));
            // Formatted with the JVM's default time zone and locale, so the row text must use the
            // same ones.
            assertEquals(new SimpleDateFormat("dd/MM/yyyy HH:mm").format(new Date(vehicle.time)), text(row, R.id.atualizacaoVeiculo));
            assertEquals(colour[i], ((TextView) row.findViewById(R.id.atualizacaoVeiculo)).getCurrentTextColor());
            assertEquals(status[i], text(row, R.id.statusVeiculo));
            final BitmapDrawable icon = (BitmapDrawable) ((ImageView) row.findViewById(R.id.imgCar)).getDrawable();
            // Reads the pixel at (50, 50), which needs an icon bitmap at least 51 by 51, and
            // compares it with the colour TrackerServer gives for the vehicle's icon.
            assertEquals(TrackerServer.colourOf(vehicle.icon), icon.getBitmap().getPixel(50, 50));
        }
    }

    @Test
    public void tapOnARowOpensTheMapOfThatVehicle() {
        // Clicks position 1 with id 1, the second row, as the list would on a tap.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertEquals("Van 2 - Manutenção;", mapTitles());
    }

    @Test
    public void todosOpensTheMapOfAllVehicles() {
        // Takes the first child of the list's parent to be the control that opens all vehicles;
        // another view placed first would be clicked instead.
        final ViewGroup content = (ViewGroup) list.getParent();
        content.getChildAt(0).performClick();
        assertEquals("Caminhão 1;Van 2;Carro 3;", mapTitles());
    }

    @Test
    public void backLogsOutAndOpensTheLogin() {
        // Back must log the client out, start LoginActivity and finish this activity.
        activity.onBackPressed();
        assertFalse(TrackerClient.getInstance().loggedIn);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
