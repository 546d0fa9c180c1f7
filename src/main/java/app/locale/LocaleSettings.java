/*
 * Declares getter and setter pairs for a locale and a follow-system flag.
 */
package app.locale;

import java.util.Locale;

public interface LocaleSettings {
    void setLocale(Locale value);
    Locale getLocale();
    void setFollowSystem(boolean value);
    boolean isFollowSystem();
}
