/*
 * Routes the results of several activity-result launchers back into MainActivity, and kind decides
 * how the result object is read. Kind 0 reads a file-chooser ActivityResult. Kind 1 reads a map of
 * permission grants for geolocation, kind 2 a single grant for notifications, and any other kind a
 * single grant for microphone capture. The file, geolocation and microphone branches answer the
 * callback or request the activity stored before launching, then clear that field so it is not
 * answered twice.
 */
package app.alarm;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import ir.prilator.app.MainActivity;
import ir.prilator.app.R;

import java.io.File;
import java.util.Map;

public final class ActivityResultHandler implements ActivityResultCallback {
    public final MainActivity activity; public final int kind;
    public ActivityResultHandler(MainActivity activity, int kind) {this.activity = activity; this.kind = kind;}
    @Override public void onActivityResult(Object o) {
        switch (kind) {
            case 0: {
                ActivityResult r = (ActivityResult) o;
                int code = r.getResultCode();
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(code, r.getData());
                File f = activity.photoFile;
                // When the chooser gave no URIs but the result was OK and photoFile exists with
                // content, the stored photoUri is sent instead; an existing but empty file is not
                // passed on.
                if ((results == null || results.length == 0) && code == Activity.RESULT_OK && f != null && f.exists() && f.length() > 0) {
                    results = new android.net.Uri[]{activity.photoUri};
                }
                if (activity.fileCallback != null) activity.fileCallback.onReceiveValue(results);
                // All three fields are reset even when no callback was waiting, so the next
                // chooser starts from empty state.
                activity.fileCallback = null; activity.photoUri = null; activity.photoFile = null;
                break;
            }
            case 1: {
                Map<String, Boolean> res = (Map<String, Boolean>) o;
                // A single true entry is enough, so a map with one grant and one refusal counts as
                // granted.
                boolean granted = false; for (boolean v : res.values()) if (v) { granted = true; break; }
                // The last argument false asks the WebView not to retain this decision for the
                // origin.
                if (activity.geoCallback != null) activity.geoCallback.invoke(activity.geoOrigin, granted, false);
                activity.geoCallback = null;
                if (!granted) android.widget.Toast.makeText(activity, R.string.geo_denied, android.widget.Toast.LENGTH_LONG).show();
                break;
            }

            case 2: {
                boolean granted = (boolean) o;
                // A refusal sends the user to this app's notification settings; failure to open
                // them is ignored.
                if (!granted) {
                    try {
                        activity.startActivity(new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                                .putExtra(android.provider.Settings.EXTRA_APP_PACKAGE, activity.getPackageName()));
                    } catch (Exception ignored) {}
                }
                break;
            }
            default: {
                boolean granted = (boolean) o;
                // The pending request is taken and cleared before it is answered, so it is granted
                // or denied at most once.
                PermissionRequest pr = activity.permissionRequest; activity.permissionRequest = null;
                if (pr != null) { if (granted) pr.grant(new String[]{PermissionRequest.RESOURCE_AUDIO_CAPTURE}); else { pr.deny(); android.widget.Toast.makeText(activity, R.string.mic_denied, android.widget.Toast.LENGTH_LONG).show(); } }
                break;
            }
        }
    }
}
