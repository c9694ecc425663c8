/*
 * Shows a full-screen alarm page that can appear over the lock screen, turns the display on and
 * keeps it on while the page is visible. The whole layout is built in code: a bell glyph, a title,
 * a body text and two buttons. The title, text and url come from intent extras, both on creation
 * and on each new intent, and all of them go through setContent. Weak references to the live
 * instance are published in the companion and in AlarmPlayer. If AlarmPlayer has no active tag at
 * creation, the activity closes itself.
 */
package ir.prilator.app

import android.app.KeyguardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.view.Gravity
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import core.ClickListener
import app.alarm.AlarmPlayer
import app.alarm.AlarmWindowFlags
import app.alarm.MuteClickListener
import compat.KeyguardHelper
import androidx.appcompat.app.AppCompatActivity

class AlarmActivity : AppCompatActivity() {

    /**
     * Holds the url extra last passed to setContent, or an empty string when the extra was absent.
     */
    var url: String = ""
    private lateinit var textView: TextView
    private lateinit var titleView: TextView

    companion object {
        /**
         * A WeakReference, so this static field does not keep a destroyed activity in memory.
         */
        @JvmField var instance: java.lang.ref.WeakReference<AlarmActivity>? = null

    }

    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        // ⚠️ حتماً قبل از super.onCreate اجرا بشه:
        setTheme(R.style.Alarm_Theme)
        super.onCreate(savedInstanceState)

        // From API 27 the lock-screen window flags are replaced by activity-level calls, which are
        // wrapped here in helpers. Older versions fall back to the deprecated flags, including
        // keyguard dismissal.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            AlarmWindowFlags.enableShowWhenLocked(this)
            AlarmWindowFlags.enableTurnScreenOn(this)
            val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
            KeyguardHelper.requestDismiss(keyguardManager, this)
        } else {
            @Suppress("DEPRECATION")
            window.addFlags(
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED or
                        WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON or
                        WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
            )
        }

        // Converts the dp sizes below into pixels; for example, at density 2.0 the 28dp padding
        // becomes 56 px.
        val density = resources.displayMetrics.density

        // Keep-screen-on is added on every API level, unlike the lock-screen flags above.
        @Suppress("DEPRECATION")
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Matches the top colour of the root gradient, so the status bar blends into the
        // background.
        window.statusBarColor = Color.parseColor("#B3121B")

        // ===== 1) ساخت ریشه‌ی عمودی با گرادیان =====
        val root = LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            val pad = (28 * density).toInt()
            setPadding(pad, pad, pad, pad)
            background = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    Color.parseColor("#B3121B"),
                    Color.parseColor("#5E0A0F")
                )
            )
        }

        // ===== 2) Emoji بزرگ =====
        root.addView(TextView(this).apply {
            text = "🔔"
            textSize = 84f
            gravity = Gravity.CENTER
        })

        // ===== 3) عنوان =====
        titleView = TextView(this).apply {
            textSize = 28f
            setTextColor(Color.WHITE)
            typeface = Typeface.DEFAULT_BOLD
            gravity = Gravity.CENTER
            setPadding(0, (16 * density).toInt(), 0, 0)
        }
        root.addView(titleView)

        // ===== 4) متن =====
        textView = TextView(this).apply {
            textSize = 19f
            setTextColor(Color.parseColor("#FFE3E3"))
            gravity = Gravity.CENTER
            // The 36dp bottom padding separates the body text from the buttons below it.
            setPadding(0, (10 * density).toInt(), 0, (36 * density).toInt())
            setLineSpacing(0f, 1.3f)
        }
        root.addView(textView)

        // ===== 5) دکمه مشاهده (سفید روی زمینهٔ قرمز) =====
        val openBtn = createButton(
            this, density,
            label = "✅ مشاهده و پاسخ",
            bg = "#FFFFFF",
            textColor = "#B3121B",
            textSizeSp = 22f,
            heightDp = 76
        )
        openBtn.setOnClickListener(ClickListener(this, 2))
        root.addView(openBtn)

        // ===== 6) دکمه بی‌صدا کردن =====
        val muteBtn = createButton(
            this, density,
            label = "🔕 بی\u200cصدا کن",
            bg = "#33FFFFFF",
            textColor = "#FFFFFF",
            textSizeSp = 17f,
            heightDp = 56
        )
        // The listener receives the button itself as well as the activity.
        muteBtn.setOnClickListener(MuteClickListener(this, muteBtn))
        root.addView(muteBtn)

        setContentView(root)

        // When extras are missing, the title falls back to the bell glyph, and the text and url
        // fall back to empty strings.
        setContent(
            title = intent.getStringExtra("title") ?: "🔔",
            text = intent.getStringExtra("text") ?: "",
            url = intent.getStringExtra("url") ?: ""
        )

        // Both references are overwritten by every newly created instance, so they point to the
        // most recent one.
        instance = java.lang.ref.WeakReference(this)
        AlarmPlayer.activityRef = java.lang.ref.WeakReference(this)
        // The check runs after the references are published, so a finished instance stays
        // referenced until onDestroy clears the companion field.
        if (AlarmPlayer.activeTag == null) finish()
    }

    /**
     * Must only be called after onCreate has assigned the lateinit views; an earlier call throws
     * UninitializedPropertyAccessException.
     */
    fun setContent(title: String, text: String, url: String) {
        titleView.text = title
        textView.text = text
        this.url = url
    }

    /**
     * Builds a big rounded button.
     */
    private fun createButton(
        context: Context,
        density: Float,
        label: String,
        bg: String,
        textColor: String,
        textSizeSp: Float,
        heightDp: Int
    ): Button {
        // The corner radius in pixels; for example, at density 3.0 it is 60 px.
        val corner = 20 * density
        return Button(context).apply {
            text = label
            textSize = textSizeSp
            // Keeps the label as written, since default button styles may upper-case it.
            setAllCaps(false)
            setTypeface(Typeface.DEFAULT_BOLD)
            setTextColor(Color.parseColor(textColor))
            // پس‌زمینه‌ی دکمه – یک GradientDrawable گنبدی با رنگ سفارشی
            background = GradientDrawable().apply {
                cornerRadius = corner
                setColor(Color.parseColor(bg))
            }
            // Each button fills the width, and its height is given in dp; for example, 76dp at
            // density 2.0 gives 152 px. A 12dp top margin spaces the buttons apart.
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (heightDp * density).toInt()
            ).apply { topMargin = (12 * density).toInt() }
        }
    }
    override fun onDestroy() {
        // The identity check stops an older instance being destroyed from clearing a reference
        // that a newer instance has already set.
        if (instance?.get() === this) instance = null
        super.onDestroy()
    }

    /**
     * Refreshes the content in place from the new extras, using the same defaults. getIntent()
     * still returns the original intent, because setIntent is not called.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setContent(
            title = intent.getStringExtra("title") ?: "🔔",
            text = intent.getStringExtra("text") ?: "",
            url = intent.getStringExtra("url") ?: ""
        )
    }
}
