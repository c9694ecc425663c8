/*
 * Adds a callback to a filter's tracker under its lock and sends the current state to that
 * callback straight away. It then suspends until the producer closes, running DeferredAction on
 * close.
 */
package monitor

import app.alarm.DeferredAction
import channelflow.State
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import logging.Logger
import tracking.LogTag

suspend fun ObserverRegistration(scope: ProducerScope<State>, filter: Filter) {
    val state = filter.tracker
    val callback = ObserverCallback(filter, scope)

    synchronized(state.lock) {
        val shouldNotifyUpdate = state.listeners.add(callback)

        if (shouldNotifyUpdate) {

            // Only the first listener resets the state and starts observing; later listeners just
            // receive the current value.
            if(state.listeners.size == 1) {
                state._state = state.initialState()
                Logger.get().debug(LogTag.TAG, "${state::class.java.simpleName}: initial state = ${state._state}")
                state.startObserving() // state observation and update will start with the first observer
            }

            callback.onState(state._state)
        }
    }

    scope.awaitClose(DeferredAction(filter, 1, callback))
}
