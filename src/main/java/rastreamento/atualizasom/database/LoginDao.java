package rastreamento.atualizasom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class LoginDao {
    public SQLiteDatabase database;

    public DatabaseHelper openHelper;

    public LoginDao(final Context context) {
        openHelper = new DatabaseHelper(context);
    }

    /**
     * Deletes every row of the login table; database must be assigned before this is called.
     */
    public final void clearLogin() {
        this.database.delete("login", null, null);
    }
}
