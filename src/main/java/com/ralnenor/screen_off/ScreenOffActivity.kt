/*
 * Turns the screen off by one of three routes: an accessibility service on API 28 and later, and
 * below that either DevicePolicyManager.lockNow through device admin or a shortened system
 * screen-off timeout behind a black screen. The chosen route is stored under "lockMethod" in the
 * preferences. onCreate loads the preferences and calls startLocking, which dispatches to a route.
 * A route that lacks its permission opens a dialog or a permission screen, and onActivityResult
 * picks the flow up again by request code. permissionRequested is shared by the dialog, the
 * permission requests and onStop, so the activity stays alive while a permission screen is in
 * front, and onStop restores the timeout saved in savedScreenOffTimeout.
 */
package com.ralnenor.screen_off

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.pm.ActivityInfo
import android.os.BatteryManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewStub
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatTextView
import com.ralnenor.off.R
import com.ralnenor.screen_off.background_jobs.AccessibilityLockService
import com.ralnenor.screen_off.background_jobs.DeviceAdminDisableListener
import java.text.SimpleDateFormat
import java.util.Calendar
import lib.locale.core.LocaleManager

/**
 * Suppresses the lint warning about calling commit() instead of apply(); every preference write
 * here is synchronous.
 */
@SuppressLint("ApplySharedPref")
class ScreenOffActivity : Activity(), OverlayChecker {

    /**
     * True while a permission screen or the device-admin request is pending; onStop and the
     * dialog's dismiss listener read it to decide whether to finish.
     */
    private var permissionRequested = false
    /**
     * -1 means no timeout has been saved yet, so restoreScreenOffTimeout does nothing.
     */
    private var savedScreenOffTimeout = -1

    /**
     * Given in seconds and multiplied by 1000 when written, so the value 1 sets the timeout to
     * 1000 ms.
     */
    private val lockTimeoutSeconds = 1

    /**
     * Assigned in onCreate before startLocking; any lock path that runs earlier would throw
     * UninitializedPropertyAccessException.
     */
    private lateinit var sharedPreferences : SharedPreferences

    /**
     * Reads, increments and writes back: a missing key counts as 0 and becomes 1, and a stored 4
     * becomes 5.
     */
    private fun incrementLockCount() {
        var count = this.sharedPreferences.getInt("count", 0)
        count += 1
        this.sharedPreferences.edit().putInt("count", count).commit()
    }

    /**
     * When the service is enabled, this counts the lock, plays the sound and sends the service an
     * intent with the lock action. Otherwise it explains the missing permission and opens the
     * accessibility settings with NO_HISTORY, so that screen is not kept in the back stack.
     */
    private fun lockViaAccessibility() {
        if (isAccessibilityServiceEnabled(AccessibilityLockService::class.java)) {
            incrementLockCount()
            // "sound1" covers both a missing key and a stored null.
            val soundName = this.sharedPreferences.getString("listPreferenceLockSoundChoose", "sound1") ?: "sound1"
            LockSoundPlayer.playLockSound(this, soundName)

            val intent = Intent(this, AccessibilityLockService::class.java)
            intent.action = "com.ralnenor.screen_off.lock"
            startService(intent)
        } else {
            ToastHelper.showToast(getString(R.string.accessibility_permission_desc), ToastContentType.InfoType, applicationContext, Toast.LENGTH_LONG)

            val intent = Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_HISTORY)
            startActivity(intent)
        }

        // Runs in both branches, so this activity never waits for the accessibility settings to
        // return.
        finish()
    }

    /**
     * A null manager comes from onActivityResult; the system service is then fetched here. The
     * count and sound happen before lockNow is called.
     */
    private fun lockNowWithManager(manager: DevicePolicyManager?) {
        incrementLockCount()
        val soundName = this.sharedPreferences.getString("listPreferenceLockSoundChoose", "sound1") ?: "sound1"
        LockSoundPlayer.playLockSound(this, soundName)
        var mgr = manager

        if (mgr == null) {
            mgr =  this.applicationContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        }
        mgr.lockNow()
    }

    /**
     * Locks only when the admin component is already active. A SecurityException from the lock is
     * printed and falls through to requestDeviceAdmin, the same as an inactive admin.
     */
    private fun lockWithDeviceAdmin() {
        val manager = this.applicationContext.getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
        val adminComponent = ComponentName(this.applicationContext, DeviceAdminDisableListener::class.java)

        // already has permission, we can lock
        if (manager.isAdminActive(adminComponent)) {
            try {
                lockNowWithManager(manager)
                return
            } catch (e: SecurityException) {
                e.printStackTrace()
            }
        }
        requestDeviceAdmin(adminComponent)
    }

    // shortens the system screen timeout so the screen turns off; the old value is restored in onStop
    private fun lockByChangingTimeout() {
        val soundName = this.sharedPreferences.getString("listPreferenceLockSoundChoose", "sound1") ?: "sound1"
        // 15000 ms is the fallback when the setting is absent; the old value must be saved before
        // it is overwritten, or onStop has nothing to restore.
        savedScreenOffTimeout = Settings.System.getInt(this.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, 15000)
        Settings.System.putInt(this.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, lockTimeoutSeconds * 1000)
        LockSoundPlayer.playLockSound(this, soundName)
        incrementLockCount()
        // Covers the display while the 1-second system timeout runs out.
        showBlackScreen()
    }

    /**
     * Below API 23 there is no permission screen to open, so the activity just finishes when
     * WRITE_SETTINGS is missing.
     */
    private fun requestTimeoutLock() {
        if (isWriteSettingsEnabled()) {
            lockByChangingTimeout()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Set before requesting, so the onStop that the permission screen triggers does not
            // finish the activity.
            permissionRequested = true
            requestWriteSettingsPermission()
        } else {
            finish()
        }
    }

    /**
     * The device-admin disclosure dialog needs overlay permission first. Without it, on API 23 and
     * later the overlay permission is requested, and onActivityResult code 2 calls this method
     * again once that permission is present.
     */
    private fun requestDeviceAdmin(adminComponent: ComponentName) {
        if (isOverlayEnabled()) {
            // Now ask the user to grant the device admin rights
            AlertDialog.Builder(this)
                .setTitle(R.string.device_admin_disclosure_title)
                .setCancelable(true)
                .setMessage(R.string.device_admin_disclosure)
                .setNegativeButton(R.string.cancel, DismissListener)
                .setPositiveButton(
                    R.string.ok
                ) { di, i ->
                    permissionRequested = true

                    // Ask the user to add a new device administrator to the system
                    val intent = Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN)

                    // Choose the component
                    intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, adminComponent)
                    intent.putExtra(
                        DevicePolicyManager.EXTRA_ADD_EXPLANATION,
                        getString(R.string.permission_description)
                    )
                    // Request code 1 is matched in onActivityResult, where any result except
                    // RESULT_CANCELED locks.
                    startActivityForResult(intent, 1)
                }
                .setOnDismissListener { di -> if (!permissionRequested) finish() }
                .create()
                .show()
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permissionRequested = true

            requestDrawOverlayPermission()
        } else {
            finish()
        }
    }

    /**
     * Skipped when nothing was saved or WRITE_SETTINGS was revoked. Restored values have a floor
     * of 5000 ms: a saved 2000 is written back as 5000, while 30000 stays 30000.
     */
    private fun restoreScreenOffTimeout() {
        if (savedScreenOffTimeout != -1 &&  isWriteSettingsEnabled()) {
            var timeout = savedScreenOffTimeout
            if (timeout < 5000) {
                timeout = 5000
            }

            Settings.System.putInt(this.contentResolver, Settings.System.SCREEN_OFF_TIMEOUT, timeout)
        }
    }

    /**
     * Stretches the window to full size, inflates the black overlay and, if
     * "switchShowClockBeforeLock" is set (default true), fills in the date, time and battery
     * level. Then it hides the lock-method chooser.
     */
    private fun showBlackScreen() {
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)

        val stubBlackScreen = findViewById<ViewStub>(ViewIds.stubBlackScreen)
        stubBlackScreen.inflate()

        if (this.sharedPreferences.getBoolean("switchShowClockBeforeLock", true)) {
            val c = Calendar.getInstance()
            val dateTextView = findViewById<AppCompatTextView>(ViewIds.text_date)
            val dateFormat = SimpleDateFormat.getDateInstance()
            dateTextView.text = dateFormat.format(c.time)
            val timeTextView = findViewById<AppCompatTextView>(ViewIds.text_clock)
            // Pattern "kk" gives the hour as 1–24, so midnight shows as 24:00, not 00:00.
            val timeFormat = SimpleDateFormat("kk:mm", LocaleManager.getInstance().getLocale())
            timeTextView.text = timeFormat.format(c.time)
            // Passing a null receiver returns the current sticky battery intent without
            // registering anything.
            val batteryIntent = registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
            if (batteryIntent != null) {
                // The raw EXTRA_LEVEL is shown with a percent sign, so a level of 57 is displayed
                // as "57%".
                val level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)

                val batteryTextView = findViewById<AppCompatTextView>(ViewIds.text_battery_status)
                batteryTextView.text = "$level%"
                batteryTextView.visibility = View.VISIBLE
            } else {
                val batteryTextView = findViewById<AppCompatTextView>(ViewIds.text_battery_status)
                batteryTextView.visibility = View.INVISIBLE
            }

        }

        val stubLockMethods = findViewById<ViewStub>(ViewIds.stubLockMethods)
        // Safe calls are used because an inflated ViewStub is removed from the layout, so these
        // lookups can return null.
        stubLockMethods?.visibility = View.INVISIBLE
        val layoutLockMethod = findViewById<LinearLayout>(ViewIds.layout_lock_method)
        layoutLockMethod?.visibility = View.INVISIBLE
    }

    /**
     * Each option stores its method in "lockMethod", so later launches below API 28 skip the
     * chooser. It then hides the chooser and starts that method.
     */
    private fun showLockMethodChooser() {
        val stubLockMethods = findViewById<ViewStub>(ViewIds.stubLockMethods)
        val linearLayout = stubLockMethods.inflate() as LinearLayout
        val layoutLockNow = linearLayout.findViewById<LinearLayout>(R.id.layout_lock_now)
        layoutLockNow.setOnClickListener( object: View.OnClickListener {
            override fun onClick(view: View) {
                sharedPreferences.edit().putString("lockMethod", "lockMethodNow").commit()
                val layoutLockMethod = findViewById<LinearLayout>(ViewIds.layout_lock_method)
                layoutLockMethod.visibility = View.INVISIBLE

                lockWithDeviceAdmin()
            }
        })

        val layoutLockTimeout = linearLayout.findViewById<LinearLayout>(R.id.layout_lock_timeout)
        layoutLockTimeout.setOnClickListener( object: View.OnClickListener {
            override fun onClick(view: View) {
                sharedPreferences.edit().putString("lockMethod", "lockMethodTimeout").commit()
                val layoutLockMethod = findViewById<LinearLayout>(ViewIds.layout_lock_method)
                layoutLockMethod.visibility = View.INVISIBLE

                requestTimeoutLock()
            }
        })

        val labelNow = linearLayout.findViewById<AppCompatTextView>(R.id.label_now)
        labelNow.text = getText(R.string.lock_method_now)

        val labelTimeout = linearLayout.findViewById<AppCompatTextView>(R.id.label_timeout)
        labelTimeout.text = getText(R.string.lock_method_timeout)
    }

    /**
     * API 28 and later always uses the accessibility route and ignores "lockMethod". Below that,
     * values are compared case-insensitively, and an unrecognised stored value does nothing.
     */
    private fun startLocking() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            this.lockViaAccessibility()
            return
        }

        val lockMethod = this.sharedPreferences.getString("lockMethod", "lockMethodUnknown")
        if (lockMethod.equals("lockMethodUnknown", true)) {
            showLockMethodChooser()
        } else if (lockMethod.equals("lockMethodNow", true)) {
            lockWithDeviceAdmin()
        } else if (lockMethod.equals("lockMethodTimeout", true)) {
            requestTimeoutLock()
        }
    }

    /**
     * toastText stays -1 unless a branch sets it; a non-negative value is shown as a toast and the
     * activity finishes. Each handled code clears permissionRequested first.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var toastText = -1

        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            1 -> {
                permissionRequested = false
                // Any result other than RESULT_CANCELED is treated as admin granted, and
                // lockNowWithManager fetches its own manager.
                if (resultCode != Activity.RESULT_CANCELED) {
                    lockNowWithManager(null)
                } else {
                    toastText = R.string.device_admin_enable_please
                }
            }
            2 -> {
                permissionRequested = false
                if (isOverlayEnabled()) {
                    val adminComponent = ComponentName(applicationContext, DeviceAdminDisableListener::class.java)

                    requestDeviceAdmin(adminComponent)
                } else {
                    toastText = R.string.overlay_permission_warning_lock
                }
            }
            // Request code 8 re-checks WRITE_SETTINGS; on failure it shows its own toast and
            // finishes.
            8 -> {
                permissionRequested = false
                if (isWriteSettingsEnabled()) {
                    lockByChangingTimeout()
                } else {
                    ToastHelper.showToast(getString(R.string.write_settings_permission_error), ToastContentType.ToastStyle, this, Toast.LENGTH_LONG)

                    finish()
                }

                // Returns early so the shared toast block below is skipped.
                return
            }
        }
        if (toastText != -1) {
            val text = getString(toastText)
            ToastHelper.showToast(text, ToastContentType.ToastStyle, applicationContext, Toast.LENGTH_LONG)

            finish()
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait is forced on every API level except 26.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_screen_off)

        sharedPreferences = Preferences.factory.get(this.applicationContext).preferences

        startLocking()
    }

    override fun onStart() {
        super.onStart()
        // Makes the activity window visible again each time the activity starts.
        setVisible(true)
    }

    override fun onStop() {
        // Runs before super.onStop and on every stop, including when a permission screen opens; it
        // only writes when a timeout was saved.
        restoreScreenOffTimeout()

        super.onStop()

        // we're going to start a permission activity - don't finish this activity then
        if (!isFinishing && !permissionRequested) {
            // Finishes unless a permission screen is pending, so the activity does not stay behind
            // in the back stack after the screen turns off.
            finish()
        }
    }

    /**
     * The Cancel button only dismisses the dialog; the dismiss listener then finishes the
     * activity, since no permission was requested.
     */
    object DismissListener : DialogInterface.OnClickListener {
        override fun onClick(di: DialogInterface, i: Int) {
            di.dismiss()
        }
    }
}
