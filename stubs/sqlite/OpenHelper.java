// Stand-in for the sqlite library's framework open helper; compile-only shape for FactorySupplier kind 2.
package sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import state.DatabaseHolder;

public class OpenHelper extends SQLiteOpenHelper {
    public OpenHelper(Context context, String name, DatabaseHolder holder, Callback callback, boolean allowDataLossOnRecovery) {
        super(context, name, null, callback.version);
    }

    /**
     * Both hooks are empty here; the sqlite library's helper forwards them to its callback.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public abstract static class Callback {
        public int version;
    }
}
