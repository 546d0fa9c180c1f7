/*
 * Posts or removes an ongoing notification under the fixed id 109; tapping it opens
 * ScreenOffActivity. With show set, updatePersistentNotification creates the channel on API 26 and
 * later, builds a PendingIntent from buildLaunchIntent and posts the notification. With show
 * cleared, it cancels the same id. Because the id never changes, a repeat post replaces the
 * earlier notification instead of adding another.
 */
package com.ralnenor.screen_off

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.ralnenor.off.R

object ScreenOffNotifier {

    private fun buildLaunchIntent(context: Context): PendingIntent {
        val intent = Intent(context, ScreenOffActivity::class.java)

        // The fixed request code 5 with FLAG_UPDATE_CURRENT makes every call reuse one
        // PendingIntent and update it in place.
        return PendingIntent.getActivity(context, 5, intent, PendingIntent.FLAG_UPDATE_CURRENT)
    }

    /**
     * Does nothing below API 26. Calling it again with an existing id, as each update does, does
     * not create a second channel.
     */
    fun createNotificationChannel(context: Context, id: String, name: String, description: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_DEFAULT //Set the importance level
            val notificationChannel = NotificationChannel(id, name, importance)
            notificationChannel.description = description
            notificationChannel.setShowBadge(false)
            // VISIBILITY_PRIVATE hides the notification's content on a secure lock screen.
            notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE

            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannel(notificationChannel)
        }
    }

    fun updatePersistentNotification(context: Context, show: Boolean) {
        if (show) {
            val channelId = "ScreenOffPersistentNotification"

            val name = context.resources.getString(R.string.notification_title)
            val descriptionText = context.resources.getString(R.string.notification_text)
            createNotificationChannel(context, channelId, name, descriptionText)

            val pendingIntent = buildLaunchIntent(context)
            val builder = NotificationCompat.Builder(context, channelId)

            builder.setContentTitle(context.resources.getString(R.string.notification_title))
            builder.setContentText(context.resources.getString(R.string.notification_text))

            builder.setContentIntent(pendingIntent)
            builder.setSubText(context.resources.getString(R.string.app_name))
            builder.setSmallIcon(R.drawable.notification_small)

            // The cast succeeds only if the launcher icon resolves to a BitmapDrawable.
            val largeIcon = ContextCompat.getDrawable(context, R.mipmap.ic_launcher) as BitmapDrawable
            builder.setLargeIcon(largeIcon.bitmap)

            // Ongoing and not auto-cancelled, so the notification stays after a tap and cannot be
            // swiped away.
            builder.setAutoCancel(false)
            builder.setOngoing(true)
            builder.setPriority(NotificationCompat.PRIORITY_DEFAULT)

            val notification = builder.build()

            val notMgr = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notMgr.notify(109, notification)
        } else {
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Same id as the notify call above, so this removes exactly that notification.
            nm.cancel(109)
        }
    }
}
