/*
 * Handles the update dialog's confirm button. It asks the package manager which store installed
 * the app and, for the two recognised store packages, opens that store's page for this app. If no
 * store intent was built or starting it failed, the APK is either downloaded in the app behind a
 * progress dialog, when UpdateController.hasApk accepts apk, or apk is opened as an outside link.
 * The download runs on its own thread through DownloadTask, with CancelClickListener and the
 * controller's cancelled flag and dialog field shared between them.
 */
package app.alarm;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import ir.prilator.app.MainActivity;
import ir.prilator.app.R;

public final class StoreUpdateClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity; public final int version; public final String apk; public final boolean finishAfter;
    public StoreUpdateClickListener(MainActivity activity, int version, String apk, boolean finishAfter) {
        this.activity = activity; this.version = version; this.apk = apk; this.finishAfter = finishAfter;
    }
    @Override public void onClick(DialogInterface dialog, int which) {
        // Set before anything else, because the download below reads pendingVersion back.
        activity.pendingVersion = version;
        String src = null;
        try {
            // API 30 and later read the installer from getInstallSourceInfo, older levels use
            // getInstallerPackageName; any failure leaves src null, which matches neither store
            // and falls through to the download path.
            if (Build.VERSION.SDK_INT >= 30) src = activity.getPackageManager().getInstallSourceInfo(activity.getPackageName()).getInstallingPackageName();
            else src = activity.getPackageManager().getInstallerPackageName(activity.getPackageName());
        } catch (Exception ignored) {}
        Intent store = null;
        if ("com.farsitel.bazaar".equals(src)) store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("bazaar://details?id=" + activity.getPackageName())).setPackage("com.farsitel.bazaar");
        else if ("ir.mservices.market".equals(src)) store = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse("myket://details?id=" + activity.getPackageName())).setPackage("ir.mservices.market");
        boolean launched = false;
        if (store != null) {
            // If the store app cannot be started, launched stays false and the in-app download or
            // outside link is used instead.
            try { activity.startActivity(store); launched = true; } catch (Exception ignored) {}
        }
        if (!launched) {
            if (UpdateController.hasApk(apk)) {
                UpdateController installer = activity.getUpdateController();
                int pending = activity.pendingVersion;
                DeferredAction callback = new DeferredAction(activity, 0, apk);
                // Clears any cancelled flag left from an earlier download before this one starts.
                installer.cancelled = false;
                // Progress dialog: message above a horizontal progress bar.
                ProgressBar bar = new ProgressBar(installer.context, null, android.R.attr.progressBarStyleHorizontal);
                bar.setMax(100);
                // The bar starts indeterminate; its maximum of 100 lets later progress be given in
                // percent.
                bar.setIndeterminate(true);
                TextView label = new TextView(installer.context);
                label.setText(installer.context.getString(R.string.download_msg));
                label.setGravity(Gravity.CENTER);
                label.setPadding(0, 0, 0, 24);
                LinearLayout layout = new LinearLayout(installer.context);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(56, 40, 56, 16);
                layout.addView(label);
                layout.addView(bar);
                AlertDialog.Builder builder = new AlertDialog.Builder(installer.context);
                builder.setTitle(R.string.download_title);
                builder.setView(layout);
                // Back press and outside touches cannot close the dialog, so the only way out is
                // the Cancel button, handled by CancelClickListener.
                builder.setCancelable(false);
                CancelClickListener cancelListener = new CancelClickListener(installer);
                builder.setNegativeButton(R.string.cancel, cancelListener);
                AlertDialog progressDialog = builder.create();
                progressDialog.show();
                // The dialog is kept on the controller so it can be reached after this method
                // returns.
                installer.dialog = progressDialog;
                // The download runs off the main thread, with the version read into pending above.
                new Thread(new DownloadTask(installer, pending, apk, bar, callback)).start();
            } else {
                activity.openExternal(Uri.parse(apk));
            }
        }
        // finishAfter closes the activity after a store launch or an outside link; a download
        // keeps it open for the progress dialog.
        if (finishAfter && (launched || !UpdateController.hasApk(apk))) activity.finish();
    }
}
