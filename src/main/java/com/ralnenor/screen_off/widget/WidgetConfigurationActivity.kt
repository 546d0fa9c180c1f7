/*
 * Runs while a home screen widget is being placed and lets the user pick its icon from four grids.
 * onCreate marks the result as cancelled, reads the widget id from the launching intent, then
 * builds the toolbar and the grids. A tap in any grid stores the chosen icon as one running index
 * under a key built from the widget id. It then pushes the icon and a launch action to the widget,
 * returns the id with RESULT_OK and closes. WidgetProvider reads the same key and index to redraw
 * the widget later.
 */
package com.ralnenor.screen_off.widget

import android.annotation.SuppressLint
import android.app.Activity
import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetManager.INVALID_APPWIDGET_ID
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import com.ralnenor.off.BuildConfig
import com.ralnenor.off.R
import com.ralnenor.screen_off.IconGridAdapter
import com.ralnenor.screen_off.Preferences
import com.ralnenor.screen_off.ScreenOffActivity
import com.ralnenor.screen_off.ViewIds
import com.ralnenor.screen_off.view.ResizingGridView

class WidgetConfigurationActivity : AppCompatActivity() {

    /**
     * Stays invalid until readAppWidgetId replaces it. The click listeners read this field when
     * tapped, using it for both the preference key and the widget to update.
     */
    private var appWidgetId = INVALID_APPWIDGET_ID

    /**
     * Builds the tap action for the widget: a PendingIntent that opens ScreenOffActivity in a new
     * task as a launcher entry, with request code 6 and flags 0.
     */
    private fun createLaunchPendingIntent(): PendingIntent {
        val launchIntent = Intent(this, ScreenOffActivity::class.java)
        launchIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        launchIntent.addCategory(Intent.CATEGORY_LAUNCHER)
        return PendingIntent.getActivity(this, 6, launchIntent, 0)
    }

    /**
     * Takes the widget id from the launching intent's extras. A missing or invalid id closes the
     * activity, and the earlier RESULT_CANCELED still stands. If the intent has no extras at all,
     * the id stays invalid and nothing finishes here.
     */
    private fun readAppWidgetId() {
        intent.extras?.let { extras ->
            appWidgetId = extras.getInt(
                    AppWidgetManager.EXTRA_APPWIDGET_ID,
                    INVALID_APPWIDGET_ID)

            if (appWidgetId == INVALID_APPWIDGET_ID) {
                // finish() only schedules the close, so onCreate still goes on to build the
                // toolbar and grids after this method returns.
                finish()
            }
        }
    }

    private fun setupToolbar() {
        // The action bar title is cleared so that only the custom title view shows the widget
        // label, with the widget icon placed in the navigation slot.
        setSupportActionBar(findViewById<Toolbar>(ViewIds.toolbar_view))
        supportActionBar?.title = null
        findViewById<AppCompatTextView>(ViewIds.toolbar_title).setText(R.string.widget_label)
        findViewById<Toolbar>(ViewIds.toolbar_view).setNavigationIcon(R.drawable.widget_icon)
    }

    /**
     * The listeners save with commit(), which triggers lint's ApplySharedPref warning. commit()
     * writes synchronously, so the index is stored before the widget is updated and the activity
     * finishes.
     */
    @SuppressLint("ApplySharedPref")
    private fun setupGrids() {
        // Everything created here is captured and shared by all four click listeners.
        val preferences = Preferences.factory.get(applicationContext).preferences
        val remoteViews = RemoteViews(BuildConfig.APPLICATION_ID, R.layout.layout_appwidget)
        val appWidgetManager = AppWidgetManager.getInstance(this)
        val launchPendingIntent = createLaunchPendingIntent()

        // Each icon set is read from a typed array resource into resource ids; any entry that is
        // not a resource becomes -1. The typed array is recycled once it has been copied.
        val typedArray1 = resources.obtainTypedArray(R.array.array_icon_set1)
        val iconSet1 = IntArray(typedArray1.length())
        for (i in iconSet1.indices) {
            iconSet1[i] = typedArray1.getResourceId(i, -1)
        }
        typedArray1.recycle()

        val typedArray2 = resources.obtainTypedArray(R.array.array_icon_set2)
        val iconSet2 = IntArray(typedArray2.length())
        for (i in iconSet2.indices) {
            iconSet2[i] = typedArray2.getResourceId(i, -1)
        }
        typedArray2.recycle()

        val typedArray3 = resources.obtainTypedArray(R.array.array_icon_set3)
        val iconSet3 = IntArray(typedArray3.length())
        for (i in iconSet3.indices) {
            iconSet3[i] = typedArray3.getResourceId(i, -1)
        }
        typedArray3.recycle()

        val typedArray4 = resources.obtainTypedArray(R.array.array_icon_set4)
        val iconSet4 = IntArray(typedArray4.length())
        for (i in iconSet4.indices) {
            iconSet4[i] = typedArray4.getResourceId(i, -1)
        }
        typedArray4.recycle()

        // The stored index runs across all four icon sets in order.
        val gridView1: ResizingGridView = findViewById(ViewIds.gridView)
        // For set 1 the grid position is also the stored index, because this set starts the
        // running range at 0.
        gridView1.adapter = IconGridAdapter(this, iconSet1)
        gridView1.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            remoteViews.setImageViewResource(R.id.imageWidget, iconSet1[position])
            preferences.edit().putInt("widgetId_${appWidgetId}", position).commit()
            // Both the layout and the image get the launch action, so a tap anywhere on the widget
            // opens the app.
            remoteViews.setOnClickPendingIntent(R.id.layoutWidget, launchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageWidget, launchPendingIntent)
            // Sends the complete RemoteViews to the host for this widget id. This happens before
            // finishing so the widget shows the chosen icon at once.
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            val intent = Intent()
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            // RESULT_OK together with the widget id tells the host to keep the widget. Without it,
            // the host treats the setup as cancelled.
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        val gridView2: ResizingGridView = findViewById(ViewIds.gridView2)
        gridView2.adapter = IconGridAdapter(this, iconSet2)
        gridView2.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            remoteViews.setImageViewResource(R.id.imageWidget, iconSet2[position])
            // The index is offset by set 1's length. With 8 icons in set 1, position 3 here is
            // stored as 11, which WidgetProvider maps back to iconSet2[3].
            preferences.edit().putInt("widgetId_${appWidgetId}", iconSet1.size + position).commit()
            remoteViews.setOnClickPendingIntent(R.id.layoutWidget, launchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageWidget, launchPendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            val intent = Intent()
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        val gridView3: ResizingGridView = findViewById(ViewIds.gridView3)
        gridView3.adapter = IconGridAdapter(this, iconSet3)
        gridView3.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            remoteViews.setImageViewResource(R.id.imageWidget, iconSet3[position])
            // The index is offset by the first two sets. With 8 and 8 icons, position 2 here
            // stores 18.
            preferences.edit().putInt("widgetId_${appWidgetId}", iconSet1.size + iconSet2.size + position).commit()
            remoteViews.setOnClickPendingIntent(R.id.layoutWidget, launchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageWidget, launchPendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            val intent = Intent()
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }

        val gridView4: ResizingGridView = findViewById(ViewIds.gridView4)
        gridView4.adapter = IconGridAdapter(this, iconSet4)
        gridView4.onItemClickListener = AdapterView.OnItemClickListener { _: AdapterView<*>?, _: View?, position: Int, _: Long ->
            remoteViews.setImageViewResource(R.id.imageWidget, iconSet4[position])
            // The index is offset by the first three sets, so this set takes the highest indexes.
            preferences.edit().putInt("widgetId_${appWidgetId}", iconSet1.size + iconSet2.size + iconSet3.size + position).commit()
            remoteViews.setOnClickPendingIntent(R.id.layoutWidget, launchPendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageWidget, launchPendingIntent)
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews)
            val intent = Intent()
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    /**
     * Backing out reports a cancel, so the host drops the widget that was being placed.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cancelled result is set first, so any early exit leaves the placement cancelled,
        // including finish() from readAppWidgetId.
        setResult(Activity.RESULT_CANCELED)
        setContentView(R.layout.activity_appwidget_configuration)
        // This must run before any grid tap, because each listener reads appWidgetId for the key
        // and for the update.
        readAppWidgetId()
        setupToolbar()
        setupGrids()
    }
}
