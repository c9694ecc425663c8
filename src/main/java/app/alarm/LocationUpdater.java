/*
 * Three-argument callback that stores its arguments as the activity's location array and then
 * calls sendLocation.
 */
package app.alarm;

import ir.prilator.app.MainActivity;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Lambda;

/** مکان دریافت‌شده را ذخیره و به صفحه‌ی وب می‌فرستد. */
public final class LocationUpdater extends Lambda implements Function3 {
    public final MainActivity activity;

    public LocationUpdater(MainActivity activity) {
        super(3);
        this.activity = activity;
    }

    @Override
    public Object invoke(Object p1, Object p2, Object p3) {
        // p1 and p2 are read as doubles, but p3 goes through floatValue before widening, so it
        // keeps only float precision. Each argument must be a Number, or the cast throws.
        double[] val = new double[]{((Number) p1).doubleValue(), ((Number) p2).doubleValue(), ((Number) p3).floatValue()};
        activity.location = val;
        activity.sendLocation();
        return Unit.INSTANCE;
    }
}
