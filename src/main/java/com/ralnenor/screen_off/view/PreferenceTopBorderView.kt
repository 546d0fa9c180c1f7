/*
 * Gives a plain preference row a top divider. After the superclass binds the row view, its
 * background is replaced with the top divider drawable, and this is repeated on every bind.
 */
package com.ralnenor.screen_off.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.ralnenor.off.R
import com.lb.material_preferences_library.custom_preferences.Preference

class PreferenceTopBorderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : Preference(context, attrs, defStyleAttr) {

    override fun onBindView(view: View) {
        super.onBindView(view)
        view.setBackgroundResource(R.drawable.divider_top_background)
    }
}
