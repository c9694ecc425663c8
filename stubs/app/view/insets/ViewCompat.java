// Stand-in for androidx.core's ViewCompat delegate and event calls, onto the View.
package app.view.insets;

import android.os.Build;
import android.view.View;

import java.lang.reflect.Field;

public final class ViewCompat {
    public static View.AccessibilityDelegate getAccessibilityDelegate(View view) {
        if (Build.VERSION.SDK_INT >= 29) {
            return view.getAccessibilityDelegate();
        }
        try {
            Field field = View.class.getDeclaredField("mAccessibilityDelegate");
            field.setAccessible(true);
            return (View.AccessibilityDelegate) field.get(view);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    public static void setAccessibilityDelegate(View view, DelegateWrapper delegate) {
        view.setAccessibilityDelegate(delegate == null ? null : delegate.bridge);
    }

    public static void sendAccessibilityEvent(View view, int eventType) {
        view.sendAccessibilityEvent(eventType);
    }
}
