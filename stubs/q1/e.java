// Stand-in for a library shared cache sized at creation; compile-only shape for ViewPropertyBase.
package q1;

public final class e {
    public static e e;

    public e(int size) {
    }
}
