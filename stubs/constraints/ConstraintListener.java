// Stand-in for the work library's constraint listener: a tracker hands each new state to its listeners.
package constraints;

import channelflow.State;

public interface ConstraintListener {
    void onState(State state);
}
