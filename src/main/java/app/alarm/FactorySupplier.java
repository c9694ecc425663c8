/*
 * Lazy factory that builds an object from source, with the builder chosen by kind. Kind 0 makes an
 * UpdateController for the activity and kind 1 asks the SharedStatement for a statement. Kind 2
 * builds an SQLite open helper from a HelperConfig, and kind 3 returns K_2.f applied to the
 * source. Any other kind returns an empty array sized to the given flows. source must have the
 * type its kind casts to, or a ClassCastException is thrown.
 */
package app.alarm;

import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import androidx.lifecycle.K_2;
import androidx.lifecycle.W_2;

import database.SharedStatement;
import flows.Flow;
import ir.prilator.app.MainActivity;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import sqlite.HelperConfig;
import sqlite.OpenHelper;
import state.DatabaseHolder;
import values.CombinedValue;

import java.io.File;

public final class FactorySupplier extends Lambda implements Function0 {
    public final int kind;
    public final Object source;

    public FactorySupplier(int kind, Object source) {
        super(0);
        this.kind = kind;
        this.source = source;
    }

    @Override
    public Object invoke() {
        switch (kind) {
            case 0: {
                MainActivity activity = (MainActivity) source;
                return new UpdateController(activity);
            }
            case 1: {
                SharedStatement statement = (SharedStatement) source;
                return statement.createStatement();
            }
            case 2: {
                HelperConfig a = (HelperConfig) source;
                SQLiteOpenHelper b;
                // The no-backup directory needs API 23 and a non-null name. A null name, which
                // SQLiteOpenHelper treats as an in-memory database, or a cleared flag passes the
                // name through unchanged.
                if (Build.VERSION.SDK_INT >= 23 && a.name != null && a.useNoBackupDirectory) {
                    File noBackupFilesDir = a.context.getNoBackupFilesDir();
                    // The helper gets an absolute path; for example, name app.db becomes app.db
                    // inside getNoBackupFilesDir().
                    File file = new File(noBackupFilesDir, a.name);
                    b = new OpenHelper(a.context, file.getAbsolutePath(), new DatabaseHolder(17), a.callback, a.allowDataLossOnRecovery);
                } else {
                    b = new OpenHelper(a.context, a.name, new DatabaseHolder(17), a.callback, a.allowDataLossOnRecovery);
                }
                // The write-ahead logging choice from the config is applied to the new helper
                // before it is returned.
                b.setWriteAheadLoggingEnabled(a.writeAheadLogging);
                return b;
            }
            case 3: {
                W_2 a = (W_2) source;
                return K_2.f(a);
            }
            default: {
                Flow[] flows = (Flow[]) source;
                // The length equals flows.length, and every element starts as null.
                return new CombinedValue[flows.length];
            }
        }
    }
}
