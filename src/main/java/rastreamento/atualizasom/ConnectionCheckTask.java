/*
 * Runs TrackerClient's updateVehicles on a background thread and returns its Boolean result. Any
 * exception is logged and reported as false, so it never reaches the caller of get().
 */
package rastreamento.atualizasom;

import android.os.AsyncTask;
import android.util.Log;

public final class ConnectionCheckTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected final Boolean doInBackground(String... params) {
        return checkConnection();
    }

    private static Boolean checkConnection(){
        Boolean result;
        try {
            result = TrackerClient.getInstance().updateVehicles();
        } catch (Exception e) {
            Log.e("tag", "error", e);
            result = false;

        }
        return result;
    }
}
