/*
 * Checks that the test app runs the manifest's application class and that exactly the two screens
 * appear in the launcher.
 */
package com.ralnenor.screen_off

import android.content.Intent
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun launcherEntriesOpenBothScreensUnderScreenOffApp() {
        val app = RuntimeEnvironment.getApplication()
        assertTrue(app is ScreenOffApp)
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Sorted names make the check independent of manifest order; only this package's
        // activities are queried.
        val activities = app.packageManager.queryIntentActivities(launcher, 0).map { it.activityInfo.name }.sorted()
        assertEquals(listOf(ScreenOffActivity::class.java.name, SettingsActivity::class.java.name), activities)
    }
}
