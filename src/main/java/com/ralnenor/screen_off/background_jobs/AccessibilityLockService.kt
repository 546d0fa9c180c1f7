/*
 * Acts only on start intents: each one carrying the lock action triggers one screen lock, and
 * nothing else is done.
 */
package com.ralnenor.screen_off.background_jobs

import android.accessibilityservice.AccessibilityService
import android.content.Intent
import android.os.Build
import android.view.accessibility.AccessibilityEvent

/**
 * Locks the screen through the global lock-screen action (API 28 and up) when started with the
 * action com.ralnenor.screen_off.lock. It reads no accessibility events.
 */
class AccessibilityLockService : AccessibilityService() {

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent has a null action, so nothing happens; the global lock action exists only
        // from API 28.
        if (intent?.action == "com.ralnenor.screen_off.lock" && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            performGlobalAction(GLOBAL_ACTION_LOCK_SCREEN)
        }
        return START_NOT_STICKY
    }

    override fun onAccessibilityEvent(event: AccessibilityEvent?) {}

    override fun onInterrupt() {}
}
