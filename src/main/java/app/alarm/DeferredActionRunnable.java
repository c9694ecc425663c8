/*
 * Runnable that carries out a queued action on MainActivity. Kind 0 passes action to openCall; any
 * other kind treats action as a settings key and opens the matching system screen. An exception
 * while opening one of those screens falls back to the app's details page in system settings.
 */
package app.alarm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import androidx.core.content.ContextCompat;

import ir.prilator.app.MainActivity;

public final class DeferredActionRunnable implements Runnable {
    public final int kind; public final MainActivity activity; public final String action;
    public DeferredActionRunnable(MainActivity activity, String action, int kind) {
        this.activity = activity; this.action = action; this.kind = kind;
    }
    @Override public void run() {
        switch (kind) {
            case 0: {
                activity.openCall(action);
                break;
            }
            default: {
                try {
                    // An action string other than the three keys matches no case and does nothing.
                    switch (action) {
                        case "battery":
                            activity.startActivity(new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS,
                                    android.net.Uri.parse("package:" + activity.getPackageName())));
                            break;
                        case "fsi":
                            // The full-screen intent settings screen exists only from API 34; on
                            // older devices this key does nothing.
                            if (Build.VERSION.SDK_INT >= 34) {
                                activity.startActivity(new Intent(Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT,
                                        android.net.Uri.parse("package:" + activity.getPackageName())));
                            }
                            break;
                        case "notif":
                            // The runtime prompt is shown at most once: only on API 33 or later,
                            // only while the permission is missing, and only if the "notif_asked2"
                            // flag is unset; otherwise the settings page opens.
                            if (Build.VERSION.SDK_INT >= 33 && ContextCompat.checkSelfPermission(activity, android.Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED && !activity.getSharedPreferences("bf", Context.MODE_PRIVATE).getBoolean("notif_asked2", false)) {
                                // The flag is saved before launching, so even an unanswered prompt
                                // is not shown again.
                                activity.getSharedPreferences("bf", Context.MODE_PRIVATE).edit().putBoolean("notif_asked2", true).apply();
                                activity.intentLauncher.launch(android.Manifest.permission.POST_NOTIFICATIONS);
                            } else {
                                activity.startActivity(new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                        .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                            }
                            break;
                    }
                } catch (Exception e) {
                    // Fallback when a settings screen cannot be started; a failure here is
                    // swallowed too.
                    try {
                        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                android.net.Uri.parse("package:" + activity.getPackageName())));
                    } catch (Exception ignored) {}
                }
                break;
            }
        }
    }
}
