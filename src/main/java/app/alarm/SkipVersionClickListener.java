/*
 * Dialog button listener that, whichever button fired it, stores the given version under
 * "skip_ver" and the current time in milliseconds under "skip_at" in the "bf" preferences.
 */
package app.alarm;

import android.content.Context;
import android.content.DialogInterface;

import ir.prilator.app.MainActivity;

public final class SkipVersionClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity; public final int version;
    public SkipVersionClickListener(MainActivity activity, int version) {
        this.activity = activity; this.version = version;
    }
    @Override public void onClick(DialogInterface dialog, int which) {
        activity.getSharedPreferences("bf", Context.MODE_PRIVATE).edit().putInt("skip_ver", version).putLong("skip_at", System.currentTimeMillis()).apply();
    }
}
