// Stand-in for the library's worker result value; compile-only shape for UtilityTask.completeFuture.
package c0;

public final class n_2 {
}
