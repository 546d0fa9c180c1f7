/*
 * Stand-in for the outside library's lib.preference.compat.PreferenceActivity, which no registry
 * here serves: a small working replacement over the framework's android.preference classes.
 */
package lib.preference.compat;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shows the preferences of getPreferencesResId() in the view android:id/list_container of the
 * layout that the subclass sets; findPreference finds them right after setContentView.
 */
public abstract class PreferenceActivity extends AppCompatActivity {
    private PreferencesFragment fragment;

    protected abstract int getPreferencesResId();

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        Bundle arguments = new Bundle();
        arguments.putInt("preferencesResId", getPreferencesResId());
        fragment = new PreferencesFragment();
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction().replace(android.R.id.list_container, fragment).commit();
        getFragmentManager().executePendingTransactions();
    }

    public Preference findPreference(CharSequence key) {
        return fragment.findPreference(key);
    }

    public static class PreferencesFragment extends PreferenceFragment {
        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(getArguments().getInt("preferencesResId"));
        }
    }
}
