/*
 * Stand-in for the outside material preferences library's Preference, which no registry here
 * serves: the framework's android.preference.Preference with its default style.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class Preference extends android.preference.Preference {
    /**
     * A defStyleAttr of 0 takes the framework's preferenceStyle.
     */
    public Preference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.preferenceStyle : defStyleAttr);
    }
}
