/*
 * Runs the shared client's vehicle update on a background thread and returns its success flag.
 */
package rastreamento.atualizasom;

import android.os.AsyncTask;

public final class UpdateTask extends AsyncTask {
    @Override
    protected final Object doInBackground(final Object[] array) {
        return TrackerClient.getInstance().updateVehicles();
    }
}
