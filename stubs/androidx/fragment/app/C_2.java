// Stand-in for a FragmentManager internal (x runs pending actions, h back callback, O pops, g dispatcher); compile-only shape for BackHandler kind 1.
package androidx.fragment.app;

public abstract class C_2 {
    public BackCallback h;
    public androidx.activity.C_2 g;

    public abstract boolean x(boolean force);

    public abstract boolean O();

    public static class BackCallback {
        public boolean a;
    }
}
