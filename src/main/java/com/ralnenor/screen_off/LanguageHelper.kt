/*
 * Picks the two-letter language code the app should start in, from the saved preference or else
 * from the device.
 */
package com.ralnenor.screen_off

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import com.ralnenor.off.R

object LanguageHelper {

    /**
     * The language saved by the settings screen's language list; with none saved, the device's
     * language where the app has strings for it, else English.
     */
    fun getLanguage(context: Context, preferences: SharedPreferences): String {
        val saved = preferences.getString("listPreferenceLanguage", null)
        if (saved != null) {
            return saved
        }
        // System resources carry the device's configuration, untouched by any locale applied to
        // the app's resources; index 0 is the top preferred language.
        val deviceLanguage = ConfigurationCompat.getLocales(Resources.getSystem().configuration)[0].language
        return if (context.resources.getStringArray(R.array.language_values).contains(deviceLanguage)) deviceLanguage else "en"
    }
}
