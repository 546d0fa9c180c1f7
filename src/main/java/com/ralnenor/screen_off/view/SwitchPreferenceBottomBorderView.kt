/*
 * Gives a switch preference row a bottom divider. The superclass binds the row and its switch
 * first, and then the row background is set to the bottom divider drawable.
 */
package com.ralnenor.screen_off.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralnenor.off.R
import com.lb.material_preferences_library.custom_preferences.SwitchPreference

class SwitchPreferenceBottomBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : SwitchPreference(context, attrs, defStyleAttr) {

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.setBackgroundResource(R.drawable.divider_background_bottom)
    }
}
