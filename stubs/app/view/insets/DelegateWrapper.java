// Stand-in for androidx.core's AccessibilityDelegateCompat: the original delegate and the bridge set on the view.
package app.view.insets;

import android.view.View;

public class DelegateWrapper {
    public final View.AccessibilityDelegate original;
    public final DelegateAdapter bridge = new DelegateAdapter(this);

    public DelegateWrapper() {
        this(new View.AccessibilityDelegate());
    }

    public DelegateWrapper(View.AccessibilityDelegate original) {
        this.original = original;
    }
}
