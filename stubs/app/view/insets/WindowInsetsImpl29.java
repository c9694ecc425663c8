// Stand-in for androidx.core's API 29 WindowInsetsCompat impl (as its base).
package app.view.insets;

import android.view.WindowInsets;

public class WindowInsetsImpl29 extends WindowInsetsImpl28 {
    public WindowInsetsImpl29(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
