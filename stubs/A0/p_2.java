// Stand-in for the transport runtime's synchronization guard (j runs a critical section); compile-only shape for DispatchTask.
package A0;

public interface p_2 {
    void j(l_2 section);
}
