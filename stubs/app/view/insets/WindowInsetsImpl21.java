// Stand-in for androidx.core's API 21 WindowInsetsCompat impl (as its base).
package app.view.insets;

import android.view.WindowInsets;

public class WindowInsetsImpl21 extends WindowInsetsImpl {
    public WindowInsetsImpl21(WindowInsetsCompat host, WindowInsets insets) {
        super(host, insets);
    }
}
