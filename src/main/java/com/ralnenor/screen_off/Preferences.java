/*
 * Holds the app's default SharedPreferences for a Context. The constructor fetches them once and
 * getPreferences returns that same object. The static factory passes
 * PreferencesConstructorRef.instance, which builds a Preferences from a Context, to
 * PreferencesProvider's constructor.
 */
package com.ralnenor.screen_off;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import kotlin.jvm.internal.Intrinsics;

public final class Preferences {
    public static final PreferencesFactory factory = new PreferencesFactory();

    private final SharedPreferences preferences;

    public Preferences(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Throws if the lookup returned null, so the field is never null.
        Intrinsics.checkExpressionValueIsNotNull(preferences, "PreferenceManager.getDef\u2026haredPreferences(context)");
        this.preferences = preferences;
    }

    public final SharedPreferences getPreferences() {
        return preferences;
    }

    public static final class PreferencesFactory extends PreferencesProvider<Preferences, Context> {
        /**
         * Private, so code outside Preferences reaches it only through the static factory field.
         */
        private PreferencesFactory() {
            super(PreferencesConstructorRef.instance);
        }
    }
}
