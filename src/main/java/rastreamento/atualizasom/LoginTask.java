/*
 * Calls TrackerClient.login on a background thread, taking the user from params[0] and the
 * password from params[1].
 */
package rastreamento.atualizasom;

import android.os.AsyncTask;

public final class LoginTask extends AsyncTask<String, Void, Boolean> {

    @Override
    protected final Boolean doInBackground(String... params) {
        return TrackerClient.getInstance().login(params[0], params[1]);
    }
}
