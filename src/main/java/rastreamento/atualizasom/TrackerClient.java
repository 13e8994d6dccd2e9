/*
 * Talks to the tracking server over HTTP and holds the session state that the app shares through
 * one static instance. login posts the credentials, keeps the returned user id and sets loggedIn.
 * updateVehicles then posts that id, parses the JSON array reply into Vehicle and VehicleRecord
 * lists, and replaces the stored ones. Failures are reported as false, and some of them also leave
 * a message for popErrorMessage to take once. getVehicles and setVehicles copy the list, so
 * callers never hold the stored list itself.
 */
package rastreamento.atualizasom;

import android.net.Uri;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerClient {
    /**
     * Shared instance returned by getInstance. reset swaps in a fresh one, while callers still
     * holding the old reference keep using the old session.
     */
    private static TrackerClient instance = new TrackerClient();
    /**
     * Server root comes from the tracker.server system property, with a default, and each endpoint
     * path is appended to it.
     */
    private final String baseUrl = System.getProperty("tracker.server", "https://tracking.example") + "/appmob";
    /**
     * Set only by a successful login. updateVehicles sends no request while it is false.
     */
    boolean loggedIn;
    /**
     * Written only by login failures; popErrorMessage hands it out and clears it.
     */
    private String errorMessage;
    private List<Vehicle> vehicles;
    /**
     * Id assigned by the server at login and sent as user_id with each update.
     */
    private String userId;
    /**
     * One VehicleRecord per parsed vehicle, holding its group name and code, in the same order as
     * the vehicles list.
     */
    private List<VehicleRecord> groups;
    Integer selectedDeviceId;

    public TrackerClient() {
        this.userId = null;
        this.vehicles = new ArrayList<>();
        this.loggedIn = false;
        this.errorMessage = null;
    }

    public static TrackerClient getInstance() {
        return instance;
    }

    /**
     * Drops the user id, vehicles and login flag at once. The next getInstance call returns a
     * client that must log in again before updating.
     */
    public static void reset() {
        instance = new TrackerClient();
    }

    /**
     * Stores a copy, so later changes to the caller's list do not reach the stored vehicles. A
     * null argument makes addAll throw NullPointerException.
     */
    public final void setVehicles(final List<Vehicle> vehicles) {
        final ArrayList<Vehicle> copy = new ArrayList<Vehicle>();
        copy.addAll(vehicles);
        this.vehicles = copy;
    }

    /**
     * Returns true only when the reply parses and retorno is not -1. On any other outcome it
     * returns false and leaves loggedIn unchanged.
     */
    public final boolean login(final String login, final String password) {
        try {
            final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.baseUrl + "/login").openConnection();
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setRequestProperty("Content-Language", "pt-BR");
            httpURLConnection.setRequestProperty("charset", "UTF-8");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // Uri.Builder percent-encodes each value. A password like "a&b" is sent as a%26b and
            // cannot split into an extra form field.
            final String encodedQuery = new Uri.Builder().appendQueryParameter("login", login).appendQueryParameter("password", password).build().getEncodedQuery();
            final OutputStream outputStream = httpURLConnection.getOutputStream();
            final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(encodedQuery);
            bufferedWriter.flush();
            // The body must be fully written and closed before getInputStream, which sends the
            // request and waits for the reply.
            bufferedWriter.close();
            outputStream.close();
            httpURLConnection.connect();
            // Only the first line is read, so the whole JSON reply must fit on one line. An error
            // status makes getInputStream throw IOException, which is handled below as a
            // connection problem.
            final String line = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream())).readLine();
            httpURLConnection.disconnect();
            // An empty reply counts as a failure but sets no errorMessage.
            if (line == null) {
                return false;
            }
            try {
                final JSONObject jsonObject = new JSONObject(line);
                // "retorno" is -1 when the login was refused
                if (jsonObject.getInt("retorno") != -1) {
                    // If id_user is missing, getString throws before loggedIn is set, and the
                    // JSONException branch returns false.
                    this.userId = jsonObject.getString("id_user");
                    this.loggedIn = true;
                    return true;
                }
                if (jsonObject.has("mensagem")) {
                    this.errorMessage = jsonObject.getString("mensagem");
                }
                return false;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return false;
            }
        } catch (MalformedURLException ex) {
            this.errorMessage = "Problemas na conex\u00e3o com o servidor";
            return false;
        } catch (IOException ex) {
            this.errorMessage = "Problemas na conex\u00e3o com o servidor";
            return false;
        }
    }

    public final List<Vehicle> getVehicles() {
        final ArrayList<Vehicle> vehicles = new ArrayList<Vehicle>();
        vehicles.addAll(this.vehicles);
        return vehicles;
    }

    /**
     * Returns the pending message once. A second call returns null until another login failure
     * sets one again.
     */
    public final String popErrorMessage() {
        final String errorMessage = this.errorMessage;
        this.errorMessage = null;
        return errorMessage;
    }

    /**
     * Returns false without a request when not logged in. On network or JSON array errors it also
     * returns false and keeps the previous vehicles and groups.
     */
    public final boolean updateVehicles() {
        if (!this.loggedIn) {
            return false;
        }
        try {
            final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(this.baseUrl + "/update").openConnection();
            httpURLConnection.setReadTimeout(10000);
            httpURLConnection.setConnectTimeout(15000);
            httpURLConnection.setRequestProperty("Content-Language", "pt-BR");
            httpURLConnection.setRequestProperty("charset", "UTF-8");
            httpURLConnection.setRequestProperty("Accept", "application/json");
            httpURLConnection.setRequestMethod("POST");
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            final String encodedQuery = new Uri.Builder().appendQueryParameter("user_id", this.userId).build().getEncodedQuery();
            final OutputStream outputStream = httpURLConnection.getOutputStream();
            final BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(outputStream, "UTF-8"));
            bufferedWriter.write(encodedQuery);
            bufferedWriter.flush();
            bufferedWriter.close();
            outputStream.close();
            httpURLConnection.connect();
            final String line = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream())).readLine();
            httpURLConnection.disconnect();
            if (line == null) {
                return false;
            }
            try {
                final JSONArray jsonArray = new JSONArray(line);
                final ArrayList<Vehicle> parsedVehicles = new ArrayList<Vehicle>();
                final ArrayList<VehicleRecord> parsedGroups = new ArrayList<VehicleRecord>();
                // Each array element yields one Vehicle and one VehicleRecord. Both are added or
                // both are skipped, which keeps the two lists index-aligned.
                for (int n = 0; n < jsonArray.length(); n++) {
                    final JSONObject jsonObject = jsonArray.getJSONObject(n);
                    final Vehicle vehicle = new Vehicle();
                    final VehicleRecord vehicleRecord = new VehicleRecord();
                    // entries whose numbers or time cannot be read (e.g. a vehicle without a position yet)
                    // are skipped
                    try {
                        // Numeric fields arrive as strings and are parsed here, so a value like
                        // "12a" throws NumberFormatException and drops the whole entry. Absent
                        // keys simply leave the fields at their defaults.
                        if (jsonObject.has("device_id")) {
                            vehicle.deviceId = Integer.parseInt(jsonObject.getString("device_id"));
                        }
                        if (jsonObject.has("name")) {
                            vehicle.name = jsonObject.getString("name");
                        }
                        if (jsonObject.has("car_modelo")) {
                            vehicle.model = jsonObject.getString("car_modelo");
                        }
                        if (jsonObject.has("car_placa")) {
                            vehicle.plate = jsonObject.getString("car_placa");
                        }
                        if (jsonObject.has("chip")) {
                            vehicle.chip = jsonObject.getString("chip");
                        }
                        if (jsonObject.has("obs")) {
                            vehicle.notes = jsonObject.getString("obs");
                        }
                        if (jsonObject.has("icone")) {
                            vehicle.icon = jsonObject.getString("icone");
                        }
                        if (jsonObject.has("uniqueId")) {
                            vehicle.uniqueId = jsonObject.getString("uniqueId");
                        }
                        if (jsonObject.has("latestPosition_id")) {
                            vehicle.latestPositionId = Integer.parseInt(jsonObject.getString("latestPosition_id"));
                        }
                        if (jsonObject.has("longitude")) {
                            vehicle.longitude = Float.parseFloat(jsonObject.getString("longitude"));
                        }
                        if (jsonObject.has("latitude")) {
                            vehicle.latitude = Float.parseFloat(jsonObject.getString("latitude"));
                        }
                        if (jsonObject.has("speed")) {
                            vehicle.speed = Float.parseFloat(jsonObject.getString("speed"));
                        }
                        if (jsonObject.has("status")) {
                            vehicle.status = jsonObject.getString("status");
                        }
                        if (jsonObject.has("nome_grupo")) {
                            vehicleRecord.description = jsonObject.getString("nome_grupo");
                        }
                        if (jsonObject.has("grupo_id")) {
                            vehicleRecord.code = Integer.parseInt(jsonObject.getString("grupo_id"));
                        }
                        if (jsonObject.has("device_grupo_id")) {
                            vehicle.groupId = Integer.parseInt(jsonObject.getString("device_grupo_id"));
                        }
                        if (jsonObject.has("time")) {
                            // The server sends seconds and Date needs milliseconds, so a time of
                            // 1700 becomes 1700000.
                            vehicle.time = jsonObject.getLong("time") * 1000L;
                        }
                    } catch (Exception ex) {
                        continue;
                    }
                    if (jsonObject.has("address")) {
                        vehicle.address = jsonObject.getString("address");
                    }
                    parsedVehicles.add(vehicle);
                    parsedGroups.add(vehicleRecord);
                }
                // Both lists are replaced only after every element has been processed. A
                // JSONException partway through returns false before this point, so the old data
                // stays.
                this.setVehicles(parsedVehicles);
                final ArrayList<VehicleRecord> groups = new ArrayList<VehicleRecord>();
                groups.addAll(parsedGroups);
                this.groups = groups;
                return true;
            } catch (JSONException ex) {
                ex.printStackTrace();
                return false;
            }
        } catch (MalformedURLException ex) {
            ex.printStackTrace();
            return false;
        } catch (IOException ex) {
            ex.printStackTrace();
            return false;
        }
    }
}
