/*
 * Runs one of several small MainActivity jobs, chosen by kind: 0 to 7 pick a fixed action and any
 * other value shows the mini bar. Kinds 0, 1, 3 and 7 only touch activity UI or end a call. Kind 2
 * reads and writes the gate's preferences to limit how often the permission overlay appears. Kinds
 * 5 and 6 do blocking network calls and send their UI work back through runOnUiThread, and kind 6
 * does this by posting a new kind-4 task.
 */
package app.alarm

import android.content.Context
import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import api.NetworkUtils
import ir.prilator.app.App
import ir.prilator.app.MainActivity
import ir.prilator.app.OnlineService
import ir.prilator.app.R
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject

// Small tasks posted by MainActivity; [kind] selects which one runs.
@Suppress("unused")
class StartupTask(val activity: MainActivity, val kind: Int) : Runnable {
    override fun run() {
        if (kind == 0) activity.hideSplash()
        else if (kind == 1) activity.splash.visibility = View.GONE
        else if (kind == 2) {
            // The permission gate is shown at most once every 24h unless
            // everything is granted and the extras were already asked for.
            if (!activity.isFinishing) {
                // The gate is considered when any permission is missing or extras_asked was never
                // set; otherwise the only action is locating, and only in location mode.
                if (!activity.gate.hasAllPermissions() || !activity.gate.prefs.getBoolean(
                        "extras_asked",
                        false
                    )
                ) {
                    // If the gate was never seen, this is true whatever gate_last holds. If
                    // gate_last is 10 hours old, 36,000,000 ms is not above 86,400,000, so the
                    // gate stays hidden.
                    val graceElapsed = !activity.gate.prefs.getBoolean("gate_seen", false) ||
                        System.currentTimeMillis() - activity.gate.prefs.getLong("gate_last", 0L) > 86400000L
                    if (!graceElapsed) {
                        // Still inside the grace window: keep the gate hidden,
                        // but start locating if everything is granted.
                        if (activity.gate.hasAllPermissions() && activity.gate.locationMode) activity.gate.startLocating()
                    } else {
                        // Remember when the gate was last shown.
                        activity.gate.prefs.edit().putBoolean("gate_seen", true)
                            .putLong("gate_last", System.currentTimeMillis())
                            .apply()
                        activity.gate.statusText.setText(R.string.perm_msg)
                        val view = activity.gate.overlay
                        // The fade runs only from a hidden state, so a repeat run while the
                        // overlay is shown does not reset its alpha.
                        if (view.visibility != View.VISIBLE) {
                            view.alpha = 0f
                            view.visibility = View.VISIBLE
                            view.animate().alpha(1f).setDuration(250).start()
                        }
                    }
                } else if (activity.gate.locationMode) {
                    activity.gate.startLocating()
                }
            }
        } else if (kind == 3) {
            // Unlike kind 7, this ends the call only when one is active.
            if (activity.inCall) activity.endCall()
        } else if (kind == 4) {
            // The service is started only while the app is in the foreground and not already
            // running, and any exception from the start request is swallowed.
            if (App.inForeground && !OnlineService.running) {
                try {
                    ContextCompat.startForegroundService(
                        activity,
                        Intent(activity, OnlineService::class.java).putExtra("fcm", false)
                    )
                } catch (_: Exception) {}
            }
        } else if (kind == 5) {
            var conn: HttpURLConnection? = null
            try {
                conn = URL(NetworkUtils.baseUrl(activity) + "/api/app.php?a=version&role=customer")
                    .openConnection() as HttpURLConnection
                conn.connectTimeout = 10000
                conn.readTimeout = 10000
                // Any other status is ignored, and missing JSON fields fall back to 0 in the
                // checks below.
                if (conn.responseCode == 200) {
                    val j = JSONObject(conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() })
                    conn.disconnect()
                    val latest = j.optInt("latest", 0)
                    val min = j.optInt("min", 0)
                    // For example, latest 12 with min 0 gives a prompt that can be skipped, while
                    // min 12 makes it forced.
                    if (11 < latest || 11 < min) {
                        val force = 11 < min
                        val p = activity.getSharedPreferences("bf", Context.MODE_PRIVATE)
                        // A forced prompt always shows. Otherwise it is suppressed only when
                        // skip_ver equals latest and less than two days (172,800,000 ms) have
                        // passed since skip_at.
                        if (force || p.getInt("skip_ver", 0) != latest ||
                            System.currentTimeMillis() - p.getLong("skip_at", 0L) >= 2 * 24 * 60 * 60 * 1000L)
                            activity.runOnUiThread(UpdateDialog(activity, force, j.optString("notes", ""), j.optString("apk", "https://app.example/app.php"), latest))
                    }
                }
            } catch (_: Exception) {} finally { conn?.disconnect() }
        } else if (kind == 6) {
            // Poll the server; if it reports standby, make sure the online service runs.
            try {
                val r = NetworkUtils.request(activity, "/api/call.php?action=poll&app=customer")
                // A missing response, a non-200 code, or standby false or absent does nothing, and
                // an unparsable body is caught below.
                if (r != null && r.code == 200 && JSONObject(r.body).optBoolean("standby", false)) activity.runOnUiThread(StartupTask(activity, 4))
            } catch (_: Exception) {}
        } else if (kind == 7) {
            activity.endCall()
        } else activity.showMiniBar()
    }
}
