// Stand-in for a messaging intent handler (static a handles an intent); compile-only shape for UtilityTask kind 19.
package z1;

import android.content.Intent;

public abstract class k_2 {
    public static void a(Intent intent) {
    }
}
