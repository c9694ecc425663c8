/*
 * Tests MainActivity's location gate. After the splash, the gate asks for fine and coarse location
 * and notifications, and opens the battery and full-screen-intent settings once. It then takes one
 * location and hands it to the page as a BFAppLocated call. Prefs gate_seen, gate_last and
 * extras_asked decide whether the overlay returns. Within a day of gate_last only a location is
 * sought, with a timeout, and location turned off sends the user to settings with a recheck on
 * resume.
 */
package ir.prilator.app

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.provider.Settings
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocationGateTest : AppTest() {
    /**
     * A getter, so each use shadows the current LocationManager and sees its listeners and enabled
     * state.
     */
    private val lm get() = shadowOf(app.getSystemService(Context.LOCATION_SERVICE) as LocationManager)
    private val all = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.POST_NOTIFICATIONS)

    private fun afterSplash(a: MainActivity) = a.also { advance(9000) }

    /**
     * The accuracy 12f appears as 12.0 in the script passed to the page.
     */
    private fun fix() = Location(LocationManager.GPS_PROVIDER).apply { latitude = 35.7; longitude = 51.4; accuracy = 12f }

    @Test fun gateAsksThenLocatesAndPushesToThePage() {
        lm.setLocationEnabled(true)
        val c = launch()
        val a = afterSplash(c.get())
        assertEquals(View.VISIBLE, a.gate.overlay.visibility)
        assertEquals(a.getString(R.string.perm_msg), a.gate.statusText.text.toString())
        assertTrue(prefs.getBoolean("gate_seen", false))
        a.findViewById<View>(R.id.btnGateAllow).performClick()
        // All three permissions go out in one request, in this order.
        assertEquals(all.toList(), shadowOf(a).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(setOf(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, Settings.ACTION_MANAGE_APP_USE_FULL_SCREEN_INTENT),
            setOf(nextActivity()!!.action, nextActivity()!!.action))
        assertTrue(prefs.getBoolean("extras_asked", false))
        val request = shadowOf(a).lastRequestedPermission
        // Tapping Allow again while the request is pending must not issue a new one, so the same
        // object stays last.
        a.findViewById<View>(R.id.btnGateAllow).performClick()
        assertSame(request, shadowOf(a).lastRequestedPermission)
        shadowOf(app).grantPermissions(*all)
        // Resuming rechecks the now granted permissions. advance(1000) lets the overlay hide.
        c.pause().resume()
        advance(1000)
        assertEquals(View.GONE, a.gate.overlay.visibility)
        lm.simulateLocation(fix())
        idle()
        // The script checks that BFAppLocated exists, then passes 35.7, 51.4 and 12.0. The
        // listener is removed after this one location.
        assertEquals("(window.BFAppLocated ? BFAppLocated(35.7,51.4,12.0) : false)", shadowOf(a.web).lastEvaluatedJavascript)
        assertTrue(lm.locationUpdateListeners.isEmpty())
        // A later page finish sends the stored location to the page again.
        shadowOf(a.web).webViewClient.onPageFinished(a.web, "https://shop.example/p")
        assertTrue(shadowOf(a.web).lastEvaluatedJavascript.contains("BFAppLocated(35.7"))
    }

    @Test fun insideTheDayOnlyLocatesAndTimesOut() {
        lm.setLocationEnabled(true)
        shadowOf(app).grantPermissions(*all)
        // Gate seen just now with everything asked: no overlay, only one location listener.
        prefs.edit().putBoolean("extras_asked", true).putBoolean("gate_seen", true).putLong("gate_last", System.currentTimeMillis()).commit()
        val a = afterSplash(main())
        assertEquals(View.GONE, a.gate.overlay.visibility)
        assertEquals(1, lm.locationUpdateListeners.size)
        // With no location in 31,000 ms the listener is removed.
        advance(31000)
        assertTrue(lm.locationUpdateListeners.isEmpty())
        // extras_asked alone does not bring the overlay back within the day. A gate_last older
        // than a day (86,400,001 ms) does.
        prefs.edit().putBoolean("extras_asked", false).commit()
        val b = afterSplash(main())
        assertEquals(View.GONE, b.gate.overlay.visibility)
        prefs.edit().putLong("gate_last", System.currentTimeMillis() - 86_400_001L).commit()
        assertEquals(View.VISIBLE, afterSplash(main()).gate.overlay.visibility)
    }

    @Test fun locationOffOpensSettingsAndRechecksOnResume() {
        lm.setLocationEnabled(false)
        shadowOf(app).grantPermissions(*all)
        prefs.edit().putBoolean("extras_asked", true).commit()
        val c = launch()
        val a = afterSplash(c.get())
        a.findViewById<View>(R.id.btnGateAllow).performClick()
        c.pause().resume()
        // Allow with location off opens location settings, and recheckPending makes the next
        // resume test the setting again.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, nextActivity()!!.action)
        assertTrue(a.gate.recheckPending)
        lm.setLocationEnabled(true)
        c.pause().resume()
        advance(1000)
        assertEquals(View.GONE, a.gate.overlay.visibility)
        // While the offline page is shown, a new location is not sent to the page.
        a.showOffline("https://shop.example/p")
        lm.simulateLocation(fix())
        idle()
        assertNull(shadowOf(a.web).lastEvaluatedJavascript)
    }
}
