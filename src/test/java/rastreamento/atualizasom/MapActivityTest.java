/*
 * Runs MapActivity with a client already logged in as frota against the rule's server. open()
 * builds the activity as VehicleActivity does, with the static filter set before setup(). It then
 * takes the map object from the map fragment's delegate and advances the main looper 1.1 s so the
 * first refresh lands. The tests read that object's markers, camera, map type and location fields,
 * plus the info-window texts and the status image. The filter is static and TrackerClient is one
 * shared instance, so order matters: every login, reset or open changes what later opens see.
 */
package rastreamento.atualizasom;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.c;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tracker.TrackerServer;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    /**
     * The same string as Manifest.permission.ACCESS_FINE_LOCATION, used to grant, flag and compare
     * the request.
     */
    private static final String LOCATION = "android.permission.ACCESS_FINE_LOCATION";
    @Rule
    public final TrackerServerRule server = new TrackerServerRule();
    private ActivityController<MapActivity> controller;
    private MapActivity activity;
    private c map;

    @Before
    public void login() {
        // JUnit runs the rule's before() ahead of this, so the login goes to the fresh server and
        // a client that was just reset.
        assertTrue(TrackerClient.getInstance().login("frota", "frota123"));
    }

    /** Starts the map as VehicleActivity does and lets its first refresh run. */
    private void open(final int filter) {
        controller = Robolectric.buildActivity(MapActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MapActivity.class));
        // The filter is static and read while the activity is created, so it must be set before
        // setup(). Here 101 to 103 each give one vehicle and 1 gives all three.
        MapActivity.setFilter(filter);
        activity = controller.setup().get();
        // The delegate a.a is null until the fragment's view is created, so this chain works only
        // after setup().
        map = ((SupportMapFragment) activity.getFragmentManager().findFragmentById(R.id.map)).a.a.map;
        // This 1.1 s of looper time covers the first refresh, so markers and the info window are
        // in place when the assertions run.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    private String text(final int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private int statusImage() {
        // getCreatedFromResId gives the resource id the background was loaded from, which the
        // tests compare with R.drawable ids.
        return shadowOf(activity.findViewById(R.id.imageView3).getBackground()).getCreatedFromResId();
    }

    @Test
    public void oneVehicleHasItsMarkerCameraAndInfoWindow() {
        open(101);
        assertEquals(1, map.markers.size());
        assertEquals("Caminhão 1 - Entregas", map.markers.get(0).b());
        assertEquals(-23.5505, map.markers.get(0).a().b, 1e-4);
        assertEquals(-46.6333, map.markers.get(0).a().c, 1e-4);
        assertEquals(-23.5505, map.camera.a.b, 1e-4);
        assertEquals(17f, map.camera.c, 0f);
        assertEquals("Caminhão 1 - Entregas", text(R.id.title));
        assertEquals("à 2 min", text(R.id.time));
        assertEquals("Av. Paulista, 1000 - São Paulo", text(R.id.adress));
        assertEquals("62.5kmh", text(R.id.vel));
        assertEquals("Veículo está Ligado", text(R.id.status));
        assertEquals(R.drawable.auto, statusImage());
    }

    @Test
    public void infoWindowTellsTheAgeOfTheLastPosition() {
        open(102);
        assertEquals("à 3 hs", text(R.id.time));
        assertEquals("Rua da Assembleia, 10 - Centro, Rio de Janeiro - CEP: 20011-000", text(R.id.adress));
        assertEquals(R.drawable.sos, statusImage());
        // A second open() builds a new activity and map and repoints the fields at them. The first
        // activity is never destroyed.
        open(103);
        assertEquals("à 3 dias", text(R.id.time));
        assertEquals("Sem informação", text(R.id.status));
        assertEquals(R.drawable.sem_inf, statusImage());
    }

    private List<String> titles() {
        final List<String> titles = new ArrayList<>();
        for (com.google.android.gms.maps.model.c marker : map.markers) {
            titles.add(marker.b());
        }
        return titles;
    }

    @Test
    public void allVehiclesHaveOneMarkerEachAndTheCameraAtTheCentreOfTheirBounds() {
        open(1);
        final List<String> expected = Arrays.asList("Caminhão 1", "Van 2", "Carro 3");
        assertEquals(expected, titles());
        // The camera must sit at the centre of the bounds: the mean of the extreme latitudes and
        // of the extreme longitudes. For example, (-22.9068 + -25.4297) / 2 = -24.16825 and
        // (-43.1729 + -49.2711) / 2 = -46.222.
        assertEquals((-22.9068 - 25.4297) / 2, map.camera.a.b, 1e-4);
        assertEquals((-43.1729 - 49.2711) / 2, map.camera.a.c, 1e-4);
        // Twenty seconds cover two more refreshes. The titles must still be the same three, so a
        // refresh replaces markers instead of adding them.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(expected, titles());
        assertEquals(3, activity.vehicles.size());
    }

    @Test
    public void vehiclesMissingFromTheAccountLeaveTheMapEmpty() {
        open(101);
        // Logging in as another user changes what the shared client holds. Vehicle 101 is not in
        // that account, so the new map gets no marker.
        assertTrue(TrackerClient.getInstance().login("visitante", "visita"));
        open(101);
        assertEquals(0, map.markers.size());
        assertTrue(TrackerClient.getInstance().login("nova", "nova123"));
        open(1);
        assertEquals(0, map.markers.size());
    }

    @Test
    public void refreshRepeatsEveryTenSecondsWhileLoggedInAndTheMapIsOpen() throws Exception {
        open(101);
        // Emptying the client's list means only a refresh that ran in the next 10 s can bring the
        // count back to 3.
        TrackerClient.getInstance().setVehicles(new ArrayList<Vehicle>());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, TrackerClient.getInstance().getVehicles().size());
        // a refresh that fails does not stop the next ones
        final int port = server.server.port();
        server.server.stop();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Assigning the rule's field means the rule's after() stops this new server rather than
        // the stopped one.
        server.server = new TrackerServer(port, Paths.get("stubs/server/tracker-data.txt"));
        TrackerClient.getInstance().setVehicles(new ArrayList<Vehicle>());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(3, TrackerClient.getInstance().getVehicles().size());
        // leaving the map stops its refresh, and so does logging out
        controller.pause().stop().destroy();
        TrackerClient.getInstance().setVehicles(new ArrayList<Vehicle>());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, TrackerClient.getInstance().getVehicles().size());
        open(101);
        // After a reset the refresh of the open map ends, and a later login alone must not bring
        // it back: the list stays empty ten seconds after logging in again.
        TrackerClient.reset();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        TrackerClient.getInstance().login("frota", "frota123");
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertEquals(0, TrackerClient.getInstance().getVehicles().size());
    }

    @Test
    public void menuSetsTheMapType() {
        open(101);
        shadowOf(activity).clickMenuItem(R.id.visao_satelite);
        assertEquals(4, map.mapType);
        shadowOf(activity).clickMenuItem(R.id.visao_mapa);
        assertEquals(1, map.mapType);
    }

    @Test
    public void withoutPermissionLocationIsRequested() {
        open(101);
        // Request code 1 is the code MapActivity asks with, and the same code is handed back in
        // the denial test.
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals(LOCATION, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertFalse(map.myLocationEnabled);
    }

    @Test
    public void rationaleOkRequestsThePermissionAndDismissalFinishes() {
        // With the rationale flag set, the activity shows its explanation dialog before asking for
        // the permission.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setShouldShowRequestPermissionRationale(LOCATION, true);
        open(101);
        final AlertDialog rationale = (AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // idle() runs what the click posted, including the permission request.
        shadowOf(getMainLooper()).idle();
        assertEquals(1, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(activity.isFinishing());

        open(101);
        // Dismissing the dialog without pressing OK must show the toast and finish the activity.
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.permission_required_toast), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denialShowsTheDeniedDialogOnResume() {
        open(101);
        // The denial is fed in directly, as the platform would deliver it. The denied dialog
        // appears only on the next resume, hence pause() then resume(). The base class calls b()
        // from onPostResume.
        activity.onRequestPermissionsResult(1, new String[] {LOCATION}, new int[] {PackageManager.PERMISSION_DENIED});
        controller.pause().resume();
        shadowOf(getMainLooper()).idle();
        final AlertDialog denied = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(denied);
        assertEquals(activity.getString(R.string.location_permission_denied), shadowOf(denied).getMessage());
    }

    @Test
    public void withPermissionMyLocationIsOnAndItsButtonTells() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        open(101);
        assertTrue(map.myLocationEnabled);
        // Calling the listener the activity set on the map must give false and show the toast.
        assertFalse(map.myLocationButtonListener.n_());
        assertEquals("Mostrando minha localização", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loggedOutOpensTheLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
        // Logging out before the map opens must send the user to LoginActivity instead of loading
        // vehicles.
        TrackerClient.reset();
        open(101);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
