/*
 * Keeps one overlay window holding the floating icon for as long as the service runs. onCreate
 * goes foreground first, builds the icon from the saved icon and opacity, adds it to the window
 * manager and only then registers for local broadcasts; onDestroy undoes the last two in reverse.
 */
package com.ralnenor.screen_off.background_jobs

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.PixelFormat
import android.os.Build
import android.os.IBinder
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralnenor.off.R
import com.ralnenor.screen_off.Preferences
import com.ralnenor.screen_off.ScreenOffActivity

/**
 * Shows the floating icon over other apps while it runs; a tap opens ScreenOffActivity. The
 * settings screen tells it of a new icon or opacity by local broadcasts.
 */
class FloatingIconService : Service() {

    private lateinit var windowManager: WindowManager
    private lateinit var imageFab: ImageView

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // Finished rereads the saved seekOpacity, so if the dialog did not save, the icon goes
            // back to the last saved opacity.
            when (intent.action) {
                "onFabChangedBR" -> showIcon()
                // The opacity dialog's bar is moving: show the value it writes as it moves.
                "onOpacityChanging" -> showOpacity("seekOpacityTemp")
                "onOpacityChangeFinished" -> showOpacity("seekOpacity")
            }
        }
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onCreate() {
        super.onCreate()
        val notification = NotificationCompat.Builder(this, "ScreenOffFloatingIcon")
                .setContentTitle(getString(R.string.fab_notification_title))
                .setContentText(getString(R.string.fab_notification_text))
                .setSmallIcon(R.drawable.notification_small)
                .build()
        // Comes first because a service started with startForegroundService must call
        // startForeground promptly.
        startForeground(110, notification)

        imageFab = LayoutInflater.from(this).inflate(R.layout.layout_floating_icon, null) as ImageView
        imageFab.setOnClickListener {
            startActivity(Intent(this, ScreenOffActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        showIcon()
        showOpacity("seekOpacity")

        // From Android O overlays must use TYPE_APPLICATION_OVERLAY; older versions take the
        // deprecated phone type.
        @Suppress("DEPRECATION")
        val windowType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE
        // Not focusable, so keys and input focus stay with the app underneath; translucent, so the
        // icon's alpha shows through.
        val params = WindowManager.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT)
        windowManager = getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.addView(imageFab, params)

        val filter = IntentFilter("onFabChangedBR")
        filter.addAction("onOpacityChanging")
        filter.addAction("onOpacityChangeFinished")
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter)
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver)
        // The receiver goes first, so no broadcast reaches a view already removed.
        windowManager.removeView(imageFab)
        super.onDestroy()
    }

    private fun showIcon() {
        val iconSet1 = resources.obtainTypedArray(R.array.array_icon_set1)
        // The first icon of set 1 is the default when fabIcon is unsaved; the array is recycled
        // once read.
        val defaultIcon = iconSet1.getResourceId(0, -1)
        iconSet1.recycle()
        imageFab.setImageResource(Preferences.factory.get(applicationContext).preferences.getInt("fabIcon", defaultIcon))
    }

    /**
     * The stored opacity runs from 0 to 10.
     */
    private fun showOpacity(key: String) {
        // Float division: a saved 4 gives 0.4 and nothing saved gives 10/10 = 1.0, while integer
        // division would make every value under 10 fully transparent.
        imageFab.alpha = Preferences.factory.get(applicationContext).preferences.getInt(key, 10) / 10f
    }
}
