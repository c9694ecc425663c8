/*
 * Drives the alarm path under Robolectric. A standby poll or a direct TaskRunnable run makes
 * AlarmPlayer ring and posts notification 4500, whose full-screen intent is then fed to
 * AlarmActivity to check its buttons and texts. AlarmPlayer's static fields (activeTag,
 * alarmActive, player) and App.inForeground carry state from one step to the next, so each test
 * reads them right after the action it checks. Other tests cover dismissal when the app comes to
 * the foreground, and the sync job scheduled when the activity stops.
 */
package ir.prilator.app

import android.app.NotificationManager
import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.alarm.AlarmPlayer
import app.alarm.TaskRunnable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import sync.SyncJobService

@RunWith(RobolectricTestRunner::class)
class AlarmTest : AppTest() {
    /**
     * A getter, so every use wraps the current NotificationManager, whose shadow keeps posted
     * notifications by id.
     */
    private val notifications get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
    /**
     * Callers must ring first, because notification 4500 must exist. The saved intent is the one a
     * full-screen launch would start.
     */
    private fun alarmIntent() = shadowOf(notifications.getNotification(4500).fullScreenIntent).savedIntent
    private fun service() = Robolectric.buildService(OnlineService::class.java).create().get()
    /**
     * The Triple is tag, title and body. The tag decides replacement, and the title becomes the
     * notification title. Every ring uses the path "/orders/5".
     */
    private fun ring(service: OnlineService, tag: String, title: String) =
        TaskRunnable(Triple(tag, title, "body"), service, "/orders/5", 0).run()

    @Test fun polledAlarmRingsWithFullScreenNotification() {
        backend.setStandby(true)
        backend.setAlarm("t1", "New call", "Customer 12", "/orders/5")
        val c = Robolectric.buildService(OnlineService::class.java).create().startCommand(0, 1)
        // The service polls off the test thread, so the test waits until AlarmPlayer has taken tag
        // t1.
        waitFor("alarm") { AlarmPlayer.activeTag == "t1" }
        c.destroy()
        val n = notifications.getNotification(4500)
        assertEquals("bf_alarm", n.channelId)
        assertEquals("New call", n.extras.getString("android.title"))
        val open = alarmIntent()
        assertEquals(AlarmActivity::class.java.name, open.component!!.className)
        assertEquals("Customer 12", open.getStringExtra("text"))
        // The relative path given to setAlarm is expected back as an absolute URL on the shop
        // host.
        assertEquals("https://shop.example/orders/5", open.getStringExtra("url"))
        assertTrue(AlarmPlayer.alarmActive)
        assertNotNull(AlarmPlayer.player)
        // The alarm channel must exist with high importance, not only be named by the
        // notification.
        assertNotNull(notifications.getNotificationChannels().find { it.id == "bf_alarm" && it.importance == NotificationManager.IMPORTANCE_HIGH })
    }

    @Test fun tagsReplaceAndForegroundOrNoAlarmDismisses() {
        val s = service()
        ring(s, "t1", "first")
        (app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancelAll()
        ring(s, "t1", "again")
        assertNull(notifications.getNotification(4500))
        // A new tag replaces the current alarm: same id 4500, new title.
        ring(s, "t2", "second")
        assertEquals("second", notifications.getNotification(4500).extras.getString("android.title"))
        assertEquals("t2", AlarmPlayer.activeTag)
        // A null Triple means there is no alarm, which dismisses the active one.
        TaskRunnable(null, s, null, 0).run()
        assertNull(AlarmPlayer.activeTag)
        assertNull(notifications.getNotification(4500))
        ring(s, "t3", "third")
        // While the app is in the foreground, ringing t4 ends the ringing t3 instead of raising a
        // new alarm.
        App.inForeground = true
        ring(s, "t4", "fourth")
        assertNull(AlarmPlayer.activeTag)
        assertFalse(AlarmPlayer.alarmActive)
    }

    private fun alarmScreen(intent: Intent) = Robolectric.buildActivity(AlarmActivity::class.java, intent).setup()
    /**
     * Walks the views depth-first in child order, so take(3) below depends on the layout order.
     */
    private fun texts(v: View): List<String> =
        if (v is TextView) listOf(v.text.toString()) else if (v is ViewGroup) (0 until v.childCount).flatMap { texts(v.getChildAt(it)) } else emptyList()
    /**
     * Index i counts children of the first view under the content frame: 3 is the view-and-respond
     * button and 4 is mute.
     */
    private fun button(a: AlarmActivity, i: Int) = ((a.window.decorView.findViewById<ViewGroup>(android.R.id.content)).getChildAt(0) as ViewGroup).getChildAt(i) as Button

    @Test fun viewAndRespondOpensTheShopAndDismisses() {
        ring(service(), "t1", "New call")
        val a = alarmScreen(alarmIntent()).get()
        button(a, 3).performClick()
        val open = nextActivity()!!
        assertEquals(MainActivity::class.java.name, open.component!!.className)
        assertEquals("https://shop.example/orders/5", open.getStringExtra("url"))
        assertNull(AlarmPlayer.activeTag)
        assertNull(notifications.getNotification(4500))
        // Responding finishes the alarm screen after handing the order URL to MainActivity.
        assertTrue(a.isFinishing)
    }

    @Test fun muteStopsTheSoundAndNewIntentRefreshes() {
        ring(service(), "t1", "New call")
        val c = alarmScreen(alarmIntent())
        val mute = button(c.get(), 4)
        mute.performClick()
        // Mute drops the player but keeps activeTag, so the sound stops while the alarm stays
        // active.
        assertNull(AlarmPlayer.player)
        assertFalse(mute.isEnabled)
        assertTrue(mute.text.contains("\u0628\u06cc\u200c\u0635\u062f\u0627 \u0634\u062f"))
        assertEquals("t1", AlarmPlayer.activeTag)
        // An intent with only a title refreshes the screen, and the missing text shows as an empty
        // string.
        c.newIntent(Intent().putExtra("title", "Other"))
        assertTrue(texts(c.get().window.decorView).containsAll(listOf("Other", "")))
    }

    @Test fun missingExtrasShowBellAndNoAlarmFinishes() {
        // The tag is set by hand with no player. The screen then shows the bell fallback in its
        // first two text views and stays open.
        AlarmPlayer.activeTag = "t1"
        val a = alarmScreen(Intent(app, AlarmActivity::class.java)).get()
        assertEquals(listOf("🔔", "🔔", ""), texts(a.window.decorView).take(3))
        assertFalse(a.isFinishing)
        AlarmPlayer.activeTag = null
        // With no active tag, the alarm screen finishes as soon as it starts.
        assertTrue(alarmScreen(Intent(app, AlarmActivity::class.java)).get().isFinishing)
    }

    @Test fun returningToTheAppDismissesTheAlarm() {
        ring(service(), "t1", "New call")
        val c = launch()
        assertTrue(App.inForeground)
        assertNull(AlarmPlayer.activeTag)
        assertFalse(AlarmPlayer.alarmActive)
        c.pause()
        assertFalse(App.inForeground)
    }

    @Test fun stopSchedulesTheStandbySync() {
        backend.setStandby(true)
        launch().pause().stop()
        val job = (app.getSystemService(Context.JOB_SCHEDULER_SERVICE) as JobScheduler).allPendingJobs.single()
        assertEquals(SyncJobService::class.java.name, job.service.className)
        // Standby sync is delayed by at least 60,000 ms, one minute.
        assertEquals(60_000L, job.minLatencyMillis)
        val sync = Robolectric.buildService(SyncJobService::class.java).create().get()
        // Null job parameters are accepted. OnlineService is started asynchronously, hence the
        // wait.
        sync.onStartJob(null)
        waitFor("online service start") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(OnlineService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }
}
