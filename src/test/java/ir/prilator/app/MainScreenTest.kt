/*
 * Checks MainActivity's WebView shell: routing of start intents and links, the offline page, the
 * order of back handling, progress and splash, downloads, and the file chooser with a camera
 * option. It also covers page requests for geolocation, the microphone and the BFNative bridge.
 * Tests launch with main() and call the WebViewClient and WebChromeClient callbacks through
 * Robolectric shadows. They read results from lastLoadedUrl, nextActivity() and the latest toast.
 * Trust checks on the bridge follow a.pendingUrl, which the bridge test sets to switch between
 * trusted and foreign origins.
 */
package ir.prilator.app

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import app.alarm.ChromeClient
import app.alarm.JsBridge
import app.alarm.PageClient
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MainScreenTest : AppTest() {

    private fun loaded(a: MainActivity) = shadowOf(a.web).lastLoadedUrl

    @Test fun startNormalizesRoutesAndRestores() {
        // A relative url extra is joined to the shop origin.
        assertEquals("https://shop.example/orders", loaded(main(Intent().putExtra("url", "/orders"))))
        // A VIEW intent for a foreign host still loads START_URL, and the link is handed to an
        // outside activity.
        val other = main(Intent(Intent.ACTION_VIEW, Uri.parse("https://elsewhere.example/x")))
        assertEquals(MainActivity.START_URL, loaded(other))
        assertEquals("https://elsewhere.example/x", nextActivity()!!.dataString)
        assertTrue(other.web.settings.userAgentString.endsWith(" MarketShell/1.2.4"))
        // The user agent is saved under "ua", which the token post in BackendTest sends.
        assertEquals(other.web.settings.userAgentString, prefs.getString("ua", null))
        // The state is saved after a history entry is pushed, so restoring from it reloads that
        // page instead of START_URL.
        val saved = Bundle().also { launch().also { c -> shadowOf(c.get().web).pushEntryToHistory("https://shop.example/p") }.saveInstanceState(it) }
        assertEquals("https://shop.example/p", loaded(launch(saved = saved).get()))
    }

    @Test fun linksAreRoutedByHostAndScheme() {
        val a = main()
        // false means the WebView loads same-host links itself; true means the shell handled the
        // link.
        assertFalse(follow(a, "https://shop.example/p/1"))
        assertTrue(follow(a, "https://m.instagram.com/shop"))
        assertEquals("https://m.instagram.com/shop", nextActivity()!!.dataString)
        assertTrue(follow(a, "intent://scan/#Intent;scheme=zxing;end"))
        assertEquals("zxing://scan/", nextActivity()!!.dataString)
        // From here Robolectric resolves only intents with a matching activity. The zxing intent
        // now fails, so the decoded browser_fallback_url loads in the WebView, or a
        // cannot_open_link toast appears when there is none.
        shadowOf(app).checkActivities(true)
        assertTrue(follow(a, "intent://scan/#Intent;scheme=zxing;S.browser_fallback_url=https%3A%2F%2Fshop.example%2Ffb;end"))
        assertEquals("https://shop.example/fb", loaded(a))
        assertTrue(follow(a, "intent://scan/#Intent;scheme=zxing;end"))
        assertEquals(a.getString(R.string.cannot_open_link), ShadowToast.getTextOfLatestToast())
        a.startUrl = "https://shop.example/cart"
        // The retry link reloads startUrl.
        assertTrue(follow(a, "bfapp://retry"))
        assertEquals("https://shop.example/cart", loaded(a))
        // data: URLs are left to the WebView.
        assertFalse(follow(a, "data:text/html,hi"))
        shadowOf(app).checkActivities(false)
        assertTrue(follow(a, "mailto:shop@shop.example"))
        assertEquals("mailto:shop@shop.example", nextActivity()!!.dataString)
        // newIntent routes like the start: a relative URL loads in place, a foreign one opens
        // outside.
        controller.newIntent(Intent().putExtra("url", "/cart"))
        assertEquals("https://shop.example/cart", loaded(a))
        controller.newIntent(Intent().putExtra("url", "https://elsewhere.example/"))
        assertEquals("https://elsewhere.example/", nextActivity()!!.dataString)
    }

    @Test fun mainFrameErrorShowsOfflinePageAndRetryReloads() {
        val a = main()
        val client = shadowOf(a.web).webViewClient
        // The request is marked as not for the main frame, so this error is ignored and the page
        // is kept.
        client.onReceivedError(a.web, request("https://shop.example/img.png", false), null)
        assertEquals(MainActivity.START_URL, loaded(a))
        client.onReceivedError(a.web, request("https://shop.example/p/2"), null)
        assertEquals("file:///android_asset/offline.html", loaded(a))
        assertTrue(a.assets.open("offline.html").bufferedReader().readText().contains("bfapp://retry"))
        // Retry returns to the URL whose main-frame load failed, not to START_URL.
        assertTrue(follow(a, "bfapp://retry"))
        assertEquals("https://shop.example/p/2", loaded(a))
    }

    /**
     * Back is handled in this order: the gate overlay (closed, with gate_last written), then the
     * WebView history, then at START_URL a confirm_exit toast with a second press finishing. With
     * a call open, back shows the mini bar, and the next press moves the task to the back.
     */
    @Test fun backFollowsItsPrecedence() {
        val c = launch()
        val a = c.get()
        a.gate.overlay.visibility = View.VISIBLE
        a.onBackPressedDispatcher.onBackPressed()
        advance(1000)
        assertEquals(View.GONE, a.gate.overlay.visibility)
        assertTrue(prefs.getLong("gate_last", 0L) > 0L)
        shadowOf(a.web).pushEntryToHistory("https://shop.example/p/1")
        shadowOf(a.web).pushEntryToHistory("https://shop.example/p/2")
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(1, shadowOf(a.web).goBackInvocations)
        shadowOf(a.web).pushEntryToHistory(MainActivity.START_URL)
        a.onBackPressedDispatcher.onBackPressed()
        assertEquals(a.getString(R.string.confirm_exit), ShadowToast.getTextOfLatestToast())
        assertFalse(a.isFinishing)
        a.onBackPressedDispatcher.onBackPressed()
        assertTrue(a.isFinishing)
        val b = main()
        b.openCall("https://shop.example/call.php?id=1")
        b.onBackPressedDispatcher.onBackPressed()
        assertTrue(b.miniBarShown)
        b.onBackPressedDispatcher.onBackPressed()
        assertTrue(shadowOf(b).isTaskMovedToBack)
    }

    @Test fun progressFollowsMainPageAndSplashFades() {
        val a = main()
        a.openCall("https://shop.example/call.php")
        // Progress from the call WebView's ChromeClient is ignored; only the main WebView's 60
        // reaches the bar.
        ChromeClient(a, false).onProgressChanged(a.callWebView, 30)
        shadowOf(a.web).webChromeClient.onProgressChanged(a.web, 60)
        assertEquals(60, a.progressBar.progress)
        shadowOf(a.web).webViewClient.onPageStarted(a.web, "https://shop.example/", null)
        assertEquals(View.VISIBLE, a.progressBar.visibility)
        shadowOf(a.web).webViewClient.onPageFinished(a.web, "https://shop.example/")
        assertEquals(View.GONE, a.progressBar.visibility)
        // The splash fades out 300 ms after the page finishes.
        advance(300)
        assertEquals(View.GONE, a.splash.visibility)
    }

    @Test fun downloadOpensOutside() {
        val a = main()
        shadowOf(a.web).downloadListener.onDownloadStart("https://shop.example/f.pdf", "ua", "", "application/pdf", 10L)
        assertEquals("https://shop.example/f.pdf", nextActivity()!!.dataString)
    }

    /**
     * Minimal chooser parameters for images without capture; createIntent gives the gallery
     * intent.
     */
    private class Params : WebChromeClient.FileChooserParams() {
        override fun getMode() = MODE_OPEN
        override fun getAcceptTypes() = arrayOf("image/*")
        override fun isCaptureEnabled() = false
        override fun getTitle() = null
        override fun getFilenameHint() = null
        override fun createIntent() = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
    }

    /**
     * Each WebView callback gets exactly one answer. A gallery result passes its data Uri. A
     * camera result with no data passes photoUri. A chooser superseded by a new one gets null, and
     * so does a cancel. In the end fileCallback is cleared.
     */
    @Test fun fileChooserAnswersEachCallbackOnce() {
        val a = main()
        val got = mutableListOf<List<Uri>?>()
        val chrome = shadowOf(a.web).webChromeClient
        fun choose(): Intent {
            assertTrue(chrome.onShowFileChooser(a.web, { got.add(it?.toList()) }, Params()))
            return shadowOf(a).nextStartedActivityForResult.intent
        }
        val chooser = choose()
        val camera = chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)!![0] as Intent
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.action)
        // The camera writes to a content Uri from the app's file provider authority.
        assertEquals("ir.prilator.app.files", camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!.authority)
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.parse("content://x/1")))
        val second = choose()
        // The photo file is written so it is not empty; the null-data result then returns
        // photoUri.
        a.photoFile!!.writeText("jpeg")
        val photo = a.photoUri
        shadowOf(a).receiveResult(second, Activity.RESULT_OK, null)
        // This chooser is left unanswered; opening the next one answers it with null.
        choose()
        shadowOf(a).receiveResult(choose(), Activity.RESULT_CANCELED, null)
        assertEquals(listOf(listOf(Uri.parse("content://x/1")), listOf(photo), null, null), got)
        assertNull(a.fileCallback)
    }

    @Test fun pageGeolocationAsksForPermission() {
        val a = main()
        val answers = mutableListOf<Boolean>()
        val cb = GeolocationPermissions.Callback { _, allow, _ -> answers.add(allow) }
        val chrome = shadowOf(a.web).webChromeClient
        chrome.onGeolocationPermissionsShowPrompt("https://shop.example", cb)
        val asked = shadowOf(a).lastRequestedPermission
        assertTrue(asked.requestedPermissions.contains(Manifest.permission.ACCESS_FINE_LOCATION))
        // -1 is PERMISSION_DENIED. The page's prompt is answered false and a geo_denied toast is
        // shown.
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, IntArray(asked.requestedPermissions.size) { -1 })
        assertEquals(a.getString(R.string.geo_denied), ShadowToast.getTextOfLatestToast())
        // Coarse location is enough. With it held, the next prompt is answered true without a new
        // request.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION)
        chrome.onGeolocationPermissionsShowPrompt("https://shop.example", cb)
        assertEquals(listOf(false, true), answers)
    }

    /**
     * Records whether the page's permission request was granted or denied.
     */
    private inner class Mic(val origin: String, vararg val res: String) : PermissionRequest() {
        var answer: String? = null
        override fun getOrigin() = Uri.parse(origin)
        override fun getResources() = res
        override fun grant(r: Array<out String>?) { answer = "granted" }
        override fun deny() { answer = "denied" }
    }

    @Test fun microphoneOnlyForTrustedAudioCapture() {
        val a = main()
        val chrome = shadowOf(a.web).webChromeClient
        // Answers are posted, so idle() runs them before the result is read.
        fun ask(r: Mic) = r.also { chrome.onPermissionRequest(it); idle() }
        // A foreign origin or a video request is denied at once.
        assertEquals("denied", ask(Mic("https://evil.example/", PermissionRequest.RESOURCE_AUDIO_CAPTURE)).answer)
        assertEquals("denied", ask(Mic("https://shop.example/", PermissionRequest.RESOURCE_VIDEO_CAPTURE)).answer)
        val first = ask(Mic("https://shop.example/", PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        val second = ask(Mic("https://shop.example/", PermissionRequest.RESOURCE_AUDIO_CAPTURE))
        // The first audio request is already denied before the permission result arrives. The
        // second is the one the RECORD_AUDIO result decides.
        assertEquals("denied", first.answer)
        val asked = shadowOf(a).lastRequestedPermission
        assertArrayEquals(arrayOf(Manifest.permission.RECORD_AUDIO), asked.requestedPermissions)
        a.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(-1))
        assertEquals("denied", second.answer)
        assertEquals(a.getString(R.string.mic_denied), ShadowToast.getTextOfLatestToast())
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        // Once RECORD_AUDIO is held, a same-host audio request is granted.
        assertEquals("granted", ask(Mic("https://shop.example/", PermissionRequest.RESOURCE_AUDIO_CAPTURE)).answer)
    }

    @Test fun jsBridgeActsOnlyForTrustedPages() {
        val a = main()
        val bridge = shadowOf(a.web).getJavascriptInterface("BFNative") as JsBridge
        assertEquals("customer", bridge.role())
        // With a foreign pendingUrl, notifStatus returns "{}" and openCall is ignored.
        a.pendingUrl = "https://evil.example/"
        assertEquals("{}", bridge.notifStatus())
        bridge.openCall("https://shop.example/call.php"); idle()
        assertFalse(a.inCall)
        a.pendingUrl = "https://shop.example/"
        // The status JSON always reports fsi and battery as true, role customer and version 1.2.4;
        // notif may be either.
        assertTrue(bridge.notifStatus().matches(Regex("""\{"notif":(true|false),"fsi":true,"battery":true,"role":"customer","v":"1.2.4"\}""")))
        // Only a call.php link on the shop host opens a call.
        bridge.openCall("https://evil.example/call.php"); bridge.openCall("https://shop.example/x.php"); idle()
        assertFalse(a.inCall)
        bridge.openCall("https://shop.example/call.php"); idle()
        assertTrue(a.inCall)
        bridge.minimizeCall(); idle()
        assertTrue(a.miniBarShown)
        bridge.closeCall(); idle()
        assertFalse(a.inCall)
        bridge.openSettings("battery"); idle()
        assertEquals(android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, nextActivity()!!.action)
        bridge.openSettings("fsi"); idle()
        assertEquals(android.provider.Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT, nextActivity()!!.action)
        // The first "notif" request asks for POST_NOTIFICATIONS. The next one opens the app
        // notification settings.
        bridge.openSettings("notif"); idle()
        assertArrayEquals(arrayOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(a).lastRequestedPermission.requestedPermissions)
        bridge.openSettings("notif"); idle()
        assertEquals(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextActivity()!!.action)
        // An unknown settings key starts nothing.
        bridge.openSettings("unknown"); idle()
        assertNull(nextActivity())
    }
}
