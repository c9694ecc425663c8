package ir.prilator.app

import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import androidx.core.app.NotificationCompat
import api.NetworkUtils
import app.alarm.ServiceTask
import app.alarm.TaskRunnable
import org.json.JSONObject
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/** Foreground service that polls the backend for incoming calls while the shop is on standby. */
class OnlineService : Service() {

    val handler = Handler(Looper.getMainLooper())
    var poller: ScheduledExecutorService? = null

    companion object {
        const val CHANNEL = "bf_service"
        @JvmField @Volatile var running = false

        /** Runs on the poll thread; what it finds is handed to the main thread. */
        @JvmStatic fun checkNotifications(service: OnlineService) {
            val r = NetworkUtils.request(service, "/api/call.php?action=poll&app=customer") ?: return
            if (r.code != 200) return
            val j = JSONObject(r.body)
            if (!j.optBoolean("standby", false)) {
                service.handler.post(ServiceTask(service, 0))
                return
            }
            val alarm = j.optJSONObject("alarm")
            if (alarm == null) service.handler.post(TaskRunnable(null, service, null, 0))
            else service.handler.post(
                TaskRunnable(
                    Triple(alarm.optString("tag"), alarm.optString("title"), alarm.optString("body")),
                    service, alarm.optString("path"), 0
                )
            )
        }

        fun foregroundNotification(context: Context, text: Int, open: Intent, id: Int) =
            NotificationCompat.Builder(context, CHANNEL)
                .setSmallIcon(R.drawable.ic_stat_bf)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(text))
                .setOngoing(true)
                .setContentIntent(PendingIntent.getActivity(context, id, open, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE))
                .build()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(4501, foregroundNotification(this, R.string.online_running, Intent(this, MainActivity::class.java), 4501))
        running = true
        if (poller == null) {
            val p = Executors.newSingleThreadScheduledExecutor()
            p.scheduleWithFixedDelay(ServiceTask(this, 1), 0L, 5L, TimeUnit.SECONDS)
            poller = p
        }
        return START_STICKY
    }

    override fun onDestroy() {
        running = false
        poller?.shutdownNow()
        poller = null
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
