/*
 * Wraps a platform WindowInsets in an InsetsImpl chosen by API level (30, 29, 28, otherwise the 21
 * variant), or in a base InsetsImpl for the empty constructor. Equality and hashing go to that
 * impl. toWindowInsetsCompat also hands root insets and the root view to the impl when the view is
 * attached, and CONSUMED is chosen per API level at class load.
 */
package app.view.insets;

import android.os.Build;
import android.view.View;
import android.view.WindowInsets;

import androidx.core.graphics.Insets;

import java.util.Objects;

/**
 * A compatibility wrapper of {@link WindowInsets}.
 */
public final class WindowInsetsCompat {

    public static final WindowInsetsCompat CONSUMED = Build.VERSION.SDK_INT >= 30
            ? WindowInsetsImpl30.CONSUMED
            : InsetsImpl.CONSUMED;

    public final InsetsImpl impl;

    public static Insets subtractInsets(Insets insets, int left, int top, int right,
            int bottom) {
        // Each side is reduced and clamped at zero, e.g. left 10 minus 16 gives 0 and top 24 minus
        // 4 gives 20.
        int newLeft = Math.max(0, insets.left - left);
        int newTop = Math.max(0, insets.top - top);
        int newRight = Math.max(0, insets.right - right);
        int newBottom = Math.max(0, insets.bottom - bottom);
        // Nothing changed: hand back the original instance.
        if (newLeft  == insets.left
                && newTop == insets.top
                && newRight == insets.right
                && newBottom == insets.bottom) {
            return insets;
        }
        return Insets.of(newLeft, newTop, newRight, newBottom);
    }

    public final WindowInsets getWindowInsets() {
        // Only platform-backed impls have a WindowInsets; the empty form returns null.
        return impl instanceof WindowInsetsImpl
                ? ((WindowInsetsImpl) impl).insets
                : null;
    }

    @Override
    public final int hashCode() {
        // A null impl hashes to 0, consistent with equals treating two null impls as equal.
        return impl == null ? 0 : impl.hashCode();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowInsetsCompat)) {
            return false;
        }
        WindowInsetsCompat other = (WindowInsetsCompat) obj;
        return Objects.equals(impl, other.impl);
    }

    public WindowInsetsCompat(WindowInsets windowInsets) {
        if (Build.VERSION.SDK_INT >= 30) {
            impl = new WindowInsetsImpl30(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 29) {
            impl = new WindowInsetsImpl29(this, windowInsets);
        } else if (Build.VERSION.SDK_INT >= 28) {
            impl = new WindowInsetsImpl28(this, windowInsets);
        } else {
            impl = new WindowInsetsImpl21(this, windowInsets);
        }

    }

    /**
     * Constructs an empty {@link WindowInsetsCompat}.
     */
    public  WindowInsetsCompat() {
        impl = new InsetsImpl(this); }

    public static WindowInsetsCompat toWindowInsetsCompat(WindowInsets insets, View view) {
        // requireNonNull throws NullPointerException for null insets before any wrapping is done.
        WindowInsetsCompat insetsCompat = new WindowInsetsCompat(Objects.requireNonNull(insets));
        // A null or detached view skips root insets and applyToView, leaving the impl as built
        // from insets alone.
        if (view != null && view.isAttachedToWindow()) {
            insetsCompat.impl.setRootInsets(Build.VERSION.SDK_INT >= 23
                    ? RootInsetsApi23.get(view)
                    : RootInsetsApi.get(view));
            insetsCompat.impl.applyToView(view.getRootView());
        }
        return insetsCompat;
    }
}
