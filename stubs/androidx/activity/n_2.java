// Stand-in for a ComponentActivity internal (lifecycle registry d); compile-only shape for UtilityTask kind 6.
package androidx.activity;

public abstract class n_2 {
    public Registry d;

    public interface Registry {
        void a(h observer);
    }
}
