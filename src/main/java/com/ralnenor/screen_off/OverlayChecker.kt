/*
 * Every method casts the implementer to Activity, so implementing classes must be activities;
 * checks read system settings, and requests open the system page for this package.
 */
package com.ralnenor.screen_off

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

/**
 * The permission checks and requests that the activities share; request codes 2 (overlay) and 8
 * (write settings) come back to the activity's onActivityResult.
 */
interface OverlayChecker {

    /**
     * Before Android M these grants come at install, so the check returns true there.
     */
    fun isOverlayEnabled(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this as Activity)

    fun requestDrawOverlayPermission() {
        val activity = this as Activity
        activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName)), 2)
    }

    fun isWriteSettingsEnabled(): Boolean =
            Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.System.canWrite(this as Activity)

    fun requestWriteSettingsPermission() {
        val activity = this as Activity
        activity.startActivityForResult(Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, Uri.parse("package:" + activity.packageName)), 8)
    }

    fun isAccessibilityServiceEnabled(service: Class<*>): Boolean {
        val activity = this as Activity
        val expected = ComponentName(activity, service)
        // Null when no service is enabled, which counts as not enabled.
        val enabled = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return false
        // Entries are colon-separated flattened names; comparing ComponentName objects also
        // matches the short pkg/.Class form, which unflattening expands to the full class name.
        return enabled.split(':').any { ComponentName.unflattenFromString(it) == expected }
    }
}
