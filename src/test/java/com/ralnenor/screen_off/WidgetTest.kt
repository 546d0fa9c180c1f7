/*
 * Tests the widget configuration activity and WidgetProvider through Robolectric's
 * AppWidgetManager shadow. Each test creates widget ids and then either runs the configuration
 * activity for one id or broadcasts an update. It then inspects the views the shadow holds for
 * each id. The chosen icon lives in prefs under "widgetId_<id>" as one index into icon sets 1 to 4
 * taken in order, and the test compares it with the resource the widget image was loaded from.
 */
package com.ralnenor.screen_off

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.Intent
import android.widget.GridView
import android.widget.ImageView
import android.widget.TextView
import com.ralnenor.off.R
import com.ralnenor.screen_off.widget.WidgetConfigurationActivity
import com.ralnenor.screen_off.widget.WidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WidgetTest : AppTest() {

    /**
     * A getter, so every use fetches the shadow of the current AppWidgetManager.
     */
    private val widgets get() = shadowOf(AppWidgetManager.getInstance(app))

    private fun configure(widgetId: Int) = Robolectric.buildActivity(WidgetConfigurationActivity::class.java,
            Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup().get()

    private fun widgetImage(widgetId: Int) = widgets.getViewFor(widgetId).findViewById<ImageView>(R.id.imageWidget)

    /**
     * createdFromResId is the resource the drawable was loaded from, so it can be compared
     * directly with the entries of an icon set.
     */
    private fun shownIcon(widgetId: Int) = shadowOf(widgetImage(widgetId).drawable).createdFromResId

    private fun assertTapOpensScreenOffActivity(widgetId: Int) {
        // A tap fires the image's click intent; the started activity is then read from the
        // application shadow.
        widgetImage(widgetId).performClick()
        assertEquals(ScreenOffActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun configuringStoresTheIndexAcrossTheSetsAndShowsThePickedIcon() {
        val widgetId = widgets.createWidget(WidgetProvider::class.java, R.layout.layout_appwidget)
        val activity = configure(widgetId)
        assertEquals(app.getString(R.string.widget_label), activity.findViewById<TextView>(R.id.toolbar_title).text.toString())

        activity.findViewById<GridView>(R.id.gridView3).performItemClick(null, 1, 0)

        // The stored index spans all sets, so item 1 of the third grid comes after every icon in
        // sets 1 and 2. If each of those had 6 icons, 13 would be stored.
        val before = iconSet(R.array.array_icon_set1).size + iconSet(R.array.array_icon_set2).size
        assertEquals(before + 1, prefs.getInt("widgetId_$widgetId", -1))
        assertEquals(iconSet(R.array.array_icon_set3)[1], shownIcon(widgetId))
        // The activity must return RESULT_OK carrying the same widget id and finish.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(widgetId, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1))
        assertTrue(activity.isFinishing)
        assertTapOpensScreenOffActivity(widgetId)
    }

    @Test
    fun backCancelsTheConfigurationAndAnInvalidWidgetIdEndsIt() {
        val activity = configure(widgets.createWidget(WidgetProvider::class.java, R.layout.layout_appwidget))
        // Back must return RESULT_CANCELED and finish.
        activity.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)

        // A configuration started with INVALID_APPWIDGET_ID must finish at once.
        assertTrue(configure(AppWidgetManager.INVALID_APPWIDGET_ID).isFinishing)
    }

    @Test
    fun anUpdateShowsEachWidgetsStoredIconFromAnySet() {
        val ids = widgets.createWidgets(WidgetProvider::class.java, R.layout.layout_appwidget, 4)
        val icons = listOf(R.array.array_icon_set1, R.array.array_icon_set2, R.array.array_icon_set3, R.array.array_icon_set4).flatMap { iconSet(it) }
        // The first widget has no stored index, and `it ?: 0` below expects it to show icons[0].
        // The last index is the final icon of set 4, which checks the far end of the joined list.
        val stored = listOf(null, 2, 5, icons.size - 1)
        for ((widgetId, index) in ids.zip(stored)) {
            if (index != null) prefs.edit().putInt("widgetId_$widgetId", index).commit()
        }

        // setClass sends the update straight to WidgetProvider with all four ids, and idle() runs
        // before any view is read.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, WidgetProvider::class.java)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids))
        idle()

        assertEquals(stored.map { icons[it ?: 0] }, ids.map { shownIcon(it) })
        assertTapOpensScreenOffActivity(ids[3])
    }
}
