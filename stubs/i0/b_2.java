// Stand-in for a library constraint listener; compile-only shape for UtilityTask kind 14.
package i0;

public interface b_2 {
    void a(Object value);
}
