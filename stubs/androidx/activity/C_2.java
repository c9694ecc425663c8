// Stand-in for the back-press dispatcher internal (c() dispatches); compile-only shape for UtilityTask kind 6 and BackHandler kind 1.
package androidx.activity;

public abstract class C_2 {
    public abstract void c();
}
