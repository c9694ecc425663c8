package compat;

import android.app.Activity;
import android.app.KeyguardManager;

public final class KeyguardHelper {
    private KeyguardHelper() {}

    /** API 26+: asks the system to dismiss the keyguard over the activity. */
    public static void requestDismiss(KeyguardManager keyguardManager, Activity activity) {
        keyguardManager.requestDismissKeyguard(activity, new KeyguardManager.KeyguardDismissCallback() {});
    }
}
