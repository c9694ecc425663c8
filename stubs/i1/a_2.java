// Stand-in for a library thread factory (priority c, StrictMode policy d); compile-only shape for UtilityTask kind 12.
package i1;

import android.os.StrictMode;

public abstract class a_2 {
    public int c;
    public StrictMode.ThreadPolicy d;
}
