// Stand-in for the work library's execution listener; compile-only shape for TaskRunnable kind 2.
package work;

import util.GenerationalId;

public interface JobListener {
    void onExecuted(GenerationalId id, boolean reschedule);
}
