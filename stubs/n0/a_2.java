// Stand-in for the library future's cancelled-value marker; compile-only shape for UtilityTask kinds 7 and 15.
package n0;

public final class a_2 {
}
