// Stand-in for the flow library's Flow type; compile-only shape for FactorySupplier's default kind.
package flows;

public interface Flow {
}
