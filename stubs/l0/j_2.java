// Stand-in for the library's work-spec holder (spec a); compile-only shape for DispatchTask type 1.
package l0;

public abstract class j_2 {
    public Object a;
}
