/*
 * Pixel conversion and shortcut pinning.
 */
package com.ralnenor.screen_off.util

import android.content.Context
import android.content.Intent
import android.content.res.Resources
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import kotlin.math.roundToInt

object DisplayUtils {

    /**
     * Uses the system display density: at 2.625, 16 dp gives 42 px, and 3 dp gives 7.875, rounded
     * to 8.
     */
    @JvmStatic
    fun dpToPx(dp: Int): Int = (dp * Resources.getSystem().displayMetrics.density).roundToInt()

    /**
     * Asks the launcher to pin a shortcut that opens activityClass.
     */
    fun createShortcut(context: Context, activityClass: Class<*>, iconRes: Int, name: String) {
        val intent = Intent(context, activityClass).setAction(Intent.ACTION_MAIN)
        // The id joins name and icon id, so the same pair gives the same id.
        val shortcut = ShortcutInfoCompat.Builder(context, "$name-$iconRes")
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, iconRes))
                .setIntent(intent)
                .build()
        // No callback, so the app is not told whether the user pinned it.
        ShortcutManagerCompat.requestPinShortcut(context, shortcut, null)
    }
}
