// Stand-in for a library serial executor (c() schedules the next task); compile-only shape for UtilityTask kind 9.
package g;

public abstract class o_2 {
    public abstract void c();
}
