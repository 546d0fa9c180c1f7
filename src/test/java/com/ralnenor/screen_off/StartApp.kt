/*
 * Finds every activity of this app that answers MAIN with the LAUNCHER category and builds each
 * one through its start-up lifecycle with setup(). For each, it prints the visible text of its
 * window, the latest toast and the next activity it started. The toast shadow is reset after each
 * entry so that an earlier toast is not reported again.
 */
package com.ralnenor.screen_off

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * The README's example: opens each launcher entry as a home screen does and prints what its
 * screen then shows. Run it with: mvn -q test -Dtest=StartApp
 */
class StartApp : AppTest() {

    @Test
    fun openEachLauncherEntry() {
        val launcher = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        for (entry in app.packageManager.queryIntentActivities(launcher, 0)) {
            val name = entry.activityInfo.name
            println("== " + entry.loadLabel(app.packageManager) + " (" + name + ")")
            // FLAG_ACTIVITY_NEW_TASK matches a start from outside an activity, as a home screen
            // makes it.
            val intent = Intent(launcher).setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            @Suppress("UNCHECKED_CAST")
            val activity = Robolectric.buildActivity(Class.forName(name) as Class<Activity>, intent).setup().get()
            printTexts(activity.window.decorView)
            ShadowToast.getLatestToast()?.view?.let { println("toast:"); printTexts(it) }
            shadowOf(app).nextStartedActivity?.let { println("started next: " + it.action + " " + (it.component?.className ?: "")) }
            ShadowToast.reset()
        }
    }

    private fun printTexts(view: View) {
        // Returning here skips the whole subtree, so text inside a hidden group is never printed,
        // even where a child is itself visible.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotEmpty()) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
