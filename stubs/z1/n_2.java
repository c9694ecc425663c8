// Stand-in for a messaging value source (a() gives the value a task completes with); compile-only shape for UtilityTask's default kind.
package z1;

public interface n_2 {
    String a() throws Exception;
}
