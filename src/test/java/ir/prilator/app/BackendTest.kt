/*
 * Exercises the HTTP side. It covers push-token registration with csrf, cookie and user agent, the
 * resend rules of UtilityTask mode 2, and the standby poll that starts OnlineService and stops it.
 * Prefs fcm_sent ("customer:" plus token) and fcm_sent_at hold the resend state between sends,
 * while lastOnlineCheck throttles syncSessionIfDue.
 */
package ir.prilator.app

import android.webkit.CookieManager
import app.alarm.UtilityTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BackendTest : AppTest() {
    private val poll = "/api/call.php?action=poll&app=customer"

    @Test fun pageFinishRegistersThePushToken() {
        // The csrf and the cookie are stored before launch, so the token post made on page finish
        // can carry both.
        prefs.edit().putString("csrf", "c1").commit()
        CookieManager.getInstance().setCookie("https://shop.example", "sid=42")
        val a = main()
        shadowOf(a.web).webViewClient.onPageFinished(a.web, "https://shop.example/")
        waitFor("token post") { prefs.getString("fcm_sent", null) != null }
        val sent = backend.tokens.single()
        assertEquals("customer:" + sent.token, prefs.getString("fcm_sent", null))
        assertEquals("c1", sent.csrf)
        assertEquals("sid=42", sent.cookie)
        assertEquals(prefs.getString("ua", null), sent.userAgent)
    }

    @Test fun tokenIsResentOnlyWhenNewStaleOrNotConfirmed() {
        // Runs the task on the test thread, so each send has finished when the next line runs.
        fun send(token: String) = UtilityTask(app, 2, token).run()
        send("t1")
        send("t1")
        assertEquals(1, backend.tokens.size)
        // 86,400,001 ms is one day plus 1 ms, which makes the last send stale. t1 is posted again,
        // then t2 is posted because it is new.
        prefs.edit().putLong("fcm_sent_at", System.currentTimeMillis() - 86_400_001L).commit()
        send("t1")
        send("t2")
        assertEquals(listOf("t1", "t1", "t2"), backend.tokens.map { it.token })
        // A refused token leaves fcm_sent at t2, so t3 is sent again next time and then recorded.
        backend.setRefuseTokens(true)
        send("t3")
        assertEquals("customer:t2", prefs.getString("fcm_sent", null))
        backend.setRefuseTokens(false)
        send("t3")
        assertEquals("customer:t3", prefs.getString("fcm_sent", null))
        // With the server down the send fails quietly and the recorded token stays t3.
        backend.stop()
        send("t4")
        assertEquals("customer:t3", prefs.getString("fcm_sent", null))
    }

    @Test fun standbyStartsTheOnlineService() {
        backend.setStandby(true)
        main()
        waitFor("online service start") { shadowOf(app).peekNextStartedService() != null }
        assertEquals(OnlineService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
    }

    @Test fun noStandbyErrorOrNoServerStartsNothing() {
        val a = main()
        waitFor("poll") { backend.requestCount(poll) == 1 }
        // Resetting the throttle forces a poll. Of two calls back to back, only the first polls,
        // giving a count of 2.
        a.lastOnlineCheck = 0L
        a.syncSessionIfDue()
        a.syncSessionIfDue()
        waitFor("second poll") { backend.requestCount(poll) == 2 }
        backend.stop()
        a.lastOnlineCheck = 0L
        a.syncSessionIfDue()
        // The sleep and idle() let the failing request settle before counting; the count stays 2
        // and no service starts.
        Thread.sleep(300)
        idle()
        assertEquals(2, backend.requestCount(poll))
        assertNull(shadowOf(app).nextStartedService)
        // While OnlineService runs, syncSessionIfDue returns without polling and leaves
        // lastOnlineCheck at 0.
        OnlineService.running = true
        a.lastOnlineCheck = 0L
        a.syncSessionIfDue()
        assertEquals(0L, a.lastOnlineCheck)
    }

    @Test fun onlineServicePollsUntilStandbyEnds() {
        backend.setStandby(true)
        val c = Robolectric.buildService(OnlineService::class.java).create().startCommand(0, 1)
        assertTrue(OnlineService.running)
        waitFor("first poll") { backend.requestCount(poll) >= 1 }
        assertFalse(shadowOf(c.get()).isStoppedBySelf)
        // Once standby ends, the service's next poll makes it stop itself.
        backend.setStandby(false)
        waitFor("stop") { shadowOf(c.get()).isStoppedBySelf }
        c.destroy()
        assertFalse(OnlineService.running)
    }
}
