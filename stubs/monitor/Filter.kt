// Stand-ins for the work library's constraint controller as FlowMerger sees it, and the
// listener ObserverRegistration adds to its tracker.
package monitor

import channelflow.State
import constraints.ConstraintController
import constraints.ConstraintListener
import kotlinx.coroutines.channels.ProducerScope
import model.FilterSpec
import trackers.StateTracker

abstract class Filter(tracker: StateTracker) : ConstraintController(tracker) {
    abstract fun matches(spec: FilterSpec): Boolean
}

class ObserverCallback(val filter: Filter, private val scope: ProducerScope<State>) : ConstraintListener {
    override fun onState(state: State) {
        scope.trySend(state)
    }
}
