// Stand-in for the flow library's combined value slot; compile-only shape for FactorySupplier's default kind.
package values;

public final class CombinedValue {
}
