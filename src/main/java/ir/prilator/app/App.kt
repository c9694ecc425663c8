package ir.prilator.app

import android.app.Application
import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build

class App : Application() {

    companion object {
        // Set by MainActivity between onResume and onPause.
        @JvmField @Volatile var inForeground = false
    }

    override fun onCreate() {
        super.onCreate()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val manager = getSystemService(NotificationManager::class.java)
            // AlarmPlayer plays the sound itself, so the alarm channel stays silent.
            val alarm = NotificationChannel("bf_alarm", getString(R.string.channel_alarm), NotificationManager.IMPORTANCE_HIGH)
            alarm.setSound(null, null)
            manager.createNotificationChannel(alarm)
            manager.createNotificationChannel(
                NotificationChannel(OnlineService.CHANNEL, getString(R.string.channel_service), NotificationManager.IMPORTANCE_LOW)
            )
        }
    }
}
