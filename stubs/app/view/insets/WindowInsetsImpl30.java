// Stand-in for androidx.core's API 30 WindowInsetsCompat impl; CONSUMED wraps WindowInsets.CONSUMED.
package app.view.insets;

import android.view.WindowInsets;

public class WindowInsetsImpl30 extends WindowInsetsImpl29 {
    public static final WindowInsetsCompat CONSUMED = new WindowInsetsCompat(WindowInsets.CONSUMED);

    public WindowInsetsImpl30(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
