// Stand-in for androidx.core's delegate bridge: the platform delegate that carries its compat wrapper.
package app.view.insets;

import android.view.View;

public final class DelegateAdapter extends View.AccessibilityDelegate {
    public final DelegateWrapper compat;

    public DelegateAdapter(DelegateWrapper compat) {
        this.compat = compat;
    }
}
