/*
 * WebView download listener that ignores user agent, content disposition, MIME type and length and
 * passes only the URL to MainActivity.openExternal.
 */
package app.alarm;

import android.net.Uri;
import android.webkit.DownloadListener;

import ir.prilator.app.MainActivity;

public final class ExternalDownloadListener implements DownloadListener {
    public final MainActivity activity;
    public ExternalDownloadListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
        activity.openExternal(Uri.parse(url));
    }
}
