// Stand-in for a library constraint tracker (current value e_2); compile-only shape for UtilityTask kind 14.
package j0;

public abstract class f_2 {
    public Object e_2;
}
