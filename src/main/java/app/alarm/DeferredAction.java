/*
 * Zero-argument Kotlin function that returns Unit and whose action depends on kind. Kind 0 reads
 * payload as a URL string and opens it through the MainActivity in target. Any other kind
 * unregisters payload, as a ConstraintListener, from the tracker of the ConstraintController in
 * target.
 */
package app.alarm;

import android.net.Uri;

import constraints.ConstraintController;
import constraints.ConstraintListener;
import ir.prilator.app.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import trackers.StateTracker;

/** تابع بی‌آرگومان با دو کاربرد که kind تعیین می‌کند. */
public final class DeferredAction extends Lambda<Unit> implements Function0<Unit> {
    /** 0 = openExternal، بقیه = حذف شنونده از ردیاب */
    public final int kind;
    public final Object target;
    public final Object payload;

    public DeferredAction(Object target, int kind, Object payload) {
        // Arity 0 matches Function0.
        super(0);
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public Unit invoke() {
        switch (kind) {
            case 0:
                // payload must be a String here; any other type throws ClassCastException.
                Uri uri = Uri.parse((String) payload);
                ((MainActivity) target).openExternal(uri);
                return Unit.INSTANCE;
            default:
                StateTracker tracker = ((ConstraintController) target).tracker;
                ConstraintListener listener = (ConstraintListener) payload;
                // Holding the tracker's lock makes the removal and the emptiness check one step
                // for any other code that locks the same object.
                synchronized (tracker.lock) {
                    // با رفتن آخرین شنونده، ردیابی متوقف می‌شود.
                    if (tracker.listeners.remove(listener) && tracker.listeners.isEmpty()) {
                        tracker.stopTracking();
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
