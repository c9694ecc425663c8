// Stand-in for the work library's worker wrapper (its spec); compile-only shape for TaskRunnable kind 2.
package work;

public abstract class JobWorker {
    public Object spec;
}
