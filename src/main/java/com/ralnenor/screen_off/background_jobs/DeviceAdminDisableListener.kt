package com.ralnenor.screen_off.background_jobs

import android.app.admin.DeviceAdminReceiver

/**
 * The app's device administrator (policy force-lock, xml/device_admin), used to lock the screen
 * below API 28.
 */
class DeviceAdminDisableListener : DeviceAdminReceiver()
