// Stand-in for a library font callback (b receives the typeface); compile-only shape for UtilityTask kind 17.
package m;

import android.graphics.Typeface;

public interface W_2 {
    void b(Typeface typeface);
}
