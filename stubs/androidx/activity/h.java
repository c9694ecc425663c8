// Stand-in for the activity's dispatcher lifecycle observer; compile-only shape for UtilityTask kind 6.
package androidx.activity;

public final class h {
    public h(C_2 dispatcher, n_2 activity) {
    }
}
