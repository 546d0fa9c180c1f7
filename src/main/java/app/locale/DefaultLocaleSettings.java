/*
 * Plain fields behind LocaleSettings for the app's locale and whether it follows the system
 * language; LocaleManager reads and writes both.
 */
package app.locale;

import java.util.Locale;

/**
 * Keeps both values in memory for the life of the process; the language itself is saved by the
 * settings screen's language list and applied again at each start.
 */
public final class DefaultLocaleSettings implements LocaleSettings {
    /**
     * Read once, when the object is built.
     */
    private Locale locale = Locale.getDefault();
    /**
     * LocaleManager.setLocale clears it.
     */
    private boolean followSystem = true;

    @Override
    public void setLocale(Locale value) {
        locale = value;
    }

    @Override
    public Locale getLocale() {
        return locale;
    }

    @Override
    public void setFollowSystem(boolean value) {
        followSystem = value;
    }

    @Override
    public boolean isFollowSystem() {
        return followSystem;
    }
}
