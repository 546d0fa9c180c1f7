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

        // The four sets are read once per update and shared by every widget id. Their order must
        // match the offsets used in WidgetConfigurationActivity.
        val itemsIds0 = context.resources.obtainTypedArray(R.array.array_icon_set1)
        val itemsIds = IntArray(itemsIds0.length())
        for (i in itemsIds.indices) {
            itemsIds[i] = itemsIds0.getResourceId(i, -1)
        }
        itemsIds0.recycle()

        val itemsIds1 = context.resources.obtainTypedArray(R.array.array_icon_set2)
        val itemsIds3 = IntArray(itemsIds1.length())
        for (i in itemsIds3.indices) {
            itemsIds3[i] = itemsIds1.getResourceId(i, -1)
        }
        itemsIds1.recycle()

        val itemsIds4 = context.resources.obtainTypedArray(R.array.array_icon_set3)
        val itemsIds5 = IntArray(itemsIds4.length())
        for (i in itemsIds5.indices) {
            itemsIds5[i] = itemsIds4.getResourceId(i, -1)
        }
        itemsIds4.recycle()

        val itemsIds6 = context.resources.obtainTypedArray(R.array.array_icon_set4)
        val itemsIds7 = IntArray(itemsIds6.length())
        for (i in itemsIds7.indices) {
            itemsIds7[i] = itemsIds6.getResourceId(i, -1)
        }
        itemsIds6.recycle()

        for (widgetId in appWidgetIds) {
            val remoteViews = RemoteViews(BuildConfig.APPLICATION_ID, R.layout.layout_appwidget)

            val preferences = Preferences.factory.get(context.applicationContext).preferences
            // A widget with no stored choice gets 0, which is the first icon of set 1.
            val i = preferences.getInt("widgetId_${widgetId}", 0)

            // The stored index runs across all four icon sets in order.
            if (i < itemsIds.size) {
                remoteViews.setImageViewResource(R.id.imageWidget, itemsIds[i])
            } else if (i >= itemsIds.size + itemsIds3.size) {
                // The index is decoded by subtracting earlier set sizes. With sizes 10, 8, 6 and
                // 4, i = 20 maps to set 3 index 2, and i = 25 maps to set 4 index 1.
                if (i >= itemsIds.size + itemsIds3.size + itemsIds5.size) {
                    remoteViews.setImageViewResource(R.id.imageWidget, itemsIds7[i - itemsIds.size - itemsIds3.size - itemsIds5.size])
                } else {
                    remoteViews.setImageViewResource(R.id.imageWidget, itemsIds5[i - itemsIds.size - itemsIds3.size])
                }
            } else {
                remoteViews.setImageViewResource(R.id.imageWidget, itemsIds3[i - itemsIds.size])
            }
            val intent = Intent(context, ScreenOffActivity::class.java)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            intent.addCategory(Intent.CATEGORY_LAUNCHER)
            // Request code 7 and flags 0 are the same for every widget, so all widgets share one
            // equivalent launch PendingIntent.
            val pendingIntent = PendingIntent.getActivity(context, 7, intent, 0)
            remoteViews.setOnClickPendingIntent(R.id.layoutWidget, pendingIntent)
            remoteViews.setOnClickPendingIntent(R.id.imageWidget, pendingIntent)
            appWidgetManager.updateAppWidget(widgetId, remoteViews)
        }
    }
}
