package ir.prilator.app

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** Keeps the app in the foreground while a call is open; its notification returns to the call. */
class CallService : Service() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val open = Intent(this, MainActivity::class.java).putExtra("open_call", true)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startForeground(4502, OnlineService.foregroundNotification(this, R.string.call_running, open, 4502))
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
