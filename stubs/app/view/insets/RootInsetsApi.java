// Stand-in for androidx.core's pre-23 root-insets reader; compile-only shape for WindowInsetsCompat.
package app.view.insets;

import android.view.View;

public final class RootInsetsApi {
    public static WindowInsetsCompat get(View view) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
