// Stand-in for the library's settable future (value d, set j, follow l); compile-only shape for UtilityTask.
package n0;

public abstract class k_2 implements d1.a_2 {
    public volatile Object d;

    public abstract boolean j(Object value);

    public abstract boolean l(d1.a_2 future);
}
