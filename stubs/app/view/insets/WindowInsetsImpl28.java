// Stand-in for androidx.core's API 28 WindowInsetsCompat impl (as its base).
package app.view.insets;

import android.view.WindowInsets;

public class WindowInsetsImpl28 extends WindowInsetsImpl21 {
    public WindowInsetsImpl28(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
