// Stand-in for a lifecycle library factory (static f); compile-only shape for FactorySupplier kind 3.
package androidx.lifecycle;

public final class K_2 {
    public static Object f(W_2 source) {
        throw new UnsupportedOperationException("compile-only stand-in");
    }
}
