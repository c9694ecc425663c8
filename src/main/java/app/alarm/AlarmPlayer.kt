package app.alarm

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.RingtoneManager
import android.os.Handler
import android.os.Looper
import android.os.Vibrator
import androidx.core.app.NotificationManagerCompat
import ir.prilator.app.AlarmActivity
import java.lang.ref.WeakReference

/** The ringing alarm: looping sound, vibration loop, notification 4500 and the AlarmActivity. */
object AlarmPlayer {
    @JvmField @Volatile var activeTag: String? = null
    @JvmField @Volatile var alarmActive = false
    @JvmField var vibrator: Vibrator? = null
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField var activityRef: WeakReference<AlarmActivity>? = null
    @JvmField var player: MediaPlayer? = null

    private val vibrateLoop = BackgroundTask(0)

    @JvmStatic fun start(ctx: Context) {
        stopPlayer(ctx)
        val p = MediaPlayer()
        player = p
        try {
            p.setAudioAttributes(
                AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ALARM)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build()
            )
            p.setDataSource(ctx, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM))
            p.isLooping = true
            p.prepare()
            p.start()
        } catch (e: Exception) {}
        vibrator = ctx.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator?
        alarmActive = true
        handler.removeCallbacks(vibrateLoop)
        handler.post(vibrateLoop)
    }

    @JvmStatic fun stopVibration(ctx: Context) {
        alarmActive = false
        handler.removeCallbacks(vibrateLoop)
        try { vibrator?.cancel() } catch (e: Exception) {}
    }

    /** Mutes the alarm; the notification and the alarm screen stay. */
    fun stopPlayer(ctx: Context) {
        val p = player ?: return
        player = null
        try { p.stop() } catch (e: Exception) {}
        p.release()
    }

    @Synchronized fun cancelAlarm(ctx: Context, keepScreen: Boolean) {
        stopPlayer(ctx)
        stopVibration(ctx)
        NotificationManagerCompat.from(ctx).cancel(4500)
        activeTag = null
        if (!keepScreen) {
            activityRef?.get()?.finish()
            activityRef = null
        }
    }

    fun dismiss(ctx: Context) = cancelAlarm(ctx, false)
}
