/*
 * Gives a plain preference row dividers on both edges. After the library finishes its own binding,
 * the row background is set to the both-sides divider drawable on every bind.
 */
package com.ralnenor.screen_off.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralnenor.off.R
import com.lb.material_preferences_library.custom_preferences.Preference

class PreferenceBothBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Preference(context, attrs, defStyleAttr) {

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.setBackgroundResource(R.drawable.divider_background_both)
    }
}
