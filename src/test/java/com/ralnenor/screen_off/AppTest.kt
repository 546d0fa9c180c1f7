/*
 * Base for the Robolectric tests: current app and preferences, settings-screen clicks, toast
 * reading, media player recording and a faked SDK level, all reset after each test.
 */
package com.ralnenor.screen_off

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Looper
import android.preference.ListPreference
import android.preference.Preference
import android.widget.ListView
import android.widget.TextView
import com.ralnenor.off.R
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * What the app's tests share. Each test has a new Application, but the process-wide Preferences
 * instance would outlive it: it is dropped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    /**
     * A getter, so each test sees its own new Application.
     */
    val app: Application get() = RuntimeEnvironment.getApplication()
    /**
     * Built from the current app the first time, then the same until reset after the test.
     */
    val prefs: SharedPreferences get() = Preferences.factory.get(app).preferences

    /**
     * Makes the app take its pre-API 28 paths; it holds until resetProcessState.
     */
    fun runBelowApi28() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)

    /**
     * Runs the tasks queued on the main looper, such as posted clicks and local broadcasts.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Robolectric delivers a result by the running SDK's method, whatever SDK_INT a test set.
     */
    fun receiveResult(activity: Activity, intent: Intent, resultCode: Int, data: Intent? = null) {
        val sdk = Build.VERSION.SDK_INT
        // The faked level is saved and put back, so the test continues under it.
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        shadowOf(activity).receiveResult(intent, resultCode, data)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }

    fun openSettings(): ActivityController<SettingsActivity> = Robolectric.buildActivity(SettingsActivity::class.java).setup()

    /**
     * Taps the preference's row in the settings screen's list.
     */
    fun clickPreference(activity: SettingsActivity, key: String) {
        val list = activity.findViewById<ListView>(android.R.id.list)
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Preference).key == key }
        list.performItemClick(null, position, 0)
        idle()
    }

    /**
     * Opens the list preference's dialog and taps the entry of that value.
     */
    fun pickListValue(activity: SettingsActivity, key: String, value: String) {
        clickPreference(activity, key)
        // The entry's index in the dialog equals its index among the entry values; an unknown
        // value gives -1.
        val index = (activity.findPreference(key) as ListPreference).entryValues.indexOf(value)
        (ShadowDialog.getLatestDialog() as android.app.AlertDialog).listView.performItemClick(null, index, 0)
        idle()
    }

    /**
     * The toast must carry the custom view ToastHelper sets; a plain toast or no toast fails here.
     */
    fun latestToastText() = ShadowToast.getLatestToast().view!!.findViewById<TextView>(R.id.textToast).text.toString()

    fun iconSet(arrayId: Int): List<Int> {
        val icons = app.resources.obtainTypedArray(arrayId)
        // Entries that are not resources give -1; the array is recycled after reading.
        return (0 until icons.length()).map { icons.getResourceId(it, -1) }.also { icons.recycle() }
    }

    /**
     * The players the app creates from now on; each plays a sound of 500 ms.
     */
    fun recordPlayers(): MutableList<ShadowMediaPlayer> {
        val players = mutableListOf<ShadowMediaPlayer>()
        // Every source gets the same info, whatever its URI.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        return players
    }

    /**
     * Only players started and not yet finished count, reported by their source URI.
     */
    fun played(players: List<ShadowMediaPlayer>) = players.filter { it.isReallyPlaying }.map { it.sourceUri.toString() }

    @After
    fun resetProcessState() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        // Clears the cached instance, so the next get builds preferences from the next test's app.
        ReflectionHelpers.setField(Preferences.factory, "instance", null)
    }
}
