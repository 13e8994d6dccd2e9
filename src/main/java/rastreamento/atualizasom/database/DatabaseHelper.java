/*
 * Creates and versions the local SQLite database, which holds a login table with usuario and senha
 * columns. At version 1 the table is built on first open. An upgrade drops and recreates it,
 * discarding any stored rows.
 */
package rastreamento.atualizasom.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(final Context context) {
        super(context, "rastreador.db", null, 1);
    }

    @Override
    public final void onCreate(final SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("create table login (id integer primary key autoincrement, usuario varchar(50), senha varchar(50));");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS login");
        this.onCreate(db);
    }
}
