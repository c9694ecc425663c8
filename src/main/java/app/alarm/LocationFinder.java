package app.alarm;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import core.ResumeAction;
import ir.prilator.app.MainActivity;
import ir.prilator.app.R;
import kotlin.jvm.functions.Function3;

/** The location gate: its overlay in activity_main, the permissions it asks for, and locating. */
public final class LocationFinder implements View.OnClickListener {
    public final MainActivity activity;
    public final Function3 onLocation;
    public final SharedPreferences prefs;
    public final View overlay;
    public final TextView statusText;
    /** Set while a permission or settings screen is open; MainActivity.onResume checks again. */
    public boolean recheckPending;
    public boolean prompting;

    public LocationFinder(MainActivity activity, Function3 onLocation) {
        this.activity = activity;
        this.onLocation = onLocation;
        this.prefs = activity.getSharedPreferences("bf", Context.MODE_PRIVATE);
        this.overlay = activity.findViewById(R.id.gateOverlay);
        this.statusText = activity.findViewById(R.id.gateStatus);
        activity.findViewById(R.id.btnGateAllow).setOnClickListener(this);
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasPermission() {
        return granted(Manifest.permission.ACCESS_FINE_LOCATION) || granted(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    public boolean hasAllPermissions() {
        return hasPermission() && (Build.VERSION.SDK_INT < 33 || granted(Manifest.permission.POST_NOTIFICATIONS));
    }

    /** Whether the device's location is switched on. */
    public boolean getLocationMode() {
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 28) return lm.isLocationEnabled();
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public void showPrompt() {
        statusText.setText(R.string.perm_msg);
        overlay.animate().cancel();
        overlay.setAlpha(1f);
        overlay.setVisibility(View.VISIBLE);
    }

    public void fadeOutOverlay() {
        overlay.animate().alpha(0f).setDuration(250L).withEndAction(new ResumeAction(this, 0)).start();
    }

    /** The allow button: asks for the permissions, and once for the extras (battery, fsi); ignored while a request is open. */
    @Override
    public void onClick(View view) {
        if (prompting) return;
        prompting = true;
        recheckPending = true;
        if (!prefs.getBoolean("extras_asked", false)) {
            prefs.edit().putBoolean("extras_asked", true).apply();
            new DeferredActionRunnable(activity, "battery", 1).run();
            new DeferredActionRunnable(activity, "fsi", 1).run();
        }
        if (!hasAllPermissions()) {
            activity.permissionLauncher.launch(Build.VERSION.SDK_INT >= 33
                    ? new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS}
                    : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION});
        }
    }

    /** Runs the action when location is on; otherwise opens the location settings and rechecks on resume. */
    public void runWithLocation(Runnable action) {
        if (getLocationMode()) {
            action.run();
            return;
        }
        recheckPending = true;
        try {
            activity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (Exception ignored) {
            recheckPending = false;
        }
    }

    /** Asks for one fix; the updates are removed after it or after 30 s. */
    public void startLocating() {
        if (!hasPermission()) return;
        LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        LocationUpdateListener listener = new LocationUpdateListener(this, lm);
        try {
            for (String provider : lm.getProviders(true)) {
                if (!LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                    lm.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException ignored) {
            return;
        }
        activity.getHandler().postDelayed(new UtilityTask(lm, 3, listener), 30000L);
    }
}
