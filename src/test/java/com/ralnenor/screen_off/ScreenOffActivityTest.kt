/*
 * Tests ScreenOffActivity's lock paths: from API 28 the accessibility service locks, and below it
 * either a device admin locks at once or the screen timeout is cut while a black clock screen
 * shows. Each path is checked for its permission requests, the lock counter, the sound played and
 * whether the activity finishes.
 */
package com.ralnenor.screen_off

import android.accessibilityservice.AccessibilityService
import android.app.Activity
import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.KeyguardManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralnenor.off.R
import com.ralnenor.screen_off.background_jobs.AccessibilityLockService
import com.ralnenor.screen_off.background_jobs.DeviceAdminDisableListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.util.Date

class ScreenOffActivityTest : AppTest() {

    /**
     * The admin component as DevicePolicyManager knows it.
     */
    private val admin get() = ComponentName(app, DeviceAdminDisableListener::class.java)

    /**
     * setup drives the activity through create, start and resume, so each test sees what opening
     * does.
     */
    private fun open(): ActivityController<ScreenOffActivity> = Robolectric.buildActivity(ScreenOffActivity::class.java).setup()

    private fun isLocked() = (app.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager).isKeyguardLocked

    private fun allowWriteSettings(allowed: Boolean) {
        // The test environment answers Settings.System.canWrite from this app-op for the app's uid
        // and package.
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode(AppOpsManager.OP_WRITE_SETTINGS,
                Process.myUid(), app.packageName, if (allowed) AppOpsManager.MODE_ALLOWED else AppOpsManager.MODE_ERRORED)
    }

    @Test
    fun withTheAccessibilityServiceEnabledItCountsPlaysAndLocks() {
        // The enabled list holds just the lock service's flattened name, which the activity's
        // check matches.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                ComponentName(app, AccessibilityLockService::class.java).flattenToString())
        // A custom lock sound with a saved URI, so LockSoundPlayer plays that URI.
        prefs.edit().putString("listPreferenceLockSoundChoose", "custom").putString("customLockSoundUri", "content://media/ring/7").commit()
        val players = recordPlayers()

        val activity = open().get()

        assertEquals(1, prefs.getInt("count", 0))
        assertEquals(listOf("content://media/ring/7"), played(players))
        // The activity asks the service to lock with the lock action rather than locking itself.
        val started = shadowOf(app).nextStartedService
        assertEquals("com.ralnenor.screen_off.lock", started.action)
        // Robolectric does not run the service by itself, so it is built with that intent to show
        // the global lock action follows.
        val service = Robolectric.buildService(AccessibilityLockService::class.java, started).create().startCommand(0, 1).get()
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_LOCK_SCREEN), shadowOf(service).globalActionsPerformed)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutTheAccessibilityServiceAnInfoToastOpensItsSettings() {
        // Nothing is counted, and the activity still finishes once the settings page is opened.
        val activity = open().get()

        assertEquals(app.getString(R.string.accessibility_permission_desc), latestToastText())
        val image = ShadowToast.getLatestToast().view!!.findViewById<ImageView>(R.id.imageToast)
        assertEquals(R.drawable.toast_info, shadowOf(image.drawable).createdFromResId)
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, shadowOf(app).nextStartedActivity.action)
        assertEquals(0, prefs.getInt("count", 0))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun belowApi28AnActiveDeviceAdminLocksAtOnce() {
        runBelowApi28()
        prefs.edit().putString("lockMethod", "lockMethodNow").commit()
        // An already active admin lets the activity lock without asking.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        val players = recordPlayers()

        open()

        assertTrue(isLocked())
        assertEquals(1, prefs.getInt("count", 0))
        // No sound was chosen, so the default raw sound1 plays, its URI built from the package
        // name, which is the application id rather than the code's package.
        assertEquals(listOf("android.resource://com.ralnenor.off/raw/sound1"), played(players))
    }

    @Test
    fun belowApi28TheDisclosureLeadsToTheAddAdminScreen() {
        runBelowApi28()
        prefs.edit().putString("lockMethod", "lockMethodNow").commit()
        // Overlay granted, so the admin disclosure comes up instead of an overlay request.
        ShadowSettings.setCanDrawOverlays(true)

        // One pass answers OK and the next cancels; each opens a new activity.
        for (result in listOf(Activity.RESULT_OK, Activity.RESULT_CANCELED)) {
            val activity = open().get()
            // Accepting the disclosure dialog opens the add-admin screen for this app's admin with
            // request code 1.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            idle()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.action)
            assertEquals(admin, request.intent.getParcelableExtra<ComponentName>(DevicePolicyManager.EXTRA_DEVICE_ADMIN))
            assertEquals(1, request.requestCode)
            // The activity waits for that result before finishing.
            assertFalse(activity.isFinishing)
            receiveResult(activity, request.intent, result, null)
        }

        // Across both passes exactly one lock is counted, and the last toast asks to enable the
        // admin.
        assertTrue(isLocked())
        assertEquals(1, prefs.getInt("count", 0))
        assertEquals(app.getString(R.string.device_admin_enable_please), latestToastText())
    }

    @Test
    fun belowApi28WithoutOverlayAccessItIsAskedForFirst() {
        runBelowApi28()
        prefs.edit().putString("lockMethod", "lockMethodNow").commit()
        // Below API 28 the overlay grant is needed before the lock, so it is asked for first, with
        // request code 2.
        ShadowSettings.setCanDrawOverlays(false)
        val activity = open().get()

        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, request.intent.action)
        assertEquals(2, request.requestCode)
        assertFalse(activity.isFinishing)
        // Cancelling without the grant gives the warning, finishes and does not lock.
        receiveResult(activity, request.intent, Activity.RESULT_CANCELED, null)

        assertEquals(app.getString(R.string.overlay_permission_warning_lock), latestToastText())
        assertTrue(activity.isFinishing)
        assertFalse(isLocked())
    }

    @Test
    fun belowApi28TheTimeoutLockShowsTheClockAndRestoresTheTimeout() {
        runBelowApi28()
        prefs.edit().putString("lockMethod", "lockMethodTimeout").commit()
        allowWriteSettings(true)
        Settings.System.putInt(app.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 3000)
        // A sticky battery broadcast at level 42, which the black screen shows as 42%.
        app.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 42))
        val controller = open()
        val activity = controller.get()

        // Opening cuts the screen timeout to 1000 ms, so the screen goes dark within a second.
        assertEquals(1000, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(1, prefs.getInt("count", 0))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_black_screen).visibility)
        // kk is the 1 to 24 hour, so midnight shows as 24:mm.
        assertEquals(SimpleDateFormat("kk:mm").format(Date()), activity.findViewById<TextView>(R.id.text_clock).text.toString())
        assertEquals(SimpleDateFormat.getDateInstance().format(Date()), activity.findViewById<TextView>(R.id.text_date).text.toString())
        assertEquals("42%", activity.findViewById<TextView>(R.id.text_battery_status).text.toString())

        controller.pause().stop()
        // Stopping writes 5000 back, not the 3000 seen at start.
        assertEquals(5000, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT))
    }

    @Test
    fun belowApi28TheClockSwitchOffLeavesTheBlackScreenEmpty() {
        runBelowApi28()
        prefs.edit().putString("lockMethod", "lockMethodTimeout").putBoolean("switchShowClockBeforeLock", false).commit()
        allowWriteSettings(true)
        val activity = open().get()

        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.layout_black_screen).visibility)
        // The black screen still shows, with no clock text.
        assertEquals("", activity.findViewById<TextView>(R.id.text_clock).text.toString())
    }

    @Test
    fun belowApi28WithoutWriteSettingsAccessItIsAskedForThenLocksOrWarns() {
        runBelowApi28()
        prefs.edit().putString("lockMethod", "lockMethodTimeout").commit()

        // Denied first, then granted; both answer RESULT_OK, and the activity finishes only when
        // the grant is missing, so the check decides, not the result code.
        for (granted in listOf(false, true)) {
            allowWriteSettings(false)
            val activity = open().get()
            val request = shadowOf(activity).nextStartedActivityForResult
            assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, request.intent.action)
            assertEquals(8, request.requestCode)
            allowWriteSettings(granted)
            receiveResult(activity, request.intent, Activity.RESULT_OK, null)
            assertEquals(!granted, activity.isFinishing)
        }

        // The write-settings error is the last toast, and the two passes together left the timeout
        // at 1000 and counted one lock.
        assertEquals(app.getString(R.string.write_settings_permission_error), latestToastText())
        assertEquals(1000, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT))
        assertEquals(1, prefs.getInt("count", 0))
    }

    @Test
    fun belowApi28WithNoMethodSavedTheChooserSavesAndUsesTheChoice() {
        runBelowApi28()
        // Admin active and write access granted, so either choice can lock straight away.
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        allowWriteSettings(true)

        var activity = open().get()
        assertEquals(app.getString(R.string.lock_method_now), activity.findViewById<TextView>(R.id.label_now).text.toString())
        assertEquals(app.getString(R.string.lock_method_timeout), activity.findViewById<TextView>(R.id.label_timeout).text.toString())
        activity.findViewById<View>(R.id.layout_lock_now).performClick()
        assertEquals("lockMethodNow", prefs.getString("lockMethod", null))
        assertTrue(isLocked())

        // Removing the saved method brings the chooser back on the next open.
        prefs.edit().remove("lockMethod").commit()
        activity = open().get()
        activity.findViewById<View>(R.id.layout_lock_timeout).performClick()
        assertEquals("lockMethodTimeout", prefs.getString("lockMethod", null))
        assertEquals(1000, Settings.System.getInt(app.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT))
        // Count 2: one lock from each chooser pass.
        assertEquals(2, prefs.getInt("count", 0))
    }
}
