// Stand-in for the transport runtime's TransportBackend; compile-only shape for DispatchTask.
package u0;

public interface f_2 {
}
