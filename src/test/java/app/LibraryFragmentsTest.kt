package app

import android.graphics.Insets
import android.view.View
import android.view.WindowInsets
import androidx.core.graphics.Insets as CoreInsets
import app.view.insets.DelegateAdapter
import app.view.insets.ViewPropertyAdapter
import app.view.insets.WindowInsetsCompat
import app.work.priority.PriorityMapping
import channelflow.FlowMerger
import channelflow.Placeholder
import channelflow.State
import com.google.android.datatransport.Priority
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import model.FilterSpec
import monitor.Filter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import registry.FilterRegistry
import trackers.StateTracker

/** The library fragments' public calls, on their stand-ins. */
@RunWith(RobolectricTestRunner::class)
class LibraryFragmentsTest {

    @Test fun priorityMappingBothWays() {
        for ((p, v) in listOf(Priority.DEFAULT to 0, Priority.VERY_LOW to 1, Priority.HIGHEST to 2)) {
            assertEquals(v, PriorityMapping.toValue(p))
            assertSame(p, PriorityMapping.fromValue(v))
        }
        assertThrows(IllegalStateException::class.java) { PriorityMapping.toValue(null) }
        val e = assertThrows(IllegalArgumentException::class.java) { PriorityMapping.fromValue(7) }
        assertEquals("Unknown Priority for value 7", e.message)
    }

    @Test fun windowInsetsCompatWrapsPlatformInsets() {
        val platform = WindowInsets.Builder().setInsets(WindowInsets.Type.systemBars(), Insets.of(1, 2, 3, 4)).build()
        val compat = WindowInsetsCompat(platform)
        assertSame(platform, compat.windowInsets)
        val detached = WindowInsetsCompat.toWindowInsetsCompat(platform, View(RuntimeEnvironment.getApplication()))
        assertSame(platform, detached.windowInsets)
        assertEquals(compat, detached)
        assertEquals(compat.hashCode(), detached.hashCode())
        assertNotEquals(compat, WindowInsetsCompat(WindowInsets.Builder().build()))
    }

    @Test fun subtractInsetsClampsEachSide() {
        val insets = CoreInsets.of(10, 20, 30, 40)
        assertEquals(CoreInsets.of(0, 15, 30, 0), WindowInsetsCompat.subtractInsets(insets, 15, 5, 0, 40))
        assertSame(insets, WindowInsetsCompat.subtractInsets(insets, 0, 0, 0, 0))
        val left0 = CoreInsets.of(0, 5, 0, 0)
        assertSame(left0, WindowInsetsCompat.subtractInsets(left0, 3, 0, 0, 0))
        assertSame(CoreInsets.NONE, WindowInsetsCompat.subtractInsets(insets, 10, 20, 30, 40))
    }

    @Test fun viewPropertyAdapterOnARealView() {
        val view = View(RuntimeEnvironment.getApplication())
        val heading = ViewPropertyAdapter(0x7f0b0001, Boolean::class.javaObjectType, 0, 28, 0)
        val state = ViewPropertyAdapter(0x7f0b0002, CharSequence::class.java, 64, 30, 1)
        val focusable = ViewPropertyAdapter(0x7f0b0003, Boolean::class.javaObjectType, 0, 28, 2)
        heading.setValue(view, true)
        state.setValue(view, "on")
        focusable.setValue(view, true)
        assertTrue(view.isAccessibilityHeading && view.isScreenReaderFocusable)
        assertEquals("on", view.stateDescription)
        assertEquals(listOf(true, "on", true), listOf(heading, state, focusable).map { it.getValue(view) })
        assertFalse(heading.isValueChanged(null, false))
        assertTrue(heading.isValueChanged(null, true))
        assertFalse(focusable.isValueChanged(false, null))
        assertFalse(state.isValueChanged(null, null))
        // Below frameworkMinimum the value goes into the view's tag behind a compat delegate.
        val old = ViewPropertyAdapter(0x7f0b0004, Boolean::class.javaObjectType, 0, 99, 0)
        old.setValue(view, true)
        assertEquals(true, old.getValue(view))
        assertTrue(view.accessibilityDelegate is DelegateAdapter)
    }

    private class Tracker : StateTracker() {
        var starts = 0
        var stops = 0
        override fun initialState(): State = Placeholder
        override fun startObserving() { starts++ }
        override fun stopTracking() { stops++ }
        fun push(s: State) = synchronized(lock) { _state = s; listeners.forEach { it.onState(s) } }
    }

    private class SpecFilter(tracker: StateTracker, private val accepts: FilterSpec) : Filter(tracker) {
        override fun matches(spec: FilterSpec) = spec === accepts
    }

    private data class Blocked(val why: String) : State

    @Test fun flowMergerForwardsChangedStatesAndStopsWithTheLastListener() { runBlocking {
        val t1 = Tracker(); val t2 = Tracker(); val other = Tracker()
        val spec = FilterSpec()
        val registry = FilterRegistry(listOf(SpecFilter(t1, spec), SpecFilter(t2, spec), SpecFilter(other, FilterSpec())))
        val got = mutableListOf<State>()
        val first = launch { FlowMerger(registry, spec) { s, state -> assertSame(spec, s); got += state } }
        val second = launch { FlowMerger(registry, spec) { _, _ -> } }
        suspend fun settle() = repeat(20) { yield() }
        val a = Blocked("a"); val b = Blocked("b")
        settle()
        t2.push(b); settle()
        t1.push(a); settle()
        t1.push(Placeholder); settle()
        t2.push(b); settle()
        assertEquals(listOf(Placeholder, b, a, b), got)
        assertEquals(listOf(1, 1, 0), listOf(t1.starts, t2.starts, other.starts))
        first.cancelAndJoin()
        assertEquals(listOf(0, 0), listOf(t1.stops, t2.stops))
        second.cancelAndJoin()
        assertEquals(listOf(1, 1, 0), listOf(t1.stops, t2.stops, other.stops))
        assertTrue(t1.listeners.isEmpty() && t2.listeners.isEmpty())
    } }
}
