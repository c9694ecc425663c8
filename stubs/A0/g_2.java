// Stand-in for a library pending-handler/callback type; compile-only shape for UtilityTask kind 10 and DispatchTask.
package A0;

public interface g_2 {
}
