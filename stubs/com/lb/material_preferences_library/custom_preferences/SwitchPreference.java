/*
 * Stand-in for the outside material preferences library's SwitchPreference, which no registry here
 * serves: the framework's android.preference.SwitchPreference with its default style.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class SwitchPreference extends android.preference.SwitchPreference {
    /**
     * A defStyleAttr of 0 takes the framework's switchPreferenceStyle.
     */
    public SwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.switchPreferenceStyle : defStyleAttr);
    }
}
