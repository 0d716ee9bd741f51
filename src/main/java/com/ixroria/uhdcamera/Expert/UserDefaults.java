/*
 * Reads and writes typed values in a single private preferences file named "UserDefaults". Every
 * getter and setter opens that file through preferences(context), so a value put under a key comes
 * back from the matching getter for the same key. Writes use apply, which updates the in-memory
 * copy at once and saves to disk in the background, so a read later in the same process already
 * sees the new value.
 */
package com.ixroria.uhdcamera.Expert;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores the camera settings in the app's shared preferences.
 */
public class UserDefaults {
    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("UserDefaults", Context.MODE_PRIVATE);
    }

    /**
     * Returns defaultValue when the key has never been written. A key written with a different
     * type makes the SharedPreferences getter throw ClassCastException.
     */
    public static float getFloat(Context context, String key, float defaultValue) {
        return preferences(context).getFloat(key, defaultValue);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultValue) {
        return preferences(context).getBoolean(key, defaultValue);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return preferences(context).getInt(key, defaultValue);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return preferences(context).getString(key, defaultValue);
    }

    public static void putFloat(Context context, String key, float value) {
        preferences(context).edit().putFloat(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static void putString(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }
}
