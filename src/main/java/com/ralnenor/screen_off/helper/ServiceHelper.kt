/*
 * Small launchers: one starts a service in the way each Android version allows, one opens the
 * system sound picker.
 */
package com.ralnenor.screen_off.helper

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build

object ServiceHelper {

    /**
     * From Android O on the service is started as a foreground service, and must call
     * startForeground itself.
     */
    fun startServiceCompat(context: Context, intent: Intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // FloatingIconService meets that by calling startForeground first thing in onCreate.
            context.startForegroundService(intent)
        } else {
            context.startService(intent)
        }
    }

    /**
     * The picked sound comes back to the activity's onActivityResult with request code 9.
     */
    fun openRingtonePicker(activity: Activity, currentUri: Uri?) {
        val intent = Intent(RingtoneManager.ACTION_RINGTONE_PICKER)
        // TYPE_ALL lists ringtones, notification and alarm sounds together.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_ALL)
        // Marks the current sound in the list; null marks none.
        intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, currentUri)
        activity.startActivityForResult(intent, 9)
    }
}
