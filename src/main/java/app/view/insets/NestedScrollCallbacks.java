package app.view.insets;

import android.view.View;

/**
 * Callback interface for nested scrolling.
 */
public interface NestedScrollCallbacks {
    /** Callback for start of a nested scroll. */
    void onStartNestedScroll(View child, View target, int axes, int type);

    /** Callback for nested pre-scrolling events. */
    void onNestedPreScroll(int dx, int dy, int type, int[] consumed);

    /** Callback for partial consumption of a nested scroll. */
    void onNestedScroll(View target, int dxConsumed, int dyConsumed,
            int dxUnconsumed, int dyUnconsumed, int type);

    /** Callback for nested fling events. */
    boolean onNestedFling(View target, View child, int velocityX, int velocityY);

    /** Callback for end of a nested scroll. */
    void onStopNestedScroll(View view, int type);

}
