/*
 * Shows the site in a full-screen WebView and decides, for each link, whether it loads there,
 * opens in a second call WebView layered on top, or goes to another app. onCreate wires both
 * WebViews to shared clients and bridges. It then restores saved state or loads a start URL taken
 * from the launching intent, and onNewIntent makes the same choice for later intents. Call state
 * lives in inCall, callWebView and miniBarShown. openCall, showMiniBar, expandCall and endCall
 * move between those states. Lifecycle callbacks persist cookies, throttle background session and
 * update checks, and install a pending update APK once the install permission exists.
 */
package ir.prilator.app

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import app.alarm.ActivityResultHandler
import app.alarm.AlarmPlayer
import app.alarm.BackHandler
import app.alarm.ChromeClient
import core.ClickListener
import app.alarm.ExternalDownloadListener
import app.alarm.FactorySupplier
import app.alarm.JsBridge
import app.alarm.LocationFinder
import app.alarm.LocationUpdater
import app.alarm.PageClient
import core.ResumeAction
import core.ScriptCallback
import app.alarm.StartupTask
import app.alarm.UpdateController
import sync.SyncScheduler
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.GeolocationPermissions
import android.webkit.PermissionRequest
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import java.io.File

class MainActivity : AppCompatActivity() {

    lateinit var web: WebView
    lateinit var progressBar: ProgressBar
    lateinit var splash: View

    lateinit var callLayer: FrameLayout
    lateinit var miniBar: View
    var callWebView: WebView? = null
    @JvmField var inCall = false
    @JvmField var miniBarShown = false
    /**
     * Volatile so that a read on another thread sees the latest write made on the main thread.
     */
    @JvmField @Volatile var pendingUrl: String? = null
    /**
     * Set by openCall and cleared by endCall, so it is non-null only while a call is active.
     */
    @JvmField @Volatile var callUrl: String? = null

    @JvmField var fileCallback: ValueCallback<Array<Uri>>? = null
    @JvmField var geoCallback: GeolocationPermissions.Callback? = null
    @JvmField var geoOrigin: String? = null
    @JvmField var permissionRequest: PermissionRequest? = null
    // نشانی‌ای که پس از صفحهٔ آفلاین دوباره بارگذاری می‌شود
    @JvmField var startUrl: String? = null
    var lastStartUpTime = 0L
    @JvmField var lastBackPress = 0L
    @JvmField var pendingVersion = 0

    var splashDismissed = false
    lateinit var gate: LocationFinder
    @JvmField var location: DoubleArray? = null

    /**
     * Bound to the main looper, so every task posted here runs on the UI thread.
     */
    val handler = Handler(Looper.getMainLooper())

    /**
     * Kept in fields by createChooserIntent so that the camera's output file can be found after
     * the chooser returns.
     */
    @JvmField var photoUri: Uri? = null
    @JvmField var photoFile: File? = null
    var lastOnlineCheck = 0L
    var attemptCount = 0

    /**
     * registerForActivityResult must run before the activity is started, and field initializers
     * satisfy this because they run during construction. The four launchers share one handler
     * class and differ only by the number passed to it.
     */
    @JvmField val fileChooserLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), ActivityResultHandler(this, 0) as ActivityResultCallback<ActivityResult>)

    @JvmField val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions(), ActivityResultHandler(this, 1) as ActivityResultCallback<Map<String, Boolean>>)

    @JvmField val intentLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ActivityResultHandler(this, 2) as ActivityResultCallback<Boolean>)

    @JvmField val settingsLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), ActivityResultHandler(this, 3) as ActivityResultCallback<Boolean>)

    /**
     * Built on first access, which in the code shown happens in onResume.
     */
    val updateController: UpdateController by lazy(FactorySupplier(0, this) as () -> UpdateController)

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_PrilaTorApp)
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)

        web = findViewById(R.id.webview)
        progressBar = findViewById(R.id.progress)
        splash = findViewById(R.id.splash)
        callLayer = findViewById(R.id.callLayer)
        miniBar = findViewById(R.id.miniBar)
        gate = LocationFinder(this, LocationUpdater(this))

        // This runs before the user agent is read below, so the stored "ua" value already carries
        // the suffix that configureWebView appends.
        configureWebView(web, false)
        // User-Agent واقعی WebView ذخیره می‌شود.
        getSharedPreferences("bf", Context.MODE_PRIVATE).edit()
            .putString("ua", web.settings.userAgentString).apply()

        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().setAcceptThirdPartyCookies(web, true)

        web.webViewClient = PageClient(this, 0)
        web.webChromeClient = ChromeClient(this, true)
        web.addJavascriptInterface(JsBridge(this, false), "BFNative")
        web.setDownloadListener(ExternalDownloadListener(this))

        findViewById<View>(R.id.btnReturnToCall).setOnClickListener(ClickListener(this, 1))
        findViewById<View>(R.id.btnEndCall).setOnClickListener(ClickListener(this, 0))
        onBackPressedDispatcher.addCallback(
            this,
            BackHandler(this)
        )

        // بازیابی وضعیت قبلی؛ در غیر این صورت نشانی ورودی یا صفحهٔ شروع بارگذاری می‌شود.
        var consumedRestore = false
        // restoreState returns null when the bundle holds no WebView history. In that case the
        // start URL is loaded as on a fresh launch.
        if (savedInstanceState != null) consumedRestore = web.restoreState(savedInstanceState) != null
        if (consumedRestore) {
            hideSplash()
        } else {
            // This local shadows the startUrl field, so the field stays null on startup.
            var startUrl: String? = null
            val startIntent = intent
            var intentUrl: String? = null
            if (startIntent != null) intentUrl = startIntent.getStringExtra("url")
            // The "url" extra wins over the intent's data URI. If both are missing or blank,
            // START_URL is used.
            if (intentUrl != null) {
                startUrl = intentUrl
            } else {
                var dataUrl: String? = null
                if (startIntent != null) dataUrl = startIntent.dataString
                startUrl = dataUrl
            }
            var url: String
            if (!startUrl.isNullOrBlank()) url = normalizeUrl(startUrl) else url = START_URL
            // A host outside OWN_HOSTS is handed to another app, and the WebView still loads
            // START_URL, so the app never starts on an empty page.
            if (!isOwnUrl(url)) {
                openExternal(Uri.parse(url))
                url = START_URL
            }
            web.loadUrl(url)
        }

        // Runs once, 8000 ms after creation, whether or not a page has finished loading.
        handler.postDelayed(StartupTask(this, 0), 8000L)

        // بررسی فوری آپدیت، بدون فاصلهٔ زمانی
        checkForUpdate(0)

    }

    fun createChooserIntent(params: WebChromeClient.FileChooserParams): Intent {
        var intent = params.createIntent()
        // All accept types are joined and lowercased. For example, ["image/png","image/jpeg"]
        // becomes "image/png,image/jpeg", which contains "image" and so offers the camera. An
        // accept list of ".pdf" alone skips the camera and returns the plain picker intent.
        val accept = params.acceptTypes.joinToString(",").lowercase()
        if (accept.isBlank() || accept.contains("image") || accept.contains("*/*")) {
            var captureIntent: Intent? = null
            try {
                val dir = File(cacheDir, "images")
                dir.mkdirs()
                val file = File.createTempFile("photo_", ".jpg", dir)
                // The authority must match a FileProvider declared for the package. If none
                // matches, getUriForFile throws, the catch leaves captureIntent null, and the
                // plain picker is returned.
                val uri = FileProvider.getUriForFile(this, "$packageName.files", file)
                photoFile = file
                photoUri = uri
                captureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
            } catch (e: Exception) {}
            if (captureIntent != null) {
                // When the page requests capture, the camera opens directly. Otherwise the camera
                // is offered as an extra choice beside the file picker.
                if (params.isCaptureEnabled) return captureIntent
                intent = Intent.createChooser(intent, "\u0627\u0646\u062a\u062e\u0627\u0628 \u0639\u06a9\u0633")
                    .putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf<Parcelable>(captureIntent))
                return intent
            }
        }
        return intent
    }

    /** true یعنی نشانی در خود وب‌ویو بارگذاری نمی‌شود. */
    fun shouldOverrideUrl(uri: Uri): Boolean {
        val scheme = (uri.scheme ?: "").lowercase()
        // The bfapp scheme reloads the URL saved by showOffline, or START_URL when none was saved.
        // It clears startUrl, so sendLocation works again afterwards.
        if (scheme == "bfapp") {
            val target = startUrl ?: START_URL
            startUrl = null
            web.loadUrl(target)
            return true
        }
        if (scheme == "http" || scheme == "https") {
            val host = (uri.host ?: "").lowercase()
            // Own hosts must match exactly, so only the two listed hosts count. Any own-host path
            // ending in /call.php goes to the call layer instead of the main page.
            if (OWN_HOSTS.contains(host)) {
                if ((uri.path ?: "").endsWith("/call.php")) {
                    openCall(uri.toString())
                    return true
                }
            } else if (EXTERNAL_HOSTS.any { host == it || host.endsWith(".$it") }) {
                openExternal(uri)
                return true
            }
            // All other web hosts, and own-host pages other than call.php, stay inside the
            // WebView.
            return false
        }
        if (scheme == "intent") {
            try {
                val intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // Clearing component and selector means the parsed intent resolves only through
                // its action, data and categories. A link therefore cannot name a specific
                // component.
                intent.component = null
                intent.selector = null
                try {
                    startActivity(intent)
                } catch (e: ActivityNotFoundException) {
                    val fallback = intent.getStringExtra("browser_fallback_url")
                    if (fallback != null) {
                        web.loadUrl(fallback)
                    } else {
                        Toast.makeText(this, R.string.cannot_open_link, Toast.LENGTH_SHORT).show()
                    }
                }
            } catch (e: Exception) {}
            // Intent links are always consumed, even when parsing fails, so the WebView never
            // tries to load an intent: URL itself.
            return true
        }
        when (scheme) {
            "blob", "data", "file", "about", "javascript" -> return false
        }
        openExternal(uri)
        return true
    }

    fun sendLocation() {
        val loc = location
        if (loc != null && startUrl == null) {
            // The three values are passed in array order. The expression yields false when the
            // page has not defined BFAppLocated.
            val js = "(window.BFAppLocated ? BFAppLocated(" + loc[0] + "," + loc[1] + "," + loc[2] + ") : false)"
            web.evaluateJavascript(js, ScriptCallback(this, 0))
        }
    }

    fun showOffline(failedUrl: String?) {
        // Remembers the failed URL so that the offline page's bfapp link can retry it. The splash
        // is hidden so that the offline page is visible.
        startUrl = failedUrl ?: START_URL
        web.loadUrl("file:///android_asset/offline.html")
        hideSplash()
    }

    fun checkForUpdate(intervalHours: Int) {
        val prefs = getSharedPreferences("bf", Context.MODE_PRIVATE)
        val now = System.currentTimeMillis()
        // An intervalHours of 0 always checks. With 6 hours, a check is skipped until 6 × 3600000
        // = 21600000 ms have passed since the stored timestamp.
        if (intervalHours > 0 && now - prefs.getLong("upd_checked", 0L) < intervalHours * 3600000L) return
        // The timestamp is written before the thread starts, so a check that later fails still
        // counts toward the interval.
        prefs.edit().putLong("upd_checked", now).apply()
        Thread(StartupTask(this, 5)).start()
    }

    fun hideSplash() {
        // The flag makes this idempotent, so calls from onCreate, showOffline and elsewhere fade
        // the splash only once.
        if (splashDismissed) return
        splashDismissed = true
        splash.animate().alpha(0f).setDuration(250L).withEndAction(StartupTask(this, 1)).start()
        // Posted at 400 ms, after the 250 ms fade has had time to finish.
        handler.postDelayed(StartupTask(this, 2), 400L)
    }

    fun syncSessionIfDue() {
        if (OnlineService.running) return
        val now = System.currentTimeMillis()
        // Throttled to at most one run per 45000 ms and skipped entirely while OnlineService is
        // running. A second onResume within 45 s does nothing.
        if (now - lastOnlineCheck < 45000L) return
        lastOnlineCheck = now
        // Cookies are copied to preferences first, so the stored copy is current when the
        // background task starts.
        saveCookies()
        Thread(StartupTask(this, 6)).start()
    }

    fun openCall(url: String) {
        var view = callWebView
        // The call WebView is created once and then reused. endCall only blanks it, so later calls
        // skip this setup.
        if (view == null) {
            view = WebView(this)
            configureWebView(view, true)
            view.webViewClient = PageClient(this, 1)
            view.webChromeClient = ChromeClient(this, false)
            view.addJavascriptInterface(JsBridge(this, true), "BFNative")
            callLayer.addView(
                view,
                FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
            callWebView = view
        }
        // A second call URL during an active call only brings the existing call back to full
        // screen. The new URL is ignored.
        if (inCall) {
            expandCall()
            return
        }
        inCall = true
        callUrl = url
        view.loadUrl(url)
        expandCall()
        // The service start and the audio mode change are each guarded separately, so a failure in
        // one does not block the other or the call page.
        try { ContextCompat.startForegroundService(this, Intent(this, CallService::class.java)) } catch (e: Exception) {}
        try {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        } catch (e: Exception) {}
        volumeControlStream = AudioManager.STREAM_VOICE_CALL
    }

    fun openExternal(uri: Uri) {
        try { startActivity(Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        catch (e: Exception) { Toast.makeText(this, R.string.cannot_open_link, Toast.LENGTH_SHORT).show() }
    }

    fun saveCookies() {
        // Returns early when the site has no cookies, which keeps the previously stored value.
        val cookie = CookieManager.getInstance().getCookie("https://shop.example") ?: return
        getSharedPreferences("bf", Context.MODE_PRIVATE).edit().putString("cookie", cookie).apply()
    }

    /** نمایش تمام‌صفحهٔ لایهٔ تماس و پنهان کردن mini-bar */
    fun expandCall() {
        // Does nothing when no call is active, so an "open_call" intent with no call in progress
        // has no effect.
        if (!inCall) return
        miniBarShown = false
        callLayer.visibility = View.VISIBLE
        callLayer.translationY = 0f
        miniBar.visibility = View.GONE
    }

    /** بستن کامل تماس. */
    fun endCall() {
        if (!inCall) return
        inCall = false
        miniBarShown = false
        // Loading about:blank stops the call page while keeping the WebView attached for reuse.
        callWebView?.loadUrl("about:blank")
        callUrl = null
        callLayer.visibility = View.GONE
        callLayer.translationY = 0f
        miniBar.visibility = View.GONE
        try { stopService(Intent(this, CallService::class.java)) } catch (e: Exception) {}
        try {
            val audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager.mode = AudioManager.MODE_NORMAL
        } catch (e: Exception) {}
        // Restores the defaults that openCall changed, in the same order: service, audio mode,
        // then volume stream.
        volumeControlStream = AudioManager.USE_DEFAULT_STREAM_TYPE
    }

    override fun onSaveInstanceState(out: Bundle) {
        super.onSaveInstanceState(out)
        web.saveState(out)
    }

    override fun onStop() {
        super.onStop()
        SyncScheduler.schedule(this, 60L)
    }

    override fun onDestroy() {
        if (inCall) {
            // The service is stopped only during a call, because only openCall starts it.
            try { stopService(Intent(this, CallService::class.java)) } catch (e: Exception) {}
        }
        super.onDestroy()
    }

    // لایهٔ تماس بالای صفحه می‌رود و mini-bar نمایش داده می‌شود.
    fun showMiniBar() {
        if (inCall) {
            miniBarShown = true
            // The layer stays VISIBLE but moves above the screen, so the call page keeps running.
            // For example, a height of 1800 gives a translationY of -2000.
            callLayer.translationY = -(callLayer.height + 200f)
            miniBar.visibility = View.VISIBLE
            // bringToFront keeps the bar above the WebView and the call layer in the shared
            // parent.
            miniBar.bringToFront()
        }
    }

    override fun onPause() {
        super.onPause()
        App.inForeground = false
        saveCookies()
        // flush writes the WebView's cookie store to disk before the app may be stopped.
        CookieManager.getInstance().flush()
    }

    override fun onResume() {
        super.onResume()
        App.inForeground = true

        syncSessionIfDue()
        checkForUpdate(6)

        if (AlarmPlayer.player != null) AlarmPlayer.dismiss(this)
        else AlarmPlayer.stopVibration(this)

        if (gate.recheckPending) {
            // The flag is cleared before acting, so a prompt shown below can set it again without
            // causing a loop.
            gate.recheckPending = false
            if (gate.hasPermission()) {
                gate.runWithLocation(ResumeAction(gate, 1))
            } else {
                // prompting is reset first, presumably so that showPrompt is allowed to display
                // again.
                gate.prompting = false
                gate.showPrompt()
            }
        }

        // نصب APK آپدیتِ در انتظار، اگر مجوز نصب از این منبع داده شده باشد.
        val updater = updateController
        val apk = updater.pendingApk
        // Before API 26 there is no per-source install permission, so the APK is installed as soon
        // as it is pending.
        if (apk != null && (Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
                updater.context.packageManager.canRequestPackageInstalls())
        ) {
            // Cleared before installing, so each pending APK is tried at most once. If the file
            // has been deleted, it is silently dropped.
            updater.pendingApk = null
            if (apk.exists()) {
                updater.install(apk)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // «open_call» یعنی بازگشت به تماس فعال، نه باز کردن URL.
        if (intent.getBooleanExtra("open_call", false)) {
            expandCall()
            return
        }
        // Same precedence as onCreate, the "url" extra before the data URI. Unlike onCreate, a
        // foreign host does not fall back to START_URL.
        val url = intent.getStringExtra("url") ?: intent.dataString
        if (!url.isNullOrBlank()) {
            val target = normalizeUrl(url)
            if (isOwnUrl(target)) web.loadUrl(target) else openExternal(Uri.parse(target))
        }
    }

    private fun isOwnUrl(url: String): Boolean {
        val uri = Uri.parse(url)
        val scheme = (uri.scheme ?: "").lowercase()
        // The comparison is case-insensitive for scheme and host, but the host must equal a listed
        // entry exactly.
        return (scheme == "http" || scheme == "https") && OWN_HOSTS.contains((uri.host ?: "").lowercase())
    }

    companion object {
        const val START_URL = "https://shop.example/?source=app"

        val OWN_HOSTS = listOf("shop.example", "www.shop.example")

        // این دامنه‌ها بیرون از اپ باز می‌شوند.
        val EXTERNAL_HOSTS = listOf(
            "instagram.com", "t.me", "telegram.me", "wa.me", "whatsapp.com",
            "aparat.com", "eitaa.com", "ble.ir", "rubika.ir", "cafebazaar.ir", "myket.ir", "play.google.com",
            "maps.google.com", "goo.gl", "maps.app.goo.gl", "neshan.org", "balad.ir", "linkedin.com", "twitter.com",
            "x.com", "youtube.com", "youtu.be"
        )

        fun normalizeUrl(url: String): String =
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                (if (url.startsWith("/")) "https://shop.example" else "https://shop.example/") + url
            else url

        // حذف index.php و اسلش‌های پایانی
        @JvmStatic fun toBaseUrl(url: String?): String =
            Regex("index\\.php$").replace(url ?: "", "").trimEnd('/')

        /**
         * Applied to each new WebView. The user-agent suffix lands once per view because every
         * WebView has its own settings object.
         */
        fun configureWebView(view: WebView, isCallView: Boolean) {
            val settings = view.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.databaseEnabled = true
            settings.setGeolocationEnabled(true)
            settings.mediaPlaybackRequiresUserGesture = false
            settings.loadWithOverviewMode = true
            settings.useWideViewPort = true
            settings.builtInZoomControls = false
            settings.displayZoomControls = false
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.setSupportMultipleWindows(false)
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            settings.userAgentString = settings.userAgentString + " MarketShell/1.2.4"
            if (isCallView) {
                // The main view gets the same third-party cookie setting separately in onCreate,
                // so both views end up accepting them.
                CookieManager.getInstance().setAcceptThirdPartyCookies(view, true)
            }
        }
    }
}
