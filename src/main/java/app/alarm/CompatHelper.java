/*
 * Static one-call wrappers: they fetch the NotificationManager from a Context or from the App,
 * turn on StrictMode resource-mismatch detection, and set a StaticLayout builder's text direction.
 * None of them checks Build.VERSION, and each forwards its argument unchanged.
 */
package app.alarm;

import android.app.NotificationManager;
import android.content.Context;
import android.os.StrictMode;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;

import ir.prilator.app.App;

public abstract class CompatHelper {
    /**
     * The service comes back typed as Object, so the caller has to cast it to NotificationManager.
     */
    public static Object getNotificationService(Context context) {
        return context.getSystemService(NotificationManager.class);
    }

    public static Object getAppNotificationService(App app) {
        return app.getSystemService(NotificationManager.class);
    }

    public static void enableResourceMismatchDetection(StrictMode.ThreadPolicy.Builder builder) {
        builder.detectResourceMismatches();
    }

    public static void applyTextDirection(StaticLayout.Builder builder, TextDirectionHeuristic textDirectionHeuristic) {
        builder.setTextDirection(textDirectionHeuristic);
    }
}
