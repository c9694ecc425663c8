// Stand-in for the profile installer's delayed write task; compile-only shape for UtilityTask kind 5.
package Q;

import android.content.Context;

public final class h implements Runnable {
    public h(Context context, int kind) {
    }

    @Override
    public void run() {
    }
}
