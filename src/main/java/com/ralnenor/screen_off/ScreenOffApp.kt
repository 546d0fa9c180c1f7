/*
 * Before any activity starts, reads the saved language from the preferences and initialises
 * LocaleManager with a matching Locale.
 */
package com.ralnenor.screen_off

import android.app.Application
import java.util.Locale
import lib.locale.core.LocaleManager

class ScreenOffApp : Application() {
    override fun onCreate() {
        super.onCreate()

        val language = LanguageHelper.getLanguage(this, Preferences.factory.get(this).preferences)
        LocaleManager.init(this, Locale(language))
    }
}
