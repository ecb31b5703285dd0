package de.brivaren.audioguide.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.Log;

import de.brivaren.audioguide.AudioguideApplication;

import java.util.Locale;

public class LocaleUtils {

	private static final String TAG = LocaleUtils.class.getSimpleName();

	public static String DEFAULT_LANGUAGE = "de";

	private static Locale locale = null;

	/**
	 * Must stay above the static block. Static initializers run in textual order, and
	 * changeLanguage needs this context already set.
	 */
	private static Context context = AudioguideApplication.getContext();

    static {
        // notice if there is no language configured
        if (!Preferences.contains("currentLanguage")) {
            Log.d(TAG, "no language configured, use language " + DEFAULT_LANGUAGE);
        }

        // set the current language (from the preferences or the default)
        changeLanguage(Preferences.getString("currentLanguage", DEFAULT_LANGUAGE));
    }

    /**
	 * Changes the locale and stores it in the preferences.
	 */
	public static void saveLanguage(String lang) {
		// The locale is applied before it is persisted. If applying throws, the stored preference
		// stays unchanged.
		changeLanguage(lang);
		Preferences.putString("currentLanguage", lang);
	}

	/**
	 * Provides the current locale.
	 */
	public static Locale currentLocale() {
		return locale;
	}

	/**
	 * Provides the language of the current locale.
	 */
	public static String currentLanguage() {
		return locale.getLanguage();
	}

	/**
	 * Changes the current locale.
	 */
	public static void changeLanguage(String lang) {
		locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		Resources resources = context.getResources();
		resources.updateConfiguration(config, resources.getDisplayMetrics());
	}

}
