/*
 * Tests the floating icon from the settings screen's switch, icon grid and opacity dialog through
 * to the service's overlay window. The service is built by hand, from the start request when there
 * is one.
 */
package com.ralnenor.screen_off

import android.app.Activity
import android.content.DialogInterface
import android.preference.SwitchPreference
import android.provider.Settings
import android.view.WindowManager
import android.widget.GridView
import android.widget.ImageView
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import com.ralnenor.off.R
import com.ralnenor.screen_off.background_jobs.FloatingIconService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

class FloatingIconServiceTest : AppTest() {

    /**
     * The floating icons among the windows on the screen.
     */
    private fun overlayViews() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(WindowManager::class.java)).views.filter { it.id == R.id.imageFab }

    private fun floatingIcon() = overlayViews().single() as ImageView

    private fun shownIcon() = shadowOf(floatingIcon().drawable).createdFromResId

    /**
     * Runs the service that the settings screen started last.
     */
    private fun runStartedService(): ServiceController<FloatingIconService> {
        // Pops the start request, so a second call needs a new one.
        val intent = shadowOf(app).nextStartedService
        assertEquals(FloatingIconService::class.java.name, intent.component!!.className)
        // create runs onCreate, which adds the overlay; startCommand then delivers the intent.
        return Robolectric.buildService(FloatingIconService::class.java, intent).create().startCommand(0, 1)
    }

    private fun fabSwitch(activity: SettingsActivity) = activity.findPreference("switchPreferenceFAB") as SwitchPreference

    /**
     * Pops the next stop request; null when there is none.
     */
    private fun nextStoppedService() = shadowOf(app).nextStoppedService?.component?.className

    @Test
    fun switchingOnShowsTheChosenIconOverOtherAppsAndOffRemovesIt() {
        ShadowSettings.setCanDrawOverlays(true)
        val activity = openSettings().get()
        // Drains any stop that opening the screen recorded, so the later check sees only the
        // switch's.
        nextStoppedService()

        clickPreference(activity, "switchPreferenceFAB")
        assertTrue(prefs.getBoolean("switchPreferenceFAB", false))
        val service = runStartedService()
        // Nothing picked yet, so the service shows its default, set 1's first icon.
        assertEquals(iconSet(R.array.array_icon_set1)[0], shownIcon())
        // At the SDK level these tests run at, the window uses the O-and-later overlay type.
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, (floatingIcon().layoutParams as WindowManager.LayoutParams).type)
        assertEquals("ScreenOffFloatingIcon", shadowOf(service.get()).lastForegroundNotification.channelId)

        clickPreference(activity, "switchPreferenceFAB")
        assertEquals(FloatingIconService::class.java.name, nextStoppedService())
        // onDestroy removes the view, leaving no floating icon.
        service.destroy()
        assertTrue(overlayViews().isEmpty())
    }

    @Test
    fun withoutOverlayAccessTheSwitchAsksForItAndStaysOffUntilGranted() {
        ShadowSettings.setCanDrawOverlays(false)
        val activity = openSettings().get()

        clickPreference(activity, "switchPreferenceFAB")
        // Without the grant, the switch opens the overlay settings page with request code 2
        // instead of turning on.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals(2, request.requestCode)
        assertFalse(fabSwitch(activity).isChecked)
        // Returning without the grant shows the warning and keeps the switch off.
        receiveResult(activity, request.intent, Activity.RESULT_CANCELED)
        assertEquals(app.getString(R.string.overlay_permission_warning), latestToastText())
        assertFalse(fabSwitch(activity).isChecked)

        ShadowSettings.setCanDrawOverlays(true)
        // The same RESULT_CANCELED with the grant now on turns the switch on: the permission check
        // decides, not the result code.
        receiveResult(activity, request.intent, Activity.RESULT_CANCELED)
        assertTrue(fabSwitch(activity).isChecked)
        runStartedService()
        assertEquals(1, overlayViews().size)
    }

    @Test
    fun aRevokedOverlayAccessTurnsTheSavedSwitchOffAndStopsTheService() {
        // The switch was saved on, but the grant is now gone.
        prefs.edit().putBoolean("switchPreferenceFAB", true).commit()
        ShadowSettings.setCanDrawOverlays(false)
        val activity = openSettings().get()

        // Opening the screen alone turns it off, saves false and stops the service.
        assertFalse(fabSwitch(activity).isChecked)
        assertFalse(prefs.getBoolean("switchPreferenceFAB", true))
        assertEquals(FloatingIconService::class.java.name, nextStoppedService())
    }

    @Test
    fun aPickedIconIsStoredAndTheRunningIconShowsIt() {
        // Created directly so its receiver listens; no start intent is needed.
        Robolectric.buildService(FloatingIconService::class.java).create()
        val activity = openSettings().get()

        clickPreference(activity, "preferenceFABIcon")
        // Second icon in set 3's grid; the pick is saved and announced by local broadcast, which
        // idle delivers.
        ShadowDialog.getLatestDialog().findViewById<GridView>(R.id.gridViewFab3).performItemClick(null, 1, 0)
        idle()

        val picked = iconSet(R.array.array_icon_set3)[1]
        assertEquals(picked, prefs.getInt("fabIcon", 0))
        assertEquals(picked, shownIcon())
    }

    @Test
    fun theOpacityFollowsTheBarAndOnlyOkKeepsIt() {
        Robolectric.buildService(FloatingIconService::class.java).create()
        val activity = openSettings().get()

        clickPreference(activity, "preferenceFABOpacity")
        var dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The moving bar leads to onOpacityChanging, so the icon shows seekOpacityTemp: 4 gives
        // 0.4.
        dialog.findViewById<SeekBar>(R.id.seekBar)!!.progress = 4
        idle()
        assertEquals(0.4f, floatingIcon().alpha, 0.001f)
        // After cancel the icon rereads seekOpacity, still unsaved, so its default 10 gives alpha
        // 1.
        dialog.cancel()
        idle()
        assertEquals(1f, floatingIcon().alpha, 0.001f)

        clickPreference(activity, "preferenceFABOpacity")
        dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<SeekBar>(R.id.seekBar)!!.progress = 3
        // OK saves 3 under seekOpacity, which the icon then shows as 0.3.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(3, prefs.getInt("seekOpacity", 10))
        assertEquals(0.3f, floatingIcon().alpha, 0.001f)
    }

    @Test
    fun tappingTheIconOpensScreenOffActivity() {
        Robolectric.buildService(FloatingIconService::class.java).create()

        // A service context can start an activity only with the new-task flag, which the click
        // listener adds.
        floatingIcon().performClick()

        assertEquals(ScreenOffActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
