// Stand-in for a library provider interface; compile-only shape for UtilityTask kinds 10 and 11.
package s1;

public interface a_2 {
    Object get();
}
