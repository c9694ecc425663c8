// Stand-in for the sqlite library's database reference holder; compile-only shape for FactorySupplier kind 2.
package state;

public final class DatabaseHolder {
    public DatabaseHolder(int kind) {
    }
}
