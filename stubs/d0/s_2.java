// Stand-in for the library's worker wrapper (its future s); compile-only shape for UtilityTask kind 7.
package d0;

public abstract class s_2 {
    public n0.k_2 s;
}
