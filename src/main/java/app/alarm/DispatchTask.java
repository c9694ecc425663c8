/*
 * Runnable whose run() casts four untyped slots to whatever the branch chosen by an integer
 * selector needs. Type 0 passes a title, text and url into an AlarmActivity. Type 1 passes
 * payload's field a to each element of a list (held as scheduler) and then calls d0.k_2.b with the
 * same list. Any other type looks up a backend for the transport context's name and, if one
 * exists, queues the event it returns through the scheduler's executor. What each slot means
 * depends only on type, so the constructor arguments must match the branch or the casts fail when
 * it runs.
 */
package app.alarm;

import kotlin.jvm.internal.Intrinsics;
import androidx.work.impl.WorkDatabase;

import ir.prilator.app.AlarmActivity;

import java.util.List;
import java.util.logging.Logger;

public final class DispatchTask implements Runnable {

    public final int type;
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final Object fallback;

    /**
     * Arguments arrive in a different order from the fields: the selector comes last here.
     */
    public DispatchTask(Object target, Object payload, Object extra, Object fallback, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
        this.extra = extra;
        this.fallback = fallback;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0:
                AlarmActivity activity = (AlarmActivity) this.target;
                // Each checkNotNullParameter throws on a null slot, so all four values must be
                // present before setContent is reached.
                Intrinsics.checkNotNullParameter(activity, "$a");
                String title = (String) this.payload;
                Intrinsics.checkNotNullParameter(title, "$title");
                String text = (String) this.extra;
                Intrinsics.checkNotNullParameter(text, "$text");
                String url = (String) this.fallback;
                Intrinsics.checkNotNullParameter(url, "$url");
                activity.setContent(title, text, url);
                return;
            case 1:
                List list = (List) this.target;
                for (d0.i_2 scheduler : (List<d0.i_2>) list) {
                    var workSpec = ((l0.j_2) this.payload).a;
                    scheduler.a(workSpec);
                }
                // Runs once after the loop with the same list, even when the list is empty and no
                // element was called.
                d0.k_2.b((c0.a_2) this.extra, (WorkDatabase) this.fallback, list);
                return;
            default:
                t0.i_2 transportContext = (t0.i_2) this.payload;
                A0.g_2 callback = (A0.g_2) this.extra;
                t0.h event = (t0.h) this.fallback;
                y0.a_2 defaultScheduler = (y0.a_2) this.target;
                defaultScheduler.getClass();
                Logger logger = y0.a_2.f;
                try {
                    u0.f_2 backend = defaultScheduler.c.a(transportContext.a);
                    // An unregistered backend name is only logged, so the event is dropped and
                    // nothing is queued.
                    if (backend == null) {
                        String message = String.format("Transport backend '%s' is not registered", transportContext.a);
                        logger.warning(message);
                        new IllegalArgumentException(message);
                    } else {
                        t0.h decorated = ((r0.c_2) backend).a(event);
                        ((A0.p_2) defaultScheduler.e).j(new A0.l_2(defaultScheduler, transportContext, decorated));
                    }
                    callback.getClass();
                } catch (Exception e) {
                    logger.warning("Error scheduling event " + e.getMessage());
                    callback.getClass();
                }
                return;
        }
    }
}
