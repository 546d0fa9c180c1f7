package com.ralnenor.screen_off

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.SharedPreferences
import android.os.Build
import android.os.Looper
import org.junit.After
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * What the app's tests share. Each test has a new Application, but the process-wide Preferences
 * instance would outlive it: it is dropped after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    val prefs: SharedPreferences get() = Preferences.factory.get(app).preferences

    fun runBelowApi28() = ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 27)

    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Robolectric delivers a result by the running SDK's method, whatever SDK_INT a test set.
     */
    fun receiveResult(activity: Activity, intent: Intent, resultCode: Int, data: Intent? = null) {
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        shadowOf(activity).receiveResult(intent, resultCode, data)
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
    }

    @After
    fun resetProcessState() {
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
        ReflectionHelpers.setField(Preferences.factory, "instance", null)
    }
}
