/*
 * Runnable that switches a ProgressBar out of indeterminate mode and sets it to the value captured
 * at construction; ProgressBar clamps values that fall outside its min..max range.
 */
package app.alarm;

import kotlin.jvm.internal.Intrinsics;
import android.widget.ProgressBar;

public final class ProgressUpdateTask implements Runnable {
    public final ProgressBar bar;
    public final int progress;

    public ProgressUpdateTask(ProgressBar bar, int progress) {
        this.bar = bar;
        this.progress = progress;
    }

    @Override
    public final void run() {
        ProgressBar bar = this.bar;
        Intrinsics.checkNotNullParameter(bar, "$bar");
        bar.setIndeterminate(false);
        bar.setProgress(this.progress);
    }
}
