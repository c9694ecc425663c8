// Stand-in for a transport backend that decorates events (a); compile-only shape for DispatchTask.
package r0;

public abstract class c_2 implements u0.f_2 {
    public abstract t0.h a(t0.h event);
}
