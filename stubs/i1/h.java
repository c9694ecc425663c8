// Stand-in for a library resolvable future; compile-only shape for UtilityTask kind 13.
package i1;

public abstract class h extends q.g_2 {
}
