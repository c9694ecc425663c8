// Stand-in for the work library's constraint tracker: its listeners, current state and the
// start/stop of observation that a concrete tracker implements.
package trackers;

import channelflow.State;
import constraints.ConstraintListener;

import java.util.LinkedHashSet;
import java.util.Set;

public abstract class StateTracker {
    public final Object lock = new Object();
    public final Set<ConstraintListener> listeners = new LinkedHashSet<>();
    public State _state;

    public abstract State initialState();

    public abstract void startObserving();

    public abstract void stopTracking();
}
