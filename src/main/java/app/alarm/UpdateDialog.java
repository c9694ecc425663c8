package app.alarm;

import androidx.appcompat.app.AlertDialog;

import ir.prilator.app.MainActivity;
import ir.prilator.app.R;

/** Offers version latest; a forced update has no later button and cannot be cancelled. */
public final class UpdateDialog implements Runnable {
    public final MainActivity activity;
    public final boolean force;
    public final String notes;
    public final String apk;
    public final int latest;

    public UpdateDialog(MainActivity activity, boolean force, String notes, String apk, int latest) {
        this.activity = activity;
        this.force = force;
        this.notes = notes;
        this.apk = apk;
        this.latest = latest;
    }

    @Override
    public void run() {
        if (activity.isFinishing()) return;
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(R.string.update_title)
                .setMessage(notes)
                .setCancelable(!force)
                .setPositiveButton(R.string.update_now, new StoreUpdateClickListener(activity, latest, apk, force));
        if (!force) builder.setNegativeButton(R.string.update_later, new SkipVersionClickListener(activity, latest));
        builder.show();
    }
}
