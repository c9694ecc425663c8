// Stand-in for the work library's constraint controller: a filter over one state tracker.
package constraints;

import trackers.StateTracker;

public abstract class ConstraintController {
    public final StateTracker tracker;

    protected ConstraintController(StateTracker tracker) {
        this.tracker = tracker;
    }
}
