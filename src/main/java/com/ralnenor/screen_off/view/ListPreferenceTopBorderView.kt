/*
 * Gives a list preference row a top divider. After the library binds the row view, the row's
 * background is set to the top divider drawable, and this happens on every bind.
 */
package com.ralnenor.screen_off.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralnenor.off.R
import com.lb.material_preferences_library.custom_preferences.ListPreference

class ListPreferenceTopBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : ListPreference(context, attrs, defStyleAttr) {

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.setBackgroundResource(R.drawable.divider_top_background)
    }
}
