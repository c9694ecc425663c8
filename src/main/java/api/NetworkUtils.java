package api;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import http.HttpResult;

/** Requests to the shop's server with the saved session cookie and user agent. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** The server's base URL: prefs "bf" key "api", without a trailing slash. */
    public static String baseUrl(Context ctx) {
        String url = ctx.getSharedPreferences("bf", Context.MODE_PRIVATE).getString("api", null);
        if (url == null || url.isEmpty()) {
            url = "https://app.example";
        }
        while (url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
        }
        return url;
    }

    public static HttpResult request(Context ctx, String path) {
        return request(ctx, "GET", path, null);
    }

    /** A non-null body is sent form-encoded. Any status is read; null on I/O failure. */
    public static HttpResult request(Context ctx, String method, String path, String body) {
        HttpURLConnection conn = null;
        try {
            SharedPreferences prefs = ctx.getSharedPreferences("bf", Context.MODE_PRIVATE);
            conn = (HttpURLConnection) new URL(baseUrl(ctx) + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(method);
            String cookie = prefs.getString("cookie", null);
            if (cookie != null && !cookie.isEmpty()) {
                conn.setRequestProperty("Cookie", cookie);
            }
            String ua = prefs.getString("ua", null);
            if (ua != null && !ua.isEmpty()) {
                conn.setRequestProperty("User-Agent", ua);
            }
            if (body != null) {
                byte[] data = body.getBytes(StandardCharsets.UTF_8);
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setFixedLengthStreamingMode(data.length);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(data);
                }
            }
            int code = conn.getResponseCode();
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            if (in != null) {
                try (InputStream s = in) {
                    byte[] chunk = new byte[8192];
                    int n;
                    while ((n = s.read(chunk)) != -1) {
                        buf.write(chunk, 0, n);
                    }
                }
            }
            return new HttpResult(code, new String(buf.toByteArray(), StandardCharsets.UTF_8));
        } catch (IOException e) {
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
