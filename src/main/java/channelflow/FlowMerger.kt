package channelflow

import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import model.FilterSpec
import monitor.Filter
import monitor.ObserverRegistration
import registry.FilterRegistry

// Combines the states of every filter matching the spec and forwards them to the listener.
suspend fun FlowMerger(registry: FilterRegistry, spec: FilterSpec, listener: StateListener) {

    // Only filters that match the spec are observed; with no match the adapted list is empty.
    val matched: List<Filter> = registry.filters
        .filter { it.matches(spec) }

    // Each callbackFlow keeps its filter registration open until collection of the combined flow
    // ends.
    val adapted = matched.map { filter ->
        callbackFlow<State> { ObserverRegistration(this, filter) }
    }

    val other = CombinedFlow(adapted.toList().toTypedArray()).distinctUntilChanged()
    other.collect(StateCollector(listener, spec))
}
