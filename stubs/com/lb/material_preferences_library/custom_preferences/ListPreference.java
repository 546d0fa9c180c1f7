/*
 * Stand-in for the outside material preferences library's ListPreference, which no registry here
 * serves: the framework's android.preference.ListPreference with its default style.
 */
package com.lb.material_preferences_library.custom_preferences;

import android.content.Context;
import android.util.AttributeSet;

public class ListPreference extends android.preference.ListPreference {
    /**
     * A defStyleAttr of 0 takes the framework's dialogPreferenceStyle.
     */
    public ListPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr == 0 ? android.R.attr.dialogPreferenceStyle : defStyleAttr);
    }
}
