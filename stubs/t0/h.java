// Stand-in for the transport runtime's EventInternal; compile-only shape for DispatchTask.
package t0;

public abstract class h {
}
