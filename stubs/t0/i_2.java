// Stand-in for the transport runtime's TransportContext (backend name a); compile-only shape for DispatchTask.
package t0;

public abstract class i_2 {
    public String a;
}
