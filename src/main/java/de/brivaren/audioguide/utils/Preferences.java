/*
 * Static wrappers around the application's default SharedPreferences, looked up from the
 * application context on every call. Writes use commit, which stores the change synchronously
 * before returning, so a value put here is visible to the next get.
 */
package de.brivaren.audioguide.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import de.brivaren.audioguide.AudioguideApplication;

/**
 * Access to the default shared preferences of the application.
 */
public class Preferences {

    private static SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(AudioguideApplication.getContext());
    }

    public static boolean contains(String key) {
        return getPreferences().contains(key);
    }

    /**
     * defaultValue comes back when the key is absent; a key stored with another type makes
     * SharedPreferences throw ClassCastException.
     */
    public static String getString(String key, String defaultValue) {
        return getPreferences().getString(key, defaultValue);
    }

    public static void putString(String key, String value) {
        getPreferences().edit().putString(key, value).commit();
    }

    public static long getLong(String key, long defaultValue) {
        return getPreferences().getLong(key, defaultValue);
    }

    public static void putLong(String key, long value) {
        getPreferences().edit().putLong(key, value).commit();
    }

}
