// Stand-in for a library foreground-info runnable (future d, worker g); compile-only shape for UtilityTask kind 15.
package m0;

public abstract class q_2 {
    public n0.k_2 d;
    public Worker g;

    public interface Worker {
        d1.a_2 a();
    }
}
