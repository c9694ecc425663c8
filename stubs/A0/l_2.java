// Stand-in for the scheduler's persist-event critical section; compile-only shape for DispatchTask.
package A0;

public final class l_2 {
    public l_2(y0.a_2 scheduler, t0.i_2 transportContext, t0.h event) {
    }
}
