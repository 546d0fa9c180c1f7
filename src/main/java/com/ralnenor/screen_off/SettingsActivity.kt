/*
 * Hosts the app's settings screen, where each preference is wired to a listener that writes to the
 * shared preferences store, starts or stops the floating icon service, updates notifications or
 * opens a dialog. onCreate reads the store and fills the four icon sets before any preference can
 * be clicked. The floating icon dialog and the home-screen shortcut dialog both draw on those
 * sets. The floating icon switch is kept in step with the draw-overlay permission. Icon and
 * opacity changes reach the floating icon as local broadcasts, and results from the permission
 * screen and the ringtone picker come back through onActivityResult.
 */
package com.ralnenor.screen_off

import android.annotation.SuppressLint
import android.app.Activity
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.TypedArray
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.preference.Preference
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.GridView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralnenor.off.R
import com.ralnenor.screen_off.background_jobs.DeviceAdminDisableListener
import com.ralnenor.screen_off.background_jobs.FloatingIconService
import com.ralnenor.screen_off.util.DisplayUtils
import com.ralnenor.screen_off.helper.ServiceHelper
import com.ralnenor.screen_off.view.PreferenceTopBorderView
import com.lb.material_preferences_library.custom_preferences.ListPreference
import com.lb.material_preferences_library.custom_preferences.SwitchPreference

import lib.locale.core.LocaleManager
import lib.preference.compat.PreferenceActivity

import java.util.Locale

/**
 * Every preference write in this class uses commit(), which stores the value synchronously before
 * returning, so a value is in place before the broadcast or service start that follows it. The
 * annotation silences the lint hint that prefers apply().
 */
@SuppressLint("ApplySharedPref")
class SettingsActivity : PreferenceActivity(), OverlayChecker {

    /**
     * Assigned in onCreate before any setup method runs; every listener and dialog reads and
     * writes through it, so none of them may run before onCreate.
     */
    private lateinit var sharedPreferences: SharedPreferences

    /**
     * Each set holds drawable resource ids filled by loadIconSets, or -1 where an entry does not
     * resolve. A grid item's position indexes straight into the set its adapter was built from.
     * The floating icon dialog and the shortcut dialog both use these sets.
     */
    private lateinit var iconSet1: IntArray
    private lateinit var iconSet2: IntArray
    private lateinit var iconSet3: IntArray
    private lateinit var iconSet4: IntArray

    /**
     * Supplies the XML that the base PreferenceActivity inflates. Every key passed to
     * findPreference below must exist in it with the matching type, because each lookup is cast
     * with an unchecked `as` that fails at runtime.
     */
    override fun getPreferencesResId(): Int = R.xml.preferences

    /**
     * Dispatches on requestCode; any other code is ignored. The overlay branch ignores resultCode
     * and re-checks the permission directly.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            //draw overlay permission request
            2 -> {
                // The switch is checked and the service started here because the switch listener
                // returned false while the permission was missing, leaving the switch off.
                if (isOverlayEnabled()) {
                    (findPreference("switchPreferenceFAB") as SwitchPreference).setChecked(true)
                    ServiceHelper.startServiceCompat(this@SettingsActivity, Intent(this@SettingsActivity, FloatingIconService::class.java))
                } else {
                    // Without the permission, a long toast explains why and the switch stays off.
                    ToastHelper.showToast(
                            getString(R.string.overlay_permission_warning),
                            ToastContentType.ToastStyle, applicationContext, Toast.LENGTH_LONG
                    )
                }
            }
            //lock sound ringtone picker
            9 -> {
                // A cancelled picker leaves the list on its previous value, because the list
                // listener refused the change to "custom".
                if (resultCode != RESULT_OK) {
                    return
                }

                // When the result carries no uri, nothing is stored and the list keeps its old
                // value.
                val uri = data?.getParcelableExtra<Uri>(RingtoneManager.EXTRA_RINGTONE_PICKED_URI)
                if (uri != null) {
                    // Both the choice and the uri are committed, and then setValue puts "custom"
                    // on the list that the listener had held back. For example, going from
                    // "default" to "custom" and picking a sound ends with the list on "custom" and
                    // customLockSoundUri holding the picked uri.
                    val editor = sharedPreferences.edit()
                    editor.putString("listPreferenceLockSoundChoose", "custom")
                    editor.putString("customLockSoundUri", uri.toString())
                    editor.commit()

                    val listPreferenceLockSound = findPreference("listPreferenceLockSoundChoose") as ListPreference
                    listPreferenceLockSound.setValue("custom")
                }
            }
        }

    }

    /**
     * The order matters: sharedPreferences must be set before updateCountText and every setup
     * method, and loadIconSets must finish before any icon dialog can open. volumeControlStream
     * makes the hardware volume keys adjust the music stream while this screen is in front.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_off_settings)
        volumeControlStream = AudioManager.STREAM_MUSIC

        sharedPreferences = Preferences.factory.get(applicationContext).preferences

        setupToolbar()
        updateCountText()
        createNotificationChannels()
        loadIconSets()

        setupLanguagePreference()
        setupShortcutPreference()
        setupUninstallPreference()
        setupNotificationPreference()
        setupFabPreferences()
        setupLockSoundPreference()

        // Below Android P (API 28) the lock method and clock preferences get their stored values
        // and listeners. On P and later these setup calls are skipped.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            setupLockMethodPreference()
            setupClockBeforeLockPreference()
        }
    }

    /**
     * Shows the stored value on the switch, defaulting to true when none has been stored, and
     * commits each change. Returning true lets the switch take the new state.
     */
    private fun setupClockBeforeLockPreference() {
        val switchShowClockBeforeLockPreference = findPreference("switchShowClockBeforeLock") as SwitchPreference
        switchShowClockBeforeLockPreference.setChecked(sharedPreferences.getBoolean("switchShowClockBeforeLock", true))

        switchShowClockBeforeLockPreference.setOnPreferenceChangeListener(object: Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                sharedPreferences.edit().putBoolean("switchShowClockBeforeLock", newValue as Boolean).commit()
                return true
            }

        })
    }

    /**
     * Runs on every onCreate, before setupNotificationPreference hands the stored notification
     * setting to ScreenOffNotifier.
     */
    private fun createNotificationChannels() {
        ScreenOffNotifier.createNotificationChannel(this,
                "ScreenOffPersistentNotification",
                getString(R.string.notification_title),
                getString(R.string.notification_text))

        ScreenOffNotifier.createNotificationChannel(this,
                "ScreenOffFloatingIcon",
                getString(R.string.fab_notification_title),
                getString(R.string.fab_notification_text))
    }

    /**
     * Clearing the action bar title leaves the toolbar_title TextView as the only title shown.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar_view))
        supportActionBar?.title = null
        findViewById<TextView>(R.id.toolbar_title).setText(R.string.settings_title)
        findViewById<Toolbar>(R.id.toolbar_view).setNavigationIcon(R.drawable.settings)
    }

    /**
     * "lockMethodUnknown" is the marker for a value that was never stored. In that case the list
     * keeps whatever value it already had. Otherwise the list shows the stored key.
     */
    private fun setupLockMethodPreference() {
        val listPreferenceLockMethod = findPreference("listPreferenceLockmethod") as ListPreference

        val preferences = Preferences.factory.get(applicationContext).preferences
        val lockMethodKey = preferences.getString("lockMethod", "lockMethodUnknown")
        if (!lockMethodKey.equals("lockMethodUnknown", ignoreCase = true)) {
            listPreferenceLockMethod.setValue(lockMethodKey)
        }

        // The listener commits each new list value under "lockMethod", the same key read above.
        listPreferenceLockMethod.setOnPreferenceChangeListener(LockMethodChangeListener(preferences))
    }

    /**
     * If the app is an active device admin, a click only removes admin status and the screen stays
     * open. A later click, once admin is no longer active, opens the system uninstall prompt for
     * the package.
     */
    private fun setupUninstallPreference() {
        (findPreference("preferenceUninstall") as PreferenceTopBorderView).setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                val componentName = ComponentName(this@SettingsActivity, DeviceAdminDisableListener::class.java)
                val devicePolicyManager = getSystemService(Context.DEVICE_POLICY_SERVICE) as DevicePolicyManager
                if (devicePolicyManager.isAdminActive(componentName)) {
                    //it's a device admin (currently active) - disable device admin
                    devicePolicyManager.removeActiveAdmin(componentName)
                } else {
                    //not a device-admin (or not active) -- start DELETE activity
                    startActivity(Intent(Intent.ACTION_DELETE, Uri.parse("package:com.ralnenor.off")))
                    // Closes settings once the uninstall prompt has been started.
                    finish()
                }
                return true
            }
        })
    }

    /**
     * The list starts on the language LanguageHelper reports. A change builds a Locale from the
     * selected value, treated as a language code, hands it to LocaleManager, and recreates the
     * activity so every string reloads.
     */
    private fun setupLanguagePreference() {
        val listPreferenceLanguage = findPreference("listPreferenceLanguage") as ListPreference
        listPreferenceLanguage.setValue(LanguageHelper.getLanguage(this, sharedPreferences))

        listPreferenceLanguage.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                LocaleManager.getInstance().setLocale(this@SettingsActivity, Locale(newValue as String))
                recreateActivity(this@SettingsActivity)
                return true
            }
        })
    }

    /**
     * recreate() rebuilds the activity and reruns onCreate, so all preferences are read and wired
     * again.
     */
    private fun recreateActivity(activity: Activity) {
        activity.recreate()
    }

    /**
     * On each onCreate the stored setting, defaulting to false, is passed to ScreenOffNotifier so
     * the notification matches the switch. The listener passes the new value on before the
     * preference stores it.
     */
    private fun setupNotificationPreference() {
        val switchPreferenceNotification = findPreference("switchPreferenceNotification") as SwitchPreference
        val showNotificationSetting = sharedPreferences.getBoolean("switchPreferenceNotification", false)
        ScreenOffNotifier.updatePersistentNotification(this, showNotificationSetting)
        switchPreferenceNotification.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                ScreenOffNotifier.updatePersistentNotification(this@SettingsActivity, newValue as Boolean)
                return true
            }
        })
    }

    /**
     * At start the stored switch state is matched against the overlay permission and the service:
     * an enabled switch starts the service only with the permission, and a disabled switch stops
     * any running instance.
     */
    private fun setupFabPreferences() {
        val switchPreferenceFloatingActionButton = findPreference("switchPreferenceFAB") as SwitchPreference
        val preferenceChooseFABIcon = findPreference("preferenceFABIcon") as com.lb.material_preferences_library.custom_preferences.Preference
        val preferenceChooseOpacity = findPreference("preferenceFABOpacity") as com.lb.material_preferences_library.custom_preferences.Preference

        if (sharedPreferences.getBoolean("switchPreferenceFAB", false)) {
            //FAB is enabled: start it only if the overlay permission is still granted
            if (isOverlayEnabled()) {
                startFloatingIcon() //start FAB (service)
            } else {
                // When the permission has been revoked, the switch is unchecked, the service
                // stopped and false committed, so the next launch does not try again.
                switchPreferenceFloatingActionButton.setChecked(false) //pref. back to off (no overlay permission)
                stopService(Intent(this, FloatingIconService::class.java)) //overlay permission is revoked; stop service
                sharedPreferences.edit().putBoolean("switchPreferenceFAB", false).commit()
            }
        } else {
            //service is stopped but may be running, stop it (when FAB pref. is off)
            try {
                stopService(Intent(this, FloatingIconService::class.java))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The change is acted on first. Returning isOverlayEnabled() accepts it only while the
        // permission is held; when the permission is missing, startFloatingIcon has opened the
        // permission request and onActivityResult checks the switch afterwards.
        switchPreferenceFloatingActionButton.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                toggleFloatingIcon(newValue as Boolean)
                return this@SettingsActivity.isOverlayEnabled()
            }
        })

        preferenceChooseFABIcon.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                showFabIconDialog()
                return true
            }
        })
        preferenceChooseOpacity.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                showOpacityDialog()
                return true
            }
        })
    }

    /**
     * Each of the four grids shows one icon set. A click commits the chosen drawable id under
     * "fabIcon", dismisses the dialog and sends the local "onFabChangedBR" broadcast. The dialog
     * is created before the listeners are attached so they can close it.
     */
    private fun showFabIconDialog() {
        val fabView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_fab_icon, null) as ScrollView
        val dialogBuilder = AlertDialog.Builder(this@SettingsActivity)

        dialogBuilder.setTitle(R.string.choose_icon)
        dialogBuilder.setCancelable(true)

        dialogBuilder.setView(fabView)

        val dialog = dialogBuilder.create()

        // The position indexes iconSet1 because the adapter was built over that same array; each
        // grid below pairs with its own set in the same way.
        val gridViewFab1 = fabView.findViewById<GridView>(R.id.gridViewFab1)
        gridViewFab1.setAdapter(IconGridAdapter(this, iconSet1))

        gridViewFab1.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sharedPreferences.edit().putInt("fabIcon", iconSet1[position]).commit()
                dialog.dismiss()
                LocalBroadcastManager.getInstance(this@SettingsActivity).sendBroadcast(Intent("onFabChangedBR")) //inform the floating icon about the new icon
            }
        })


        val gridViewFab2 = fabView.findViewById<GridView>(R.id.gridViewFab2)
        gridViewFab2.setAdapter(IconGridAdapter(this, iconSet2))
        gridViewFab2.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sharedPreferences.edit().putInt("fabIcon", iconSet2[position]).commit()
                dialog.dismiss()
                LocalBroadcastManager.getInstance(this@SettingsActivity).sendBroadcast(Intent("onFabChangedBR")) //inform the floating icon about the new icon
            }
        })


        val gridViewFab3 = fabView.findViewById<GridView>(R.id.gridViewFab3)
        gridViewFab3.setAdapter(IconGridAdapter(this, iconSet3))
        gridViewFab3.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sharedPreferences.edit().putInt("fabIcon", iconSet3[position]).commit()
                dialog.dismiss()
                LocalBroadcastManager.getInstance(this@SettingsActivity).sendBroadcast(Intent("onFabChangedBR")) //inform the floating icon about the new icon
            }
        })


        val gridViewFab4 = fabView.findViewById<GridView>(R.id.gridViewFab4)
        gridViewFab4.setAdapter(IconGridAdapter(this, iconSet4))
        gridViewFab4.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                sharedPreferences.edit().putInt("fabIcon", iconSet4[position]).commit()
                dialog.dismiss()
                LocalBroadcastManager.getInstance(this@SettingsActivity).sendBroadcast(Intent("onFabChangedBR")) //inform the floating icon about the new icon
            }
        })

        dialog.show()
    }

    /**
     * Opacity is an integer from 0 to 10. While the thumb moves, each step goes to
     * "seekOpacityTemp" along with an "onOpacityChanging" broadcast. OK copies the temporary value
     * into "seekOpacity" and then broadcasts "onOpacityChangeFinished". Closing by back or an
     * outside touch sends only the finished broadcast and leaves "seekOpacity" unchanged. For
     * example, with 10 stored, dragging to 4 and pressing OK stores 4, while dragging to 4 and
     * pressing back keeps 10.
     */
    private fun showOpacityDialog() {
        val opacityView = LayoutInflater.from(this).inflate(R.layout.dialog_seekbar, null) as LinearLayout
        val dialogBuilder = AlertDialog.Builder(this@SettingsActivity)

        dialogBuilder.setTitle(R.string.change_opacity)
        dialogBuilder.setCancelable(true)

        dialogBuilder.setView(opacityView)

        dialogBuilder.setPositiveButton(R.string.ok, object: DialogInterface.OnClickListener {
            override fun onClick(dialog: DialogInterface?, which: Int) {
                // The fallback of 10 matches the seek bar's default and maximum.
                val newOpacity = sharedPreferences.getInt("seekOpacityTemp", 10)
                sharedPreferences.edit().putInt("seekOpacity", newOpacity).commit()
                LocalBroadcastManager.getInstance(this@SettingsActivity).sendBroadcast(Intent("onOpacityChangeFinished"))
            }

        })

        val dialog = dialogBuilder.create()
        //change opacity when dismissed (when 'back' or outside is touched / clicked)
        dialog.setOnDismissListener(object : DialogInterface.OnDismissListener {
            override fun onDismiss(dialog: DialogInterface) {
                LocalBroadcastManager.getInstance(this@SettingsActivity).sendBroadcast(Intent("onOpacityChangeFinished"))
                dialog.dismiss()
            }
        })

        val seekBar = opacityView.findViewById<AppCompatSeekBar>(R.id.seekBar)
        // Limits the scale to 0..10. The stored value defaults to 10 when it has never been set.
        seekBar.setMax(10)
        val opacity = sharedPreferences.getInt("seekOpacity", 10)
        seekBar.setProgress(opacity) //default 10
        //(re)set temporary preference
        val editor = sharedPreferences.edit()
        editor.putInt("seekOpacityTemp", seekBar.getProgress()).commit()

        val seekTextView = opacityView.findViewById<AppCompatTextView>(R.id.seekText)
        seekTextView.setText(seekBar.getProgress().toString())
        // The listener is attached after setProgress, so the initial value does not trigger a
        // write or broadcast. Afterwards every progress step commits and broadcasts.
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val seekTextView = opacityView.findViewById<AppCompatTextView>(R.id.seekText)
                seekTextView.setText(progress.toString())
                val editor = sharedPreferences.edit()
                editor.putInt("seekOpacityTemp", progress).commit()
                LocalBroadcastManager.getInstance(this@SettingsActivity).sendBroadcast(Intent("onOpacityChanging"))
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })

        dialog.show()
    }

    //resolve the drawable ids of every icon set
    private fun loadIconSets() {
        // Each array is read as a TypedArray, and getResourceId falls back to -1 for entries that
        // are not resources. recycle() releases the array after copying, so the ids must be copied
        // out before it is called. The same variable is then reused for the next set.
        var typedArray: TypedArray = resources.obtainTypedArray(R.array.array_icon_set1)
        iconSet1 = IntArray(typedArray.length())
        for (i in iconSet1.indices) {
            iconSet1[i] = typedArray.getResourceId(i, -1)
        }
        typedArray.recycle()

        typedArray = resources.obtainTypedArray(R.array.array_icon_set2)
        iconSet2 = IntArray(typedArray.length())
        for (i in iconSet2.indices) {
            iconSet2[i] = typedArray.getResourceId(i, -1)
        }
        typedArray.recycle()

        typedArray = resources.obtainTypedArray(R.array.array_icon_set3)
        iconSet3 = IntArray(typedArray.length())
        for (i in iconSet3.indices) {
            iconSet3[i] = typedArray.getResourceId(i, -1)
        }
        typedArray.recycle()

        typedArray = resources.obtainTypedArray(R.array.array_icon_set4)
        iconSet4 = IntArray(typedArray.length())
        for (i in iconSet4.indices) {
            iconSet4[i] = typedArray.getResourceId(i, -1)
        }
        typedArray.recycle()
    }

    /**
     * Choosing "custom" opens the ringtone picker with the stored uri preselected, or none when
     * that uri is missing or blank. Any other value is played as a preview and accepted. Returning
     * false for "custom" keeps the old value until onActivityResult stores the pick.
     */
    private fun setupLockSoundPreference() {
        val listPreferenceLockSoundChoose = findPreference("listPreferenceLockSoundChoose") as ListPreference
        listPreferenceLockSoundChoose.setOnPreferenceChangeListener(object : Preference.OnPreferenceChangeListener {
            override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
                val customSoundChosen = newValue == "custom"
                if (customSoundChosen) {
                    val currentUri = sharedPreferences.getString("customLockSoundUri", null)
                    var pickedUri: Uri? = null

                    if (currentUri != null && currentUri.isNotBlank()) {
                        pickedUri = Uri.parse(currentUri)
                    }
                    ServiceHelper.openRingtonePicker(this@SettingsActivity, pickedUri)
                } else {
                    LockSoundPlayer.playLockSound(this@SettingsActivity, newValue as String)
                }
                return !customSoundChosen
            }
        })
    }

    /**
     * Uses the same four icon sets as the floating icon dialog, but each click builds a
     * home-screen shortcut to ScreenOffActivity with the chosen drawable. The name is read from
     * the text field at click time.
     */
    private fun showShortcutIconDialog() {
        //settings shortcut button is pressed, show shortcut dialog
        val shortcutView = LayoutInflater.from(this).inflate(R.layout.dialog_choose_shortcut_icon, null) as ScrollView
        val shortcutName = shortcutView.findViewById<AppCompatEditText>(R.id.input_dialogShortcut_shortcutName)
        val dialogBuilder = AlertDialog.Builder(this@SettingsActivity)

        dialogBuilder.setTitle(R.string.choose_icon)
        dialogBuilder.setCancelable(true)

        dialogBuilder.setView(shortcutView)

        val dialog = dialogBuilder.create()

        val gridViewFab1 = shortcutView.findViewById<GridView>(R.id.gridViewFab1)
        gridViewFab1.setAdapter(IconGridAdapter(this, iconSet1))
        gridViewFab1.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The name is trimmed, so "  Lock  " becomes "Lock", and a field of only spaces
                // falls back to the app name.
                var shortcutNameFinal = shortcutName.text.toString().trim()
                if (TextUtils.isEmpty(shortcutNameFinal)) {
                    //use default name
                    shortcutNameFinal = getString(R.string.app_name)
                }

                // The drawable id comes from the set this grid's adapter was built from, at the
                // clicked position.
                DisplayUtils.createShortcut(applicationContext, ScreenOffActivity::class.java, iconSet1[position], shortcutNameFinal)

                dialog.dismiss()
            }
        })


        val gridViewFab2 = shortcutView.findViewById<GridView>(R.id.gridViewFab2)
        gridViewFab2.setAdapter(IconGridAdapter(this, iconSet2))
        gridViewFab2.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var shortcutNameFinal = shortcutName.text.toString().trim()
                if (TextUtils.isEmpty(shortcutNameFinal)) {
                    //use default name
                    shortcutNameFinal = getString(R.string.app_name)
                }

                DisplayUtils.createShortcut(applicationContext, ScreenOffActivity::class.java, iconSet2[position], shortcutNameFinal)

                dialog.dismiss()
            }
        })


        val gridViewFab3 = shortcutView.findViewById<GridView>(R.id.gridViewFab3)
        gridViewFab3.setAdapter(IconGridAdapter(this, iconSet3))
        gridViewFab3.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var shortcutNameFinal = shortcutName.text.toString().trim()
                if (TextUtils.isEmpty(shortcutNameFinal)) {
                    //use default name
                    shortcutNameFinal = getString(R.string.app_name)
                }

                DisplayUtils.createShortcut(applicationContext, ScreenOffActivity::class.java, iconSet3[position], shortcutNameFinal)

                dialog.dismiss()
            }
        })


        val gridViewFab4 = shortcutView.findViewById<GridView>(R.id.gridViewFab4)
        gridViewFab4.setAdapter(IconGridAdapter(this, iconSet4))
        gridViewFab4.setOnItemClickListener(object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                var shortcutNameFinal = shortcutName.text.toString().trim()
                if (TextUtils.isEmpty(shortcutNameFinal)) {
                    //use default name
                    shortcutNameFinal = getString(R.string.app_name)
                }

                DisplayUtils.createShortcut(applicationContext, ScreenOffActivity::class.java, iconSet4[position], shortcutNameFinal)

                dialog.dismiss()
            }
        })

        dialog.show()
    }

    /**
     * A click only opens the shortcut dialog; the shortcut itself is created from a click inside
     * that dialog.
     */
    private fun setupShortcutPreference() {
        val preferenceShortcut = findPreference("preferenceShortcut") as com.lb.material_preferences_library.custom_preferences.Preference
        preferenceShortcut.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                showShortcutIconDialog()
                return true
            }
        })
    }

    /**
     * Turning on goes through startFloatingIcon's permission check. Turning off stops the service
     * without any check.
     */
    private fun toggleFloatingIcon(newValue: Boolean) {
        if (newValue) {
            //start FAB (service)
            startFloatingIcon()
        } else {
            //stop FAB service
            stopService(Intent(this, FloatingIconService::class.java))
        }
    }

    /**
     * The count is re-read on every resume, so a value changed while this screen was in the
     * background appears without recreating the activity.
     */
    override fun onResume() {
        super.onResume()
        updateCountText()
    }

    /**
     * Below Android M, when the permission check is false, neither branch runs and the service is
     * not started.
     */
    private fun startFloatingIcon() {
        //check for external android draw overlay permission ..
        if (isOverlayEnabled()) {
            ServiceHelper.startServiceCompat(this, Intent(this, FloatingIconService::class.java))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //Android >= M: ask the user for the permission to draw above other apps
            requestDrawOverlayPermission()
        }
    }

    /**
     * The stored "count" defaults to 0 and is formatted into the text_count string.
     */
    private fun updateCountText() {
        val textViewCount = findViewById<TextView>(R.id.textCount)
        textViewCount.text = getString(R.string.text_count,
                sharedPreferences.getInt("count", 0).toString())
    }

    /**
     * A nested class with no reference to the activity. It commits every new lock method value and
     * returns true, so the list also takes the new value.
     */
    private class LockMethodChangeListener(private val preferences: SharedPreferences) : Preference.OnPreferenceChangeListener {

        override fun onPreferenceChange(preference: Preference?, newValue: Any?): Boolean {
            //changed lock method/state
            val editor = preferences.edit()
            editor.putString("lockMethod", newValue as String).commit()
            return true
        }
    }
}
