package app.alarm;

import ir.prilator.app.AlarmActivity;

/**
 * نمایش پنجره‌ی هشدار روی صفحه‌ی قفل و روشن کردن صفحه.
 */
public abstract class AlarmWindowFlags {
    /**
     * These Activity methods exist only from API 27, so callers must check the level first.
     */
    public static void enableShowWhenLocked(AlarmActivity activity) {
        activity.setShowWhenLocked(true);
    }

    public static void enableTurnScreenOn(AlarmActivity activity) {
        activity.setTurnScreenOn(true);
    }
}
