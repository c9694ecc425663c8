// Stand-ins for the work library's constraint-state flow pieces used by FlowMerger and ArrayEmitter.
package channelflow

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combineTransform
import model.FilterSpec

interface State

data object Placeholder : State

fun interface StateListener {
    fun onStateChanged(spec: FilterSpec, state: State)
}

class StateCollector(private val listener: StateListener, private val spec: FilterSpec) : FlowCollector<State> {
    override suspend fun emit(value: State) = listener.onStateChanged(spec, value)
}

// Combines the latest state of every flow; ArrayEmitter picks what is emitted.
fun CombinedFlow(flows: Array<Flow<State>>): Flow<State> =
    combineTransform(*flows) { ArrayEmitter(this, it) }
