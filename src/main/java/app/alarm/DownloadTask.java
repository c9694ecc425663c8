package app.alarm;

import android.widget.ProgressBar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import kotlin.jvm.functions.Function0;

/** Downloads the update APK into the cache, off the main thread; results go back to the UI thread. */
public final class DownloadTask implements Runnable {
    public final UpdateController controller;
    public final int version;
    public final String url;
    public final ProgressBar bar;
    public final Function0 fallback;

    public DownloadTask(UpdateController controller, int version, String url, ProgressBar bar, Function0 fallback) {
        this.controller = controller;
        this.version = version;
        this.url = url;
        this.bar = bar;
        this.fallback = fallback;
    }

    @Override
    public void run() {
        File dir = new File(controller.context.getCacheDir(), "updates");
        File file = new File(dir, "update-" + version + ".apk");
        HttpURLConnection conn = null;
        try {
            dir.mkdirs();
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() != 200) throw new IOException("HTTP " + conn.getResponseCode());
            long total = conn.getContentLengthLong();
            long done = 0;
            int shown = -1;
            try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buf = new byte[16384];
                for (int n; (n = in.read(buf)) != -1 && !controller.cancelled; ) {
                    out.write(buf, 0, n);
                    done += n;
                    int percent = total > 0 ? (int) (done * 100 / total) : -1;
                    if (percent != shown && percent >= 0) {
                        shown = percent;
                        controller.activity.runOnUiThread(new ProgressUpdateTask(bar, percent));
                    }
                }
            }
            if (controller.cancelled) {
                file.delete();
                return;
            }
            controller.activity.runOnUiThread(new UtilityTask(controller, 0, file));
        } catch (Exception e) {
            file.delete();
            if (!controller.cancelled) controller.activity.runOnUiThread(new UtilityTask(controller, 1, fallback));
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
