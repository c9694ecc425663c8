/*
 * Runnable that does one of two jobs chosen by kind. Kind 0 vibrates while AlarmPlayer.alarmActive
 * is set and reposts itself on AlarmPlayer's handler every 2000 ms, so the loop stops once the
 * flag is false. Any other kind runs an emoji initialization step inside a trace section.
 */
package app.alarm;

import android.os.Build;
import android.os.Trace;
import android.os.Vibrator;

import vibration.VibrationPatterns;

public final class BackgroundTask implements Runnable {

    /** 0 = vibrateLoop، بقیه = EmojiCompat init */
    public final int kind;

    public BackgroundTask(int kind) { this.kind = kind; }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                if (AlarmPlayer.alarmActive) {
                    try {
                        Vibrator v = AlarmPlayer.vibrator;
                        // Without a vibrator the loop ends here and is not rescheduled.
                        if (v == null) {
                            return;
                        }
                        // API 26 and above use the pattern from VibrationPatterns.create(); older
                        // versions vibrate for a fixed 900 ms.
                        if (Build.VERSION.SDK_INT >= 26) {
                            v.vibrate(VibrationPatterns.create());
                        } else {
                            v.vibrate(900);
                        }
                    } catch (Exception ignored) {
                    }
                    // The repost happens even after a caught vibration failure, so only the
                    // alarmActive check ends the loop.
                    AlarmPlayer.handler.postDelayed(this, 2000L);
                }
                break;
            default:
                try {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    if (androidx.emoji2.text.i_2.k != null) {
                        androidx.emoji2.text.i_2.a().c();
                    }
                } finally {
                    // endSection sits in finally, so the trace section opened above is closed even
                    // if the init call throws.
                    Trace.endSection();
                }
                break;
        }
    }
}
