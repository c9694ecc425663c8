package ir.prilator.app

import android.content.DialogInterface
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import app.alarm.DownloadTask
import app.alarm.StoreUpdateClickListener
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class UpdateFlowTest : AppTest() {
    private val version = "/api/app.php?a=version&role=customer"

    /** Starts MainActivity and returns the update dialog that its version check showed, if any. */
    private fun started(): Pair<MainActivity, AlertDialog?> {
        ShadowDialog.reset()
        val before = backend.requestCount(version)
        val a = main()
        waitFor("version check") { backend.requestCount(version) == before + 1 }
        Thread.sleep(100)
        idle()
        return a to (ShadowDialog.getLatestDialog() as AlertDialog?)
    }

    private fun offer(latest: Int, min: Int? = null) {
        backend.setLatest(latest); backend.setMin(min); backend.setNotes("What's new")
    }

    @Test fun newVersionShowsTheDialogAndLaterSkipsIt() {
        offer(12)
        val dialog = started().second!!
        assertTrue(dialog.isShowing)
        assertTrue(shadowOf(dialog).isCancelable)
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        idle()
        assertEquals(12, prefs.getInt("skip_ver", 0))
        assertNull(started().second)
        prefs.edit().putLong("skip_at", System.currentTimeMillis() - 2 * 86_400_000L).commit()
        assertTrue(started().second != null)
    }

    @Test fun forcedNewerOrIncompleteOffers() {
        prefs.edit().putInt("skip_ver", 12).putLong("skip_at", System.currentTimeMillis()).commit()
        offer(12, 12)
        val forced = started().second!!
        assertFalse(shadowOf(forced).isCancelable)
        assertFalse(forced.getButton(DialogInterface.BUTTON_NEGATIVE).isShown)
        offer(13)
        assertTrue(started().second != null)
        backend.setLatest(null); backend.setMin(null)
        assertNull(started().second)
        val checked = prefs.getLong("upd_checked", 0L)
        controller.pause().resume()
        assertEquals(checked, prefs.getLong("upd_checked", 0L))
        prefs.edit().putLong("upd_checked", checked - 6 * 3_600_000L).commit()
        controller.pause().resume()
        waitFor("version check on resume") { backend.requestCount(version) == 4 }
    }

    @Test fun updateDownloadsAndInstallsTheApk() {
        offer(12)
        backend.setApkBytes(byteArrayOf(1, 2, 3, 4))
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val (a, dialog) = started()
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        waitFor("installer") { shadowOf(app).peekNextStartedActivity() != null }
        val install = nextActivity()!!
        assertEquals("application/vnd.android.package-archive", install.type)
        assertEquals("ir.prilator.app.files", install.data!!.authority)
        assertTrue(install.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
        assertArrayEquals(byteArrayOf(1, 2, 3, 4), File(a.cacheDir, "updates/update-12.apk").readBytes())
        assertFalse(a.updateController.dialog!!.isShowing)
        assertEquals(12, a.pendingVersion)
    }

    @Test fun installWaitsForUnknownSourcesPermission() {
        offer(12)
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        val (a, dialog) = started()
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        waitFor("settings screen") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("android.settings.MANAGE_UNKNOWN_APP_SOURCES", nextActivity()!!.action)
        assertEquals(a.getString(R.string.msg_allow_unknown_sources), ShadowToast.getTextOfLatestToast())
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        controller.pause().resume()
        assertEquals("application/vnd.android.package-archive", nextActivity()!!.type)
        assertNull(a.updateController.pendingApk)
    }

    @Test fun failedDownloadFallsBackToTheBrowser() {
        offer(12)
        backend.setApkStatus(500)
        val (a, dialog) = started()
        dialog!!.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        waitFor("fallback") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(backend.apk, nextActivity()!!.dataString)
        assertEquals(a.getString(R.string.msg_install_failed), ShadowToast.getTextOfLatestToast())
        a.updateController.cancelled = true
        DownloadTask(a.updateController, 12, backend.apk, null, null).run()
        idle()
        assertNull(nextActivity())
    }

    @Test fun storeInstallsOpenTheirStoreAndNonApkOpensOutside() {
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, "com.farsitel.bazaar", "com.farsitel.bazaar")
        val a = main()
        StoreUpdateClickListener(a, 12, backend.apk, false).onClick(null, 0)
        val store = nextActivity()!!
        assertEquals("bazaar://details?id=ir.prilator.app", store.dataString)
        assertEquals("com.farsitel.bazaar", store.`package`)
        shadowOf(app.packageManager).setInstallSourceInfo(app.packageName, null, null)
        StoreUpdateClickListener(a, 12, "https://shop.example/app", true).onClick(null, 0)
        assertEquals("https://shop.example/app", nextActivity()!!.dataString)
        assertTrue(a.isFinishing)
    }
}
