// Stand-in for the work library's processor (lock, workers, listeners); compile-only shape for TaskRunnable kind 2.
package work;

import java.util.ArrayList;

public abstract class JobProcessor {
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    public final ArrayList<JobListener> listeners = new ArrayList<>();

    public abstract JobWorker getWorker(String workSpecId);

    public abstract void removeWorker(String workSpecId);
}
