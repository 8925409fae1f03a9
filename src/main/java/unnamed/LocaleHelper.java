/*
 * Static helpers that move locale lists between Configuration objects, the process default and
 * AppLocaleList, converting them through language-tag strings.
 */
package unnamed;

import android.content.res.Configuration;
import android.os.LocaleList;

public abstract class LocaleHelper {

    /**
     * Copies the locales and the legacy locale field of currentConfiguration into configuration,
     * but only when the list in configOverride differs; equal lists leave configuration untouched.
     */
    public static void syncLocales(Configuration configOverride, Configuration currentConfiguration, Configuration configuration) {
        LocaleList override = configOverride.getLocales();
        LocaleList current = currentConfiguration.getLocales();
        if (!override.equals(current)) {
            configuration.setLocales(current);
            configuration.locale = currentConfiguration.locale;
        }
    }

    public static AppLocaleList fromConfiguration(Configuration configuration) {
        return AppLocaleList.forLanguageTags(configuration.getLocales().toLanguageTags());
    }

    public static void setDefaultLocales(AppLocaleList locales) {
        LocaleList.setDefault(LocaleList.forLanguageTags(locales.impl.localeList.toLanguageTags()));
    }

    public static void applyLocales(Configuration configuration, AppLocaleList locales) {
        configuration.setLocales(LocaleList.forLanguageTags(locales.impl.localeList.toLanguageTags()));
    }
}
