// Stand-in for the library's abstract resolvable future (null marker j, atomic helper i, d completes); compile-only shape for UtilityTask kind 13.
package q;

public abstract class g_2 {
    public static Object j;
    public static Helper i;

    public static void d(g_2 future) {
    }

    public interface Helper {
        boolean g(g_2 future, Object expect, Object update);
    }
}
