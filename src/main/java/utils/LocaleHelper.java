/*
 * Makes a context whose resources use a given locale, copying the configuration so base's own
 * stays unchanged.
 */
package utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocaleHelper {
    /** Returns base with its resources in the given locale. */
    public static Context wrap(Context base, Locale locale) {
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }
}
