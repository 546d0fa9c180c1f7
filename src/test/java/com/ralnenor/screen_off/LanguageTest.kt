/*
 * Checks how the app's language is picked, saved, applied at start and kept across a system
 * language change.
 */
package com.ralnenor.screen_off

import android.widget.TextView
import com.ralnenor.off.R
import lib.locale.core.LocaleManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.util.Locale

class LanguageTest : AppTest() {

    /**
     * The settings screen's toolbar title, a string that shows which language is applied.
     */
    private fun settingsTitle(activity: SettingsActivity) = activity.findViewById<TextView>(R.id.toolbar_title).text.toString()

    /**
     * What ScreenOffApp.onCreate does when a new process starts.
     */
    private fun startTheAppAgain() = (app as ScreenOffApp).onCreate()

    @Test
    fun pickingALanguageShowsTheSettingsScreenAgainInIt() {
        val controller = openSettings()
        assertEquals("Settings", settingsTitle(controller.get()))

        // Picking German saves it, and it takes effect on the open screen.
        pickListValue(controller.get(), "listPreferenceLanguage", "de")

        assertEquals("de", prefs.getString("listPreferenceLanguage", null))
        assertEquals("Einstellungen", settingsTitle(controller.get()))
    }

    @Test
    fun theNextStartAppliesTheSavedLanguageAndKeepsItAcrossConfigurationChanges() {
        prefs.edit().putString("listPreferenceLanguage", "de").commit()
        startTheAppAgain()

        // Locale("de") is language only, the same as the saved code.
        assertEquals(Locale("de"), LocaleManager.getInstance().getLocale())
        assertEquals("Einstellungen", settingsTitle(openSettings().get()))

        // The system switches to French: it updates the resources, then tells the application.
        RuntimeEnvironment.setQualifiers("fr")
        // The locale manager's callback sees followSystem cleared, since init set a locale, and
        // puts German back over French.
        app.onConfigurationChanged(app.resources.configuration)
        assertEquals("Einstellungen", app.getString(R.string.settings_title))
    }

    @Test
    fun withNoSavedLanguageTheAppTakesTheDevicesLanguageIfItHasItElseEnglish() {
        // With nothing saved, German is on the device and the app has its strings, so it is
        // chosen; French is not among them, so English is.
        RuntimeEnvironment.setQualifiers("de")
        startTheAppAgain()
        assertEquals("de", LocaleManager.getInstance().getLocale().language)
        assertEquals("Bildschirm aus", app.getString(R.string.app_name))

        RuntimeEnvironment.setQualifiers("fr")
        startTheAppAgain()
        assertEquals("en", LocaleManager.getInstance().getLocale().language)
        assertEquals("Screen Off", app.getString(R.string.app_name))
    }
}
