// Stand-in for the room library's shared SQL statement; compile-only shape for FactorySupplier kind 1.
package database;

public abstract class SharedStatement {
    public abstract Object createStatement();
}
