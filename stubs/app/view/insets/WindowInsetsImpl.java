// Stand-in for androidx.core's insets impl over a platform WindowInsets: the values equals compares
// are read from it.
package app.view.insets;

import android.view.WindowInsets;

import androidx.core.graphics.Insets;

public class WindowInsetsImpl extends InsetsImpl {
    public final WindowInsets insets;

    public WindowInsetsImpl(WindowInsetsCompat host, WindowInsets insets) {
        super(host);
        this.insets = insets;
    }

    @Override
    public boolean isConsumed() {
        return insets.isConsumed();
    }

    @Override
    public boolean isRound() {
        return insets.isRound();
    }

    @Override
    public Insets getSystemInsets() {
        return Insets.of(insets.getSystemWindowInsetLeft(), insets.getSystemWindowInsetTop(),
                insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
    }
}
