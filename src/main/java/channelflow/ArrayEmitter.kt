/*
 * Emits the array's first state that is not Placeholder, otherwise Placeholder itself.
 */
package channelflow

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun ArrayEmitter(
    collector: FlowCollector<State>,
    values: Array<State>
) {
    val filtered = values.firstOrNull { it != Placeholder }
    collector.emit(filtered ?: Placeholder)
}
