// Stand-in for the library's schedulers helper (static b schedules); compile-only shape for DispatchTask type 1.
package d0;

import androidx.work.impl.WorkDatabase;

import java.util.List;

public final class k_2 {
    /**
     * Does nothing here; the work library's helper hands eligible work specs to each scheduler.
     */
    public static void b(c0.a_2 configuration, WorkDatabase database, List schedulers) {
    }
}
