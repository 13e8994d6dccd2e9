package rastreamento.atualizasom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public final class LoginDao {
    public SQLiteDatabase db;

    public DatabaseHelper helper;

    public LoginDao(final Context context) {
        helper = new DatabaseHelper(context);
    }

    /**
     * Deletes every row of the login table; db must be assigned before this is called.
     */
    public final void clearLogin() {
        this.db.delete("login", null, null);
    }
}
