// Stand-in for the constraint-tracking worker's log tag holder; compile-only shape for UtilityTask.completeFuture.
package p0;

public final class a_2 {
    public static String a;
}
