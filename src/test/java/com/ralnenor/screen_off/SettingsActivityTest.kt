/*
 * Drives the settings screen under Robolectric and checks what each preference does through shared
 * preferences, system-service shadows and the activities it starts. Each test seeds prefs with
 * commit, opens the screen with openSettings, acts on preferences by key through clickPreference
 * or pickListValue, and then reads back the stored values, the pinned shortcuts, the posted
 * notification or the next started intent. Reading nextStartedActivity or
 * nextStartedActivityForResult takes that intent off the shadow's queue. Assertions that follow
 * therefore see only later starts, and the uninstall and ringtone tests depend on that order.
 */
package com.ralnenor.screen_off

import android.app.Activity
import android.app.NotificationManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ShortcutManager
import android.media.RingtoneManager
import android.net.Uri
import android.preference.ListPreference
import android.widget.EditText
import android.widget.GridView
import android.widget.TextView
import com.ralnenor.off.R
import com.ralnenor.screen_off.background_jobs.DeviceAdminDisableListener
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingsActivityTest : AppTest() {

    /**
     * Reads the lock counter view as a plain string so it can be compared with the text_count
     * resource formatted with the expected number.
     */
    private fun countText(activity: Activity) = activity.findViewById<TextView>(R.id.textCount).text.toString()

    @Test
    fun opensWithItsTitleAndTheLockCountRefreshedOnResume() {
        // commit writes the count before the screen opens and reads it; at open the label must
        // show 3.
        prefs.edit().putInt("count", 3).commit()
        val controller = openSettings()
        val activity = controller.get()

        assertEquals(app.getString(R.string.settings_title), activity.findViewById<TextView>(R.id.toolbar_title).text.toString())
        assertEquals(app.getString(R.string.text_count, "3"), countText(activity))
        // The count changes to 4 after the screen is built, so only a reread on resume can turn
        // the label from 3 into 4.
        prefs.edit().putInt("count", 4).commit()
        controller.pause().resume()
        assertEquals(app.getString(R.string.text_count, "4"), countText(activity))
    }

    @Test
    fun aShortcutTakesThePickedIconAndTheTrimmedNameOrTheAppsName() {
        val activity = openSettings().get()
        // Two rounds: "  Night  " must give the label "Night" once trimmed, and an all-blank name
        // must fall back to the app_name string.
        for (name in listOf("  Night  ", "   ")) {
            clickPreference(activity, "preferenceShortcut")
            val dialog = ShadowDialog.getLatestDialog()
            dialog.findViewById<EditText>(R.id.input_dialogShortcut_shortcutName).setText(name)
            // Clicking grid position 1 picks the second icon; the dialog must close on that pick
            // alone, with no confirm step.
            dialog.findViewById<GridView>(R.id.gridViewFab2).performItemClick(null, 1, 0)
            assertFalse(dialog.isShowing)
        }

        // Sorted by label so the check does not depend on the order in which the manager lists
        // pinned shortcuts.
        val shortcuts = app.getSystemService(ShortcutManager::class.java).pinnedShortcuts.sortedBy { it.shortLabel.toString() }
        assertEquals(listOf("Night", app.getString(R.string.app_name)), shortcuts.map { it.shortLabel.toString() })
        for (shortcut in shortcuts) {
            // Both rounds clicked position 1, so each shortcut must carry entry 1 of
            // array_icon_set2.
            assertEquals(iconSet(R.array.array_icon_set2)[1], shortcut.icon.resId)
            assertEquals(ScreenOffActivity::class.java.name, shortcut.intent!!.component!!.className)
        }
    }

    @Test
    fun uninstallRemovesAnActiveDeviceAdminElseOpensTheUninstallScreen() {
        val manager = app.getSystemService(DevicePolicyManager::class.java)
        val admin = ComponentName(app, DeviceAdminDisableListener::class.java)
        // Marking the admin active makes the first uninstall click take the admin-removal branch.
        shadowOf(manager).setActiveAdmin(admin)
        val activity = openSettings().get()

        // The first click only deactivates the admin; the null check shows it starts no activity.
        clickPreference(activity, "preferenceUninstall")
        assertFalse(manager.isAdminActive(admin))
        assertNull(shadowOf(app).nextStartedActivity)

        // The admin is now inactive, so this click must open the system uninstall screen for the
        // app's own package and finish settings.
        clickPreference(activity, "preferenceUninstall")
        val uninstall = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DELETE, uninstall.action)
        // The package here is the one the R class belongs to, not the Kotlin package of this test.
        assertEquals("package:com.ralnenor.off", uninstall.dataString)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun theNotificationSwitchPostsAndCancelsTheNotificationThatOpensTheLock() {
        val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
        val activity = openSettings().get()

        // The switch toggles: one click posts notification 109, whose content intent opens
        // ScreenOffActivity, and a second click cancels it.
        clickPreference(activity, "switchPreferenceNotification")
        val notification = notifications.getNotification(109)
        assertEquals("ScreenOffPersistentNotification", notification.channelId)
        assertEquals(ScreenOffActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        clickPreference(activity, "switchPreferenceNotification")
        assertNull(notifications.getNotification(109))

        // With the switch stored as on, opening the screen without any click must post the
        // notification again.
        prefs.edit().putBoolean("switchPreferenceNotification", true).commit()
        openSettings()
        assertNotNull(notifications.getNotification(109))
    }

    @Test
    fun aLockSoundIsPreviewedAndCustomKeepsOnlyAPickedRingtone() {
        // The recorder is set up before the screen opens so that the preview played on the first
        // pick is captured.
        val players = recordPlayers()
        val activity = openSettings().get()
        // Picking a built-in sound plays it once, addressed as a raw resource URI of the app's
        // package.
        pickListValue(activity, "listPreferenceLockSoundChoose", "sound1")
        assertEquals(listOf("android.resource://com.ralnenor.off/raw/sound1"), played(players))

        // Choosing "custom" must start the ringtone picker with request code 9.
        pickListValue(activity, "listPreferenceLockSoundChoose", "custom")
        val picker = shadowOf(activity).nextStartedActivityForResult
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.intent.action)
        assertEquals(9, picker.requestCode)
        // A cancelled result and an OK result without EXTRA_RINGTONE_PICKED_URI must both keep
        // "sound1" and store no custom URI.
        receiveResult(activity, picker.intent, Activity.RESULT_CANCELED)
        receiveResult(activity, picker.intent, Activity.RESULT_OK, Intent())
        assertEquals("sound1", prefs.getString("listPreferenceLockSoundChoose", null))
        assertNull(prefs.getString("customLockSoundUri", null))

        val ringtone = Uri.parse("content://media/ring/7")
        // Only a result that carries a picked URI stores "custom" and the URI string, and the list
        // must show "custom" as its value.
        receiveResult(activity, picker.intent, Activity.RESULT_OK, Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, ringtone))
        assertEquals("custom", prefs.getString("listPreferenceLockSoundChoose", null))
        assertEquals(ringtone.toString(), prefs.getString("customLockSoundUri", null))
        assertEquals("custom", (activity.findPreference("listPreferenceLockSoundChoose") as ListPreference).value)

        // Choosing "custom" again must hand the stored URI to the picker as
        // EXTRA_RINGTONE_EXISTING_URI.
        pickListValue(activity, "listPreferenceLockSoundChoose", "custom")
        val again = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(ringtone, again.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI))
    }

    @Test
    fun belowApi28TheLockMethodListAndTheClockSwitchSaveTheirValues() {
        // runBelowApi28 is called before prefs are seeded and the screen is opened.
        runBelowApi28()
        prefs.edit().putString("lockMethod", "lockMethodTimeout").commit()
        val activity = openSettings().get()

        // The list shows the value stored under "lockMethod", a different key from its own key
        // listPreferenceLockmethod.
        assertEquals("lockMethodTimeout", (activity.findPreference("listPreferenceLockmethod") as ListPreference).value)
        pickListValue(activity, "listPreferenceLockmethod", "lockMethodNow")
        // Picking a value writes it back under "lockMethod" as well.
        assertEquals("lockMethodNow", prefs.getString("lockMethod", null))
        clickPreference(activity, "switchShowClockBeforeLock")
        // The default of true makes this fail unless the single click wrote false.
        assertFalse(prefs.getBoolean("switchShowClockBeforeLock", true))
    }
}
