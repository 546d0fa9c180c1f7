/*
 * Redraws home screen widgets whenever the host asks for an update. It loads the four icon sets in
 * the same order as WidgetConfigurationActivity. For each widget id, it reads the saved running
 * index from the key the configuration screen wrote and maps it back to one set and position. It
 * then shows that icon with a tap action that opens ScreenOffActivity.
 */
package com.ralnenor.screen_off.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.Context
import android.content.Intent
import android.widget.RemoteViews
import com.ralnenor.off.BuildConfig
import com.ralnenor.off.R
import com.ralnenor.screen_off.Preferences
import com.ralnenor.screen_off.ScreenOffActivity

class WidgetProvider : AppWidgetProvider() {

    override fun onUpdate(context: Context, appWidgetManager: AppWidgetManager, appWidgetIds: IntArray) {

        // The sets are loaded once per update call and shared by all widget ids in it. Their order
        // and lengths must match the configuration screen, or saved indexes will point at other
        // icons.
        val typedArray1 = context.resources.obtainTypedArray(R.array.array_icon_set1)
        val iconSet1 = IntArray(typedArray1.length())
        for (i in iconSet1.indices) {
            iconSet1[i] = typedArray1.getResourceId(i, -1)
        }
        typedArray1.recycle()

        val typedArray2 = context.resources.obtainTypedArray(R.array.array_icon_set2)
        val iconSet2 = IntArray(typedArray2.length())
        for (i in iconSet2.indices) {
            iconSet2[i] = typedArray2.getResourceId(i, -1)
        }
        typedArray2.recycle()

        val typedArray3 = context.resources.obtainTypedArray(R.array.array_icon_set3)
        val iconSet3 = IntArray(typedArray3.length())
        for (i in iconSet3.indices) {
            iconSet3[i] = typedArray3.getResourceId(i, -1)
        }
        typedArray3.recycle()

        val typedArray4 = context.resources.obtainTypedArray(R.array.array_icon_set4)
        val iconSet4 = IntArray(typedArray4.length())
        for (i in iconSet4.indices) {
            iconSet4[i] = typedArray4.getResourceId(i, -1)
        }
        typedArray4.recycle()

        for (widgetId in appWidgetIds) {
            val remoteViews = RemoteViews(BuildConfig.APPLICATION_ID, R.layout.layout_appwidget)

            val preferences = Preferences.factory.get(context.applicationContext).preferences
            // A widget with no saved index shows the first icon of set 1.
            val i = preferences.getInt("widgetId_${widgetId}", 0)

            // The stored index runs across all four icon sets in order.
            if (i < iconSet1.size) {
                remoteViews.setImageViewResource(R.id.imageWidget, iconSet1[i])
            } else if (i >= iconSet1.size + iconSet2.size) {
                // Example with four sets of 8 icons: index 20 is not below 8, is at least 16 and
                // is below 24. The else branch therefore shows iconSet3[20 - 16], which is
                // iconSet3[4].
                if (i >= iconSet1.size + iconSet2.size + iconSet3.size) {
                    remoteViews.setImageViewResource(R.id.imageWidget, iconSet4[i - iconSet1.size - iconSet2.size - iconSet3.size])
                } else {
                    remoteViews.setImageViewResource(R.id.imageWidget, iconSet3[i - iconSet1.size - iconSet2.size])
                }
            } else {
                remoteViews.setImageViewResource(R.id.imageWidget, iconSet2[i - iconSet1.size])
            }
            val intent = Intent(context, ScreenOffActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Uses request code 7 with flags 0. Every widget gets an intent with the same target,
            // flag and category.
            val pendingIntent = PendingIntent.getActivity(context, 7, intent, 0)
            // Both the layout and the image carry the tap action, so a tap anywhere on the widget
            // opens the app.
            remoteViews.setOnClickPendingIntent(R.id.layoutWidget, pendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageWidget, pendingIntent)
            // Replaces the widget's whole view with the mapped icon and the tap action.
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
    }
}
