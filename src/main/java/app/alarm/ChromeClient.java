/*
 * Chrome-side WebView callbacks that act on the MainActivity. Progress updates reach its progress
 * bar only when showProgress is set, and page permission requests are posted to the UI thread. A
 * geolocation prompt is granted at once if the app already holds a location permission. Otherwise
 * the prompt is parked on the activity while the runtime permission is requested. File chooser
 * requests go through the activity's launcher, and their callback is kept on the activity until a
 * result comes back.
 */
package app.alarm;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.GeolocationPermissions;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.ContextCompat;

import ir.prilator.app.MainActivity;

/** WebChromeClient یکپارچه برای هر دو WebView: پیشرفت + مجوز مکان + درخواست مجوز + آپلود فایل. */
public final class ChromeClient extends WebChromeClient {
    /**
     * When false, onProgressChanged does nothing.
     */
    public final boolean showProgress;
    public final MainActivity activity;

    public ChromeClient(MainActivity activity, boolean showProgress) {
        this.showProgress = showProgress;
        this.activity = activity;
    }

    @Override public void onProgressChanged(WebView view, int newProgress) {
        if (showProgress) {
            activity.progressBar.setProgress(newProgress);
        }
    }

    @Override public void onPermissionRequest(final PermissionRequest request) {
        // The request is not granted or denied here; UtilityTask kind 4 receives it and runs on
        // the UI thread.
        activity.runOnUiThread(new UtilityTask(request, 4, activity));
    }

    @Override
    public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
        // Either fine or coarse permission is enough to allow the origin. The third argument,
        // false, tells WebView not to remember the grant.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            callback.invoke(origin, true, false);
        } else {
            // Origin and callback are stored on the activity so the permission result can answer
            // the prompt later; a newer prompt overwrites one that was never answered.
            activity.geoOrigin = origin;
            activity.geoCallback = callback;
            activity.permissionLauncher.launch(new String[]{
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
            });
        }
    }

    @Override
    public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // A chooser callback still pending is answered with null first, so it is not left open
        // when the new one replaces it.
        if (activity.fileCallback != null) activity.fileCallback.onReceiveValue(null);
        activity.fileCallback = filePathCallback;
        try {
            activity.fileChooserLauncher.launch(activity.createChooserIntent(params));
            // true tells WebView that the result will arrive later through fileCallback.
            return true;
        } catch (ActivityNotFoundException e) {
            // When no app can handle the chooser intent, the stored callback is dropped, and false
            // hands the request back to WebView unhandled.
            activity.fileCallback = null;
            return false;
        }
    }
}
