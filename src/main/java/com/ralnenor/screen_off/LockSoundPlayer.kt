/*
 * Plays a lock sound once, from a saved URI or a bundled raw resource, and releases the player
 * when it ends.
 */
package com.ralnenor.screen_off

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri

object LockSoundPlayer {

    /**
     * "custom" plays the URI saved under customLockSoundUri; any other name plays the app's raw
     * sound of that name.
     */
    fun playLockSound(context: Context, name: String) {
        val uri = if (name == "custom") {
            // Nothing saved: returns before any player exists.
            Uri.parse(Preferences.factory.get(context.applicationContext).preferences.getString("customLockSoundUri", null) ?: return)
        } else {
            Uri.parse("android.resource://" + context.packageName + "/raw/" + name)
        }
        // create returns null when the sound cannot be opened; then nothing plays.
        val player = MediaPlayer.create(context, uri) ?: return
        player.setOnCompletionListener { it.release() }
        player.start()
    }
}
