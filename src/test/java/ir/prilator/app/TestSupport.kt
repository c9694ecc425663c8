package ir.prilator.app

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.os.Bundle
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import androidx.core.content.FileProvider
import app.alarm.AlarmPlayer
import backend.ShopBackend
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.lang.reflect.Proxy
import java.time.Duration

/** Every test runs against its own backend stand-in; the app's `api` setting points at it. */
abstract class AppTest {
    lateinit var backend: ShopBackend
    lateinit var controller: ActivityController<MainActivity>
    val app: App get() = RuntimeEnvironment.getApplication() as App
    val prefs get() = app.getSharedPreferences("bf", Context.MODE_PRIVATE)

    @Before fun startBackend() {
        backend = ShopBackend.start(0)
        prefs.edit().putString("api", backend.baseUrl()).commit()
        App.inForeground = false
        OnlineService.running = false
        AlarmPlayer.activeTag = null
        AlarmPlayer.player = null
        installWebViewStatics()
        // FileProvider keeps the roots of the first test's data folder; each test has its own.
        ReflectionHelpers.getStaticField<HashMap<*, *>>(FileProvider::class.java, "sCache").clear()
    }

    /**
     * Robolectric's host has no WebView provider; this stands in for the one static call the app makes
     * on it (FileChooserParams.parseResult): the picked uri of a RESULT_OK, else null.
     */
    private fun installWebViewStatics() {
        val loader = WebView::class.java.classLoader
        val statics = Proxy.newProxyInstance(loader, arrayOf(Class.forName("android.webkit.WebViewFactoryProvider\$Statics"))) { _, m, args ->
            val data = args?.getOrNull(1) as Intent?
            if (m.name == "parseFileChooserResult" && args!![0] == Activity.RESULT_OK && data?.data != null) arrayOf(data.data) else null
        }
        val provider = Proxy.newProxyInstance(loader, arrayOf(Class.forName("android.webkit.WebViewFactoryProvider"))) { _, m, _ ->
            if (m.name == "getStatics") statics else null
        }
        ReflectionHelpers.setStaticField(Class.forName("android.webkit.WebViewFactory"), "sProviderInstance", provider)
    }

    @After fun stopBackend() = backend.stop()

    fun launch(intent: Intent? = null, saved: Bundle? = null): ActivityController<MainActivity> {
        val c = if (intent == null) Robolectric.buildActivity(MainActivity::class.java)
        else Robolectric.buildActivity(MainActivity::class.java, intent)
        if (saved == null) c.setup() else c.setup(saved)
        controller = c
        return c
    }

    fun main(intent: Intent? = null): MainActivity = launch(intent).get()

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    fun advance(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Lets background threads finish their requests and runs what they post to the main thread. */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (true) {
            idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }

    /** The next activity the app started, the system's permission dialogs left out. */
    fun nextActivity(): Intent? {
        var next = shadowOf(app).nextStartedActivity
        while (next?.action == "android.content.pm.action.REQUEST_PERMISSIONS") next = shadowOf(app).nextStartedActivity
        return next
    }

    fun request(url: String, mainFrame: Boolean = true) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = mainFrame
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** A link followed in the main page, as WebView hands it to the app's client. */
    fun follow(a: MainActivity, url: String) = shadowOf(a.web).webViewClient.shouldOverrideUrlLoading(a.web, request(url))
}
