package app.alarm;

import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/** Hands the first fix to the gate's onLocation and removes the updates. */
public final class LocationUpdateListener implements LocationListener {
    public final LocationFinder gate;
    public final LocationManager manager;
    public boolean done;

    public LocationUpdateListener(LocationFinder gate, LocationManager manager) {
        this.gate = gate;
        this.manager = manager;
    }

    @Override
    public void onLocationChanged(Location location) {
        if (done) return;
        done = true;
        new UtilityTask(manager, 3, this).run();
        gate.onLocation.invoke(location.getLatitude(), location.getLongitude(), location.getAccuracy());
    }

    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}

    @Override public void onProviderEnabled(String provider) {}

    @Override public void onProviderDisabled(String provider) {}
}
