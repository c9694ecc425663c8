/*
 * Launches MainActivity and checks the wiring the other tests depend on: the start URL,
 * PageClient, the BFNative JsBridge, an enabled back callback, and the version and standby-poll
 * requests. It then advances 9000 ms so the splash is gone, and prints what is shown.
 */
package ir.prilator.app

import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The app's start; `mvn test -Dtest=AppStartTest` is also the README's way to start the app here. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest : AppTest() {

    @Test fun mainActivityStartsAndLoadsTheShop() {
        val a = main()
        val web = shadowOf(a.web)
        assertEquals(MainActivity.START_URL, web.lastLoadedUrl)
        assertTrue(web.webViewClient is app.alarm.PageClient)
        assertTrue(web.getJavascriptInterface("BFNative") is app.alarm.JsBridge)
        assertTrue(a.onBackPressedDispatcher.hasEnabledCallbacks())
        // Both requests run off the main thread. Each must be made exactly once, so a duplicate
        // also fails the wait.
        waitFor("version check and standby poll") {
            backend.requestCount("/api/app.php?a=version&role=customer") == 1 &&
                backend.requestCount("/api/call.php?action=poll&app=customer") == 1
        }
        // 9000 ms is past the splash, the same delay LocationGateTest uses before checking the
        // gate.
        advance(9000)
        assertEquals(View.GONE, a.splash.visibility)
        println("App started against ${backend.baseUrl()}: loaded ${web.lastLoadedUrl}, user agent '${a.web.settings.userAgentString}'")
        println("Shown: webview=${a.web.isShown} splash=${a.splash.visibility == View.VISIBLE} gate overlay=${a.gate.overlay.visibility == View.VISIBLE} (${a.gate.statusText.text})")
    }
}
