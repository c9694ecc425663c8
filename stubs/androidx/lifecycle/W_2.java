// Stand-in for a lifecycle library source type; compile-only shape for FactorySupplier kind 3.
package androidx.lifecycle;

public abstract class W_2 {
}
