/*
 * Object exposed to page JavaScript whose methods run on a thread that calls in from the WebView.
 * Every method except role first checks, through isTrustedPage, that the URL last recorded for its
 * own WebView passes AppUtils.isTrustedUrl, and returns early otherwise. Actions that touch the UI
 * are not run in place but posted to the activity's UI thread as StartupTask or
 * DeferredActionRunnable objects.
 */
package app.alarm;

import android.net.Uri;
import android.webkit.JavascriptInterface;

import ir.prilator.app.MainActivity;

import androidx.core.app.NotificationManagerCompat;
import util.AppUtils;

/**
 * پل جاوااسکریپت → اندروید. روی هر دو صفحه حاضر است (با فلگ کوچک برای تفکیک)
 * و فقط برای میزبان مجاز کار می‌کند.
 */
public final class JsBridge {
    public final MainActivity activity;
    /** false = روی صفحه اصلی، true = روی صفحه‌ی تماس */
    public final boolean isCallPage;

    public JsBridge(MainActivity activity, boolean isCallPage) {
        this.activity = activity;
        this.isCallPage = isCallPage;
    }

    public final boolean isTrustedPage() {
        // The URL checked is the one PageClient stores on page start and finish, not the URL of
        // the frame making the call.
        String current = isCallPage ? activity.callUrl : activity.pendingUrl;
        return AppUtils.isTrustedUrl(current);
    }

    @JavascriptInterface
    public String role() {
        // همیشه مشتری.
        return "customer";
    }

    @JavascriptInterface
    public void setOnline(boolean online, String csrf) {
        if (!isTrustedPage()) return;
        // در این نسخه کاری انجام نمی‌شود.
    }

    @JavascriptInterface
    public String notifStatus() {
        // A page that fails the check gets an empty JSON object instead of the status.
        if (!isTrustedPage()) return "{}";
        boolean enabled = NotificationManagerCompat.from(activity).areNotificationsEnabled();
        // The JSON is built by hand; notif is the only field read at call time, from whether the
        // app's notifications are enabled.
        return "{"
                + "\"notif\":" + enabled
                + ",\"fsi\":" + true
                + ",\"battery\":" + true
                + ",\"role\":\"customer\""
                + ",\"v\":\"1.2.4\""
                + "}";
    }

    @JavascriptInterface
    public void openCall(String url) {
        if (!isTrustedPage()) return;
        // Both the calling page and the target URL must pass isTrustedUrl.
        if (!AppUtils.isTrustedUrl(url)) return;
        // فقط مسیر /call.php از همین‌جا مجاز است.
        String path = Uri.parse(url).getPath();
        // A null path counts as empty and fails the suffix test. A URL ending in /call.php?x=1
        // passes, because getPath excludes the query.
        if (!(path != null ? path : "").endsWith("/call.php")) return;
        activity.runOnUiThread(new DeferredActionRunnable(activity, url, 0));
    }

    @JavascriptInterface
    public void closeCall() {
        if (!isTrustedPage()) return;
        // Posted as StartupTask kind 7; minimizeCall uses kind 8 on the same activity.
        activity.runOnUiThread(new StartupTask(activity, 7));
    }

    @JavascriptInterface
    public void minimizeCall() {
        if (!isTrustedPage()) return;
        activity.runOnUiThread(new StartupTask(activity, 8));
    }

    @JavascriptInterface
    public void openSettings(String what) {
        if (!isTrustedPage()) return;
        // what is passed on unchecked, as kind 1; openCall uses kind 0 with the URL.
        activity.runOnUiThread(new DeferredActionRunnable(activity, what, 1));
    }
}
