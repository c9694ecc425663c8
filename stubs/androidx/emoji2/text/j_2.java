// Stand-in for emoji2's metadata-loaded callback; compile-only shape for TaskRunnable kind 1.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

public final class j_2 {
    public j_2(emoji.LoaderCallback callback, ThreadPoolExecutor executor) {
    }
}
