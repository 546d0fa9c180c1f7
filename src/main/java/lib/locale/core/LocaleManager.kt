/*
 * init must run, once the Application exists, before getInstance; until then the lateinit instance
 * is unset and reading it throws. Both callbacks registered there capture the manager itself, not
 * the instance field.
 */
package lib.locale.core

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.res.Configuration
import androidx.core.os.ConfigurationCompat
import app.callbacks.ActivityLifecycleListener
import app.callbacks.ConfigurationListener
import app.locale.DefaultLocaleSettings
import app.locale.LocaleSettings
import java.util.Locale

/**
 * Applies the app's locale to the application, to each activity as it is created and again after
 * each configuration change.
 */
class LocaleManager private constructor(private val settings: LocaleSettings) {

    fun getLocale(): Locale = settings.locale

    /**
     * Stops following the system language.
     */
    fun setLocale(context: Context, locale: Locale) {
        settings.locale = locale
        settings.isFollowSystem = false
        // Both are updated because the application and the passed context, such as an activity,
        // can hold separate resources.
        applyLocale(context.applicationContext, locale)
        applyLocale(context, locale)
    }

    private fun onConfigurationChanged(application: Application, newConfig: Configuration) {
        // A system change resets the resources to the system locale: following the system adopts
        // its first locale, otherwise the saved one is put back.
        if (settings.isFollowSystem) {
            settings.locale = ConfigurationCompat.getLocales(newConfig)[0]
        }
        applyLocale(application, settings.locale)
    }

    private fun applyLocale(context: Context, locale: Locale) {
        // Also sets the JVM default, so formatting outside resources agrees.
        Locale.setDefault(locale)
        val resources = context.resources
        // A copy is edited, so the live configuration changes through updateConfiguration.
        val configuration = Configuration(resources.configuration)
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }

    companion object {
        private lateinit var instance: LocaleManager

        @JvmStatic
        fun init(application: Application, locale: Locale) {
            val manager = LocaleManager(DefaultLocaleSettings())
            instance = manager
            // setLocale also clears followSystem, so configuration changes reapply this locale
            // while it stays cleared.
            manager.setLocale(application, locale)
            application.registerActivityLifecycleCallbacks(ActivityLifecycleListener { activity: Activity ->
                manager.applyLocale(activity, manager.getLocale())
            })
            application.registerComponentCallbacks(ConfigurationListener { newConfig: Configuration ->
                manager.onConfigurationChanged(application, newConfig)
            })
        }

        @JvmStatic
        fun getInstance(): LocaleManager = instance
    }
}
