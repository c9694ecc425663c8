// Stand-in for androidx.core's API 23 root-insets reader: the view's platform root insets, wrapped.
package app.view.insets;

import android.view.View;
import android.view.WindowInsets;

public final class RootInsetsApi23 {
    public static WindowInsetsCompat get(View view) {
        WindowInsets root = view.getRootWindowInsets();
        return root == null ? null : new WindowInsetsCompat(root);
    }
}
