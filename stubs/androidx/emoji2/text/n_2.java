// Stand-in for emoji2's font-request metadata loader (lock d, executor f, a loads); compile-only shape for TaskRunnable kind 1.
package androidx.emoji2.text;

import android.content.Context;

import java.util.concurrent.Executor;

public class n_2 {
    public final Object d = new Object();
    public Executor f;

    public n_2(Context context, String authority) {
    }

    public void a(j_2 callback) {
    }
}
