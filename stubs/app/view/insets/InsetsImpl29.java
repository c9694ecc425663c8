// Stand-in for androidx.core's API 29 WindowInsetsCompat builder: wraps the platform builder's insets.
package app.view.insets;

import android.view.WindowInsets;

public class InsetsImpl29 extends InsetsImplBase {
    @Override
    public WindowInsetsCompat build() {
        return new WindowInsetsCompat(new WindowInsets.Builder().build());
    }
}
