// Stand-in for androidx.work's ConstraintTrackingWorker (lock i, cancelled j, future k); compile-only shape for UtilityTask.completeFuture.
package androidx.work.impl.workers;

public abstract class ConstraintTrackingWorker {
    public final Object i = new Object();
    public volatile boolean j;
    public n0.k_2 k;
}
