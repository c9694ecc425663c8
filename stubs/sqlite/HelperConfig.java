// Stand-in for the sqlite library's open-helper configuration; compile-only shape for FactorySupplier kind 2.
package sqlite;

import android.content.Context;

public abstract class HelperConfig {
    public Context context;
    public String name;
    public OpenHelper.Callback callback;
    public boolean useNoBackupDirectory;
    public boolean allowDataLossOnRecovery;
    public boolean writeAheadLogging;
}
