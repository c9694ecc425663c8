// Stand-in for a ComponentActivity internal (lifecycle registry d, static v); compile-only shape for UtilityTask kind 6.
package androidx.activity;

public abstract class n_2 {
    public static int v;
    public Registry d;

    public interface Registry {
        void a(h observer);
    }
}
