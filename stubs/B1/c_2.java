// Stand-in for a library completer (future e_2, B fails it); compile-only shape for UtilityTask kind 13.
package B1;

public abstract class c_2 {
    public Object e_2;

    public abstract boolean B(Throwable error);
}
