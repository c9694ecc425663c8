// Stand-in for the library's string-join helper: b(value, prefix) is the prefix followed by the number.
package Q;

public final class d_2 {
    public static String b(int value, String prefix) {
        return prefix + value;
    }
}
