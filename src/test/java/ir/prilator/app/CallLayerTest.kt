/*
 * Covers the call layer of MainActivity. A call.php link on the shop host opens a second WebView
 * (callWebView) in PageClient mode 1, with a call-page JsBridge, and it starts CallService and
 * switches audio to MODE_IN_COMMUNICATION. Call state lives on the activity (inCall, callUrl,
 * miniBarShown). The tests move it between the full layer and the mini bar, then check that each
 * way of ending resets views, audio and the service: the button, the bridge, or StartupTask mode
 * 3.
 */
package ir.prilator.app

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.view.View
import app.alarm.JsBridge
import app.alarm.PageClient
import app.alarm.StartupTask
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CallLayerTest : AppTest() {
    /**
     * The same host as the shop; only such call.php links open the layer.
     */
    private val callUrl = "https://shop.example/call.php?room=7"
    private val audio get() = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager

    @Test fun ownCallLinkOpensTheCallLayerOnce() {
        val a = main()
        assertTrue(follow(a, callUrl))
        val call = a.callWebView!!
        assertEquals(View.VISIBLE, a.callLayer.visibility)
        assertEquals(callUrl, shadowOf(call).lastLoadedUrl)
        assertEquals(1, (shadowOf(call).webViewClient as PageClient).mode)
        assertTrue((shadowOf(call).getJavascriptInterface("BFNative") as JsBridge).isCallPage)
        // The call WebView gets the same app suffix and version as the main one.
        assertTrue(call.settings.userAgentString.endsWith(" MarketShell/1.2.4"))
        assertEquals(CallService::class.java.name, shadowOf(app).nextStartedService.component!!.className)
        assertEquals(AudioManager.MODE_IN_COMMUNICATION, audio.mode)
        // A second call link while a call is open reuses the same WebView and keeps the first URL.
        // It only expands the mini bar and starts no second service.
        a.showMiniBar()
        follow(a, "https://shop.example/call.php?room=8")
        assertSame(call, a.callWebView)
        assertEquals(callUrl, shadowOf(call).lastLoadedUrl)
        assertFalse(a.miniBarShown)
        assertNull(shadowOf(app).nextStartedService)
    }

    @Test fun miniBarFromBackBridgeAndCallPageLinks() {
        val a = main()
        a.openCall(callUrl)
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(View.VISIBLE, a.miniBar.visibility)
        a.findViewById<View>(R.id.btnReturnToCall).performClick()
        assertEquals(View.GONE, a.miniBar.visibility)
        a.callUrl = callUrl
        (shadowOf(a.callWebView).getJavascriptInterface("BFNative") as JsBridge).minimizeCall(); idle()
        assertTrue(a.miniBarShown)
        a.expandCall()
        val client = shadowOf(a.callWebView).webViewClient
        // Inside the call page, call.php links stay in the call view (false). Other shop pages
        // load in the main WebView behind the mini bar, and foreign links open in an outside
        // activity.
        assertFalse(client.shouldOverrideUrlLoading(a.callWebView, request("https://shop.example/call.php?next=1")))
        assertTrue(client.shouldOverrideUrlLoading(a.callWebView, request("https://shop.example/product/3")))
        assertEquals("https://shop.example/product/3", shadowOf(a.web).lastLoadedUrl)
        assertTrue(a.miniBarShown)
        a.expandCall()
        assertTrue(client.shouldOverrideUrlLoading(a.callWebView, request("https://wa.me/123")))
        assertEquals("https://wa.me/123", nextActivity()!!.dataString)
    }

    @Test fun serviceNotificationReturnsToTheCall() {
        val a = main()
        a.openCall(callUrl)
        a.showMiniBar()
        // CallService's foreground notification is ongoing, and its content intent carries
        // open_call. Delivering that intent with newIntent expands the call layer.
        val service = Robolectric.buildService(CallService::class.java).create().startCommand(0, 1).get()
        val note = shadowOf(service).lastForegroundNotification
        assertTrue(note.flags and android.app.Notification.FLAG_ONGOING_EVENT != 0)
        val open = shadowOf(note.contentIntent).savedIntent
        assertTrue(open.getBooleanExtra("open_call", false))
        controller.newIntent(open)
        assertFalse(a.miniBarShown)
        assertEquals(View.VISIBLE, a.callLayer.visibility)
    }

    @Test fun endButtonBridgeAndTaskEndTheCall() {
        val a = main()
        val ends = listOf<() -> Unit>(
            { a.findViewById<View>(R.id.btnEndCall).performClick() },
            { a.callUrl = callUrl; (shadowOf(a.callWebView).getJavascriptInterface("BFNative") as JsBridge).closeCall(); idle() },
            { StartupTask(a, 3).run() })
        for (end in ends) {
            a.openCall(callUrl)
            a.showMiniBar()
            // Cleared, so nextStoppedService sees only what this end stops.
            shadowOf(app).clearStartedServices()
            end()
            assertFalse(a.inCall)
            // Each end leaves the call WebView on about:blank and resets audio to MODE_NORMAL, so
            // the loop can reopen the call.
            assertEquals("about:blank", shadowOf(a.callWebView).lastLoadedUrl)
            assertEquals(View.GONE, a.callLayer.visibility)
            assertEquals(View.GONE, a.miniBar.visibility)
            assertEquals(CallService::class.java.name, shadowOf(app).nextStoppedService.component!!.className)
            assertEquals(AudioManager.MODE_NORMAL, audio.mode)
        }
        // Ending when no call is open stops no service.
        a.endCall()
        assertNull(shadowOf(app).nextStoppedService)
    }
}
