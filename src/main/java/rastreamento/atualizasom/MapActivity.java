/*
 * Shows tracked vehicles on a map. Once a(...) receives the map object it schedules refreshTask.
 * While TrackerClient is logged in, refreshTask runs UpdateTask every 10 seconds, waits for it and
 * rebuilds markers from TrackerClient's vehicle list. The static filterId, set by VehicleActivity,
 * picks the mode: 1 draws every vehicle and fits the camera to them, while any other value draws
 * only the vehicle with that deviceId and centers on it. Each marker snippet encodes status,
 * speed, address and time, and VehicleInfoAdapter parses it back into a popup.
 */
package rastreamento.atualizasom;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Criteria;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutionException;

public class MapActivity extends android.support.v7.app.d implements android.support.v4.app.a.a_2,
        com.google.android.gms.maps.c.b, com.google.android.gms.maps.e {

    Handler handler = new Handler();
    Context context;
    Bitmap carIcon;
    /**
     * Becomes true after the first camera move. From then on moveCamera reuses the current value
     * in place of 17, and moveCameraToBounds does nothing.
     */
    boolean cameraFixed;
    private com.google.android.gms.maps.c map;
    private View popupView;
    /**
     * Position of the filtered vehicle, rewritten on each refresh that finds it and used to center
     * the camera.
     */
    public static LatLng selectedPosition;
    com.google.android.gms.maps.model.c selectedMarker;
    /**
     * Only ever holds currentGroup: it is cleared and refilled with that one object for every
     * vehicle.
     */
    private List<VehicleMarkerGroup> markerGroups = new ArrayList<VehicleMarkerGroup>();
    /**
     * A single shared group whose markers list collects the markers of all vehicles in one
     * all-vehicles refresh.
     */
    MapActivity.VehicleMarkerGroup currentGroup = new VehicleMarkerGroup();
    /**
     * Cleared at the start of every successful refresh and refilled with every vehicle from
     * TrackerClient, whatever the filter.
     */
    ArrayList<Vehicle> vehicles = new ArrayList<>();
    /**
     * Set when the location permission is refused and consumed in b(), where the denied dialog is
     * shown.
     */
    private boolean pendingDialog = false;
    /**
     * 1 selects all vehicles; any other value is the deviceId to follow. It is static, so it
     * survives between activity instances and is read on every refresh.
     */
    private static Integer filterId;


    private final class VehicleMarkerGroup {
        Vehicle vehicle;

        List<com.google.android.gms.maps.model.c> markers = new ArrayList<com.google.android.gms.maps.model.c>();
    }

    public static void setFilter(Integer newFilter) {
        filterId = newFilter;
    }

    /**
     * Picasso target that stores the loaded bitmap in carIcon; a failed load leaves carIcon
     * unchanged.
     */
    Target iconCallback = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            carIcon = bitmap;
        }

        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    /**
     * If the fine location permission is not granted, this either shows PermissionRationaleDialog
     * or requests the permission with code 1. If it is granted and the map has arrived, it calls
     * map.a.c(true).
     */
    private void enableMyLocation() {
        if (android.support.v4.a.b.a(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            if (android.support.v4.app.a.a(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
                PermissionDialogs.PermissionRationaleDialog.newInstance().a(d(), "dialog");
            } else {
                // Request code 1 must match the check in onRequestPermissionsResult and the code
                // stored by PermissionRationaleDialog.
                android.support.v4.app.a.a(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                        1);
            }
        } else if (map != null) {
            try {
                map.a.c(true);
            } catch (RemoteException e) {
                // The RemoteException is wrapped because this method declares no checked
                // exceptions.
                throw new com.google.android.gms.maps.model.d(e);
            }
        }
    }

    /**
     * Runs on the main thread and blocks it in get() until UpdateTask ends. Markers are rebuilt
     * only when UpdateTask returns true, but the next run is scheduled after any outcome, as long
     * as loggedIn holds.
     */
    Runnable refreshTask = new Runnable() {
        @Override
        public void run() {
            UpdateTask updateTask = new UpdateTask();
            try {
                if ((Boolean) updateTask.execute().get() == true) {
                vehicles.clear();

                if(filterId == 1) {
                    // Clearing the old list here means the bounds loop below sees only this
                    // refresh's markers.
                    if(!currentGroup.markers.isEmpty()) {
                        try {
                            map.a.e();
                        } catch (RemoteException e) {
                            throw new com.google.android.gms.maps.model.d(e);
                        }
                        currentGroup.markers.clear();
                    }

                    for (Vehicle vehicle : TrackerClient.getInstance().getVehicles()) {
                        currentGroup.vehicle = vehicle;
                        vehicles.add(vehicle);
                        // Because markerGroups is reset to hold just currentGroup, the inner loop
                        // always runs exactly once per vehicle, and every marker lands in
                        // currentGroup.markers.
                        markerGroups.clear();
                        markerGroups.add(currentGroup);

                        for (VehicleMarkerGroup markerGroup : markerGroups) {

                            LatLng markerPosition = new LatLng(markerGroup.vehicle.latitude,
                                    markerGroup.vehicle.longitude);
                            // The snippet has the form status:speed"kmh":address:time, which
                            // VehicleInfoAdapter splits back apart; for example AUTO, 40, "Rua A"
                            // and 5000 give "AUTO:40kmh:Rua A:5000".
                            String markerSnippet = markerGroup.vehicle.status + ":" +
                                    markerGroup.vehicle.speed + "kmh:" + markerGroup.vehicle.address +
                                    ":" + markerGroup.vehicle.time;
                            carIcon = null;
                            // The icon URL is the tracker.server system property (or its default)
                            // followed by /img_car/ and the vehicle's icon name, resized to 100 by
                            // 100 pixels.
                            Picasso.with(context).load(System.getProperty("tracker.server", "http://vehicles.example") + "/img_car/" + markerGroup.vehicle.icon)
                                    .resize(100, 100)
                                    .into(iconCallback);

                            MarkerOptions options = new MarkerOptions();
                            options.b = markerPosition;
                            options.c_3 = markerGroup.vehicle.name;
                            options.d = markerSnippet;
                            // options.e is filled only if carIcon already holds a bitmap at this
                            // point; otherwise it is left null.
                            options.e = carIcon == null ? null : com.google.android.gms.maps.model.b.a(carIcon);
                            // The returned value is appended to currentGroup.markers, which the
                            // bounds loop below walks.
                            markerGroup.markers.add(map.a(options));
                            map.a(new VehicleInfoAdapter());
                        }
                    }

                    // Grow the bounds so that every marker of the current group is included
                    LatLngBounds.a totalBounds = new LatLngBounds.a();
                    // Latitude edges a and b keep the running minimum and maximum. The first point
                    // sets longitude edge c and then falls through to set d as well. Later points
                    // inside the c..d span are skipped; when c > d the span wraps past 180, so
                    // c=170, d=-170 contains both 175 and -175. A point outside the span moves c
                    // if LatLngBounds.a(c, lng) is smaller than LatLngBounds.b(d, lng), and moves
                    // d otherwise.
                    for(com.google.android.gms.maps.model.c marker : currentGroup.markers) {
                        LatLng point = marker.a();
                        totalBounds.a = Math.min(totalBounds.a, point.b);
                        totalBounds.b = Math.max(totalBounds.b, point.b);
                        double longitude = point.c;
                        if (Double.isNaN(totalBounds.c)) {
                            totalBounds.c = longitude;
                        } else {
                            boolean inside = totalBounds.c <= totalBounds.d
                                    ? totalBounds.c <= longitude && longitude <= totalBounds.d
                                    : totalBounds.c <= longitude || longitude <= totalBounds.d;
                            if (inside) {
                                continue;
                            }
                            if (LatLngBounds.a(totalBounds.c, longitude) < LatLngBounds.b(totalBounds.d, longitude)) {
                                totalBounds.c = longitude;
                                continue;
                            }
                        }
                        totalBounds.d = longitude;
                    }
                    if(!currentGroup.markers.isEmpty()) {
                        // The isEmpty guard ensures at least one point has set c, so this check
                        // always passes when it is reached.
                        com.google.android.gms.common.internal.b.a(!Double.isNaN(totalBounds.c), "no included points");
                        LatLngBounds bounds = new LatLngBounds(new LatLng(totalBounds.a, totalBounds.c),
                                new LatLng(totalBounds.b, totalBounds.d));
                        // moveCameraToBounds always returns true, so only the first fit moves the
                        // camera and later refreshes leave it alone.
                        cameraFixed =
                                moveCameraToBounds(bounds);
                    }
                }


                // Single-vehicle mode: every vehicle is still added to vehicles, but a marker is
                // made only for the match.
                if(filterId != 1) {

                    for (Vehicle vehicle : TrackerClient.getInstance().getVehicles()) {
                        currentGroup.vehicle = vehicle;
                        vehicles.add(vehicle);
                        markerGroups.clear();
                        markerGroups.add(currentGroup);

                        for (VehicleMarkerGroup markerGroup : markerGroups) {

                            // If no vehicle matches, selectedMarker and selectedPosition keep
                            // their previous values, and the camera is moved to them again below.
                            if(filterId == markerGroup.vehicle.deviceId) {
                                if(selectedMarker != null){
                                    try {
                                        selectedMarker.a.a();
                                    } catch (RemoteException e) {
                                        throw new com.google.android.gms.maps.model.d(e);
                                    }
                                }

                                LatLng markerPosition = new LatLng(markerGroup.vehicle.latitude,
                                        markerGroup.vehicle.longitude);
                                String markerSnippet = markerGroup.vehicle.status + ":" +
                                        markerGroup.vehicle.speed + "kmh:" + markerGroup.vehicle.address +
                                        ":" + markerGroup.vehicle.time;
                                carIcon = null;
                                Picasso.with(context).load(System.getProperty("tracker.server", "http://vehicles.example") + "/img_car/" + markerGroup.vehicle.icon)
                                        .resize(100, 100)
                                        .into(iconCallback);


                                MarkerOptions options = new MarkerOptions();
                                // Unlike the all-vehicles mode, the title adds the vehicle's notes
                                // after its name.
                                options.c_3 = markerGroup.vehicle.name + " - " + markerGroup.vehicle.notes;
                                options.d = markerSnippet;
                                options.b = markerPosition;
                                options.e = carIcon == null ? null : com.google.android.gms.maps.model.b.a(carIcon);
                                selectedMarker = map.a(options);
                                map.a(new VehicleInfoAdapter());
                                selectedPosition = new LatLng(markerGroup.vehicle.latitude, markerGroup.vehicle.longitude);
                            }
                        }
                    }

                    if(selectedMarker != null) {
                        cameraFixed = moveCamera(selectedPosition);
                        
                    }
                }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

            // Rescheduling also happens when UpdateTask returned false or threw. It stops only
            // once loggedIn is false or onDestroy removes the callback.
            if (TrackerClient.getInstance().loggedIn == true) {

                handler.postDelayed(this, 10000);
            }
        }
    };

    /**
     * The first call passes 17 as the second argument; after that, cameraFixed is true and
     * map.a().c is reused in its place. It needs a non-null selectedMarker, which refreshTask
     * checks before calling, and it always returns true.
     */
    public final boolean moveCamera(LatLng position){
        if(cameraFixed == false) {
            map.a(com.google.android.gms.maps.b.a(position, 17.0F));

            selectedMarker.d();
        } else{
            map.a(com.google.android.gms.maps.b.a(position, map.a().c));
            selectedMarker.d();
        }

        return true;
    }

    /**
     * Moves the camera only while cameraFixed is false, and always returns true, which sets
     * cameraFixed at its call site.
     */
    public final boolean moveCameraToBounds(LatLngBounds bounds){
        if(cameraFixed == false) {
            map.a(com.google.android.gms.maps.b.a(bounds));
        }
        return true;
    }

    /**
     * Shows the dialog deferred by onRequestPermissionsResult. Clearing the flag makes it appear
     * once per denial.
     */
    @Override
    protected final void b() {
        super.b();
        if (pendingDialog) {
            PermissionDialogs.PermissionDeniedDialog.newInstance().a(d(), "dialog");
            pendingDialog = false;
        }
    }

    @Override
    public final boolean n_() {
        Toast.makeText(this, "Mostrando minha localização", Toast.LENGTH_SHORT).show();
        return false;
    }


    /**
     * Builds the popup from the marker's title and the snippet written in refreshTask, inflating a
     * fresh popup_layout for every call.
     */
    final class VehicleInfoAdapter implements com.google.android.gms.maps.c.a {

        @Override
        public final View a(com.google.android.gms.maps.model.c marker) {

            // status:speed:address:time, where only the address may hold a colon
            String[] result = marker.c().split(":", 3);
            // Splitting at most three ways keeps address and time together in result[2], and the
            // last colon separates them. For "AUTO:40kmh:Rua A: 10:5000", this gives status AUTO,
            // vel "40kmh", address "Rua A: 10" and date 5000.
            String address = result[2].substring(0, result[2].lastIndexOf(':'));
            String infoVel = address;
            // A null address concatenated into the snippet becomes the text "null"; in that case
            // the address view keeps its layout text.
            if ("null".equals(infoVel)) {
                infoVel = null;
            } else {
                infoVel = address;
            }
            String mainStatus = result[0];
            String vel = result[1];
            // The part after the last colon is read as epoch milliseconds for Date. A non-numeric
            // value makes parseLong throw.
            Long date = Long.parseLong(result[2].substring(result[2].lastIndexOf(':') + 1));

            View popupView = getLayoutInflater().inflate(R.layout.popup_layout, null);

            TextView title = (TextView) popupView.findViewById(R.id.title);
            title.setText(marker.b());

            TextView time = (TextView) popupView.findViewById(R.id.time);
            Date now = new Date();
            Date updateDate = new Date(date);
            double diff = now.getTime() - updateDate.getTime();
            String infoData = null;

            // Elapsed milliseconds are bucketed: under 60000 gives "Agora", then minutes, hours,
            // days, and 30-day months above 2592000000. Math.round rounds the double quotient to
            // the nearest whole number, so 90000 ms gives 1.5, which shows as "à 2 min".
            if (diff < 60000) {
                infoData = "Agora";
            } else if (diff < 3600000) {
                long diffMinutes = Math.round(diff / 60000);
                infoData = "à " + diffMinutes + " min";
            } else if (diff < 86400000) {
                long diffHours = Math.round(diff / 3600000);
                infoData = "à " + diffHours + " hs";
            } else if (diff < 2592000000L) {
                long diffDays = Math.round(diff / 86400000);
                infoData = "à " + diffDays + " dias";
            } else if (diff > 2592000000L) {
                long diffMonth = Math.round(diff / 2592000000L);
                infoData = "à " + diffMonth + " meses";
            }
            time.setText(infoData);

            if (infoVel != null) {
                TextView addressText = (TextView) popupView.findViewById(R.id.adress);
                addressText.setText(address);
            }
            TextView velocity = (TextView) popupView.findViewById(R.id.vel);
            velocity.setText(vel);

            TextView status = (TextView) popupView.findViewById(R.id.status);
            String statusText = AlertTranslator.translate(mainStatus);
            status.setText(statusText);

            ImageView statusImage = (ImageView) popupView.findViewById(R.id.imageView3);

            // TRACKER reuses the AUTO image, and any unlisted status falls back to sem_inf.
            switch (mainStatus) {
                case "AUTO":
                    statusImage.setBackgroundResource(R.drawable.auto);
                    break;
                case "AUTOSTART":
                    statusImage.setBackgroundResource(R.drawable.autostart);
                    break;
                case "AUTOSTOP":
                    statusImage.setBackgroundResource(R.drawable.autostop);
                    break;
                case "AUTOLOW":
                    statusImage.setBackgroundResource(R.drawable.autolow);
                    break;
                case "LP":
                    statusImage.setBackgroundResource(R.drawable.lp);
                    break;
                case "SOS":
                    statusImage.setBackgroundResource(R.drawable.sos);
                    break;
                case "OVERSPEED":
                    statusImage.setBackgroundResource(R.drawable.overspeed);
                    break;
                case "DEF":
                    statusImage.setBackgroundResource(R.drawable.def);
                    break;
                case "TRACKER":
                    statusImage.setBackgroundResource(R.drawable.auto);
                    break;

                case "ANSWER":
                    statusImage.setBackgroundResource(R.drawable.answer);
                    break;

                case "TOWED":
                    statusImage.setBackgroundResource(R.drawable.towed);
                    break;

                default:
                    statusImage.setBackgroundResource(R.drawable.sem_inf);

            }


            return popupView;
        }
    }



    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Removing the pending refreshTask ends the 10 second loop, which would otherwise keep
        // rescheduling itself.
        handler.removeCallbacks(refreshTask);
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a login, LoginActivity is started, but this activity still goes on to set up the
        // map below.
        if (TrackerClient.getInstance().loggedIn == false) {
            startActivity(new Intent(this, LoginActivity.class));
        }
            setContentView(R.layout.activity_map);
            SupportMapFragment mapFragment = (SupportMapFragment) d().a(R.id.map);
            com.google.android.gms.common.internal.b.b("getMapAsync must be called on the main thread.");
            SupportMapFragment.b fragmentHelper = mapFragment.a;
            if (fragmentHelper.a != null) {
                fragmentHelper.a.a(this);
            } else {
                // The map is not created yet, so the callback is queued
                fragmentHelper.e.add(this);
            }

            popupView = getLayoutInflater().inflate(R.layout.popup_layout, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            case R.id.visao_mapa:
                // normal map type
                map.a(1);
                handled = true;
                break;
            case R.id.visao_satelite:
                // hybrid map type
                map.a(4);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only request code 1, the one used by enableMyLocation and the rationale dialog, is
        // handled here.
        if (requestCode != 1) {
            return;
        }

        boolean granted = false;
        // Stops at the first ACCESS_FINE_LOCATION entry, which counts as granted only if its
        // result is PERMISSION_GRANTED.
        for (int index = 0; index < permissions.length; index++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[index])) {
                if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    granted = true;
                }
                break;
            }
        }

        if (granted) {
            // Enable the my location layer if the permission has been granted.
            enableMyLocation();
        } else {
            // The missing permission dialog is shown later from b().
            pendingDialog = true;
        }
    }


    /**
     * Receives the map object and stores it. The map must be assigned here before refreshTask or
     * enableMyLocation use it.
     */
    @Override
    public final void a(com.google.android.gms.maps.c googleMap) {
        // refreshTask passes context to Picasso, so it is set here before the task is scheduled.
        context = this;
        map = googleMap;
        map.a(this);
        com.google.android.gms.maps.f settings = map.b();
        try {
            settings.a.a(true);
        } catch (RemoteException e) {
            throw new com.google.android.gms.maps.model.d(e);
        }

        LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        service.getBestProvider(criteria, true);
        // normal map type
        map.a(1);
        // The first refresh runs one second after the map is ready; each later one reschedules
        // itself 10 seconds on.
        handler.postDelayed(refreshTask, 1000);
        enableMyLocation();
    }
}
