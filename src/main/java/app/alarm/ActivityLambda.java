package app.alarm;

import ir.prilator.app.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

/** One-argument function for MainActivity; kind 0 sends a push token to the backend. */
public final class ActivityLambda extends Lambda implements Function1 {
    public final int kind;
    public final MainActivity activity;

    public ActivityLambda(int kind, MainActivity activity) {
        super(1);
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public Object invoke(Object token) {
        // The post is network I/O, so it gets its own thread.
        new Thread(new UtilityTask(activity, 2, token)).start();
        return Unit.INSTANCE;
    }
}
