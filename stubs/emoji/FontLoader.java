// Stand-in for the emoji font loader that owns the context; compile-only shape for TaskRunnable kind 1.
package emoji;

import android.content.Context;

public abstract class FontLoader {
    public Context context;
}
