// Stand-in for the library's start/stop token; compile-only shape for UtilityTask kind 8.
package d0;

public abstract class l_2 {
}
