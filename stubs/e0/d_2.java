// Stand-in for the library's work launcher (processor b, b.g stops a token); compile-only shape for UtilityTask kind 8.
package e0;

public abstract class d_2 {
    public Processor b;

    public interface Processor {
        void g(d0.l_2 token, int reason);
    }
}
