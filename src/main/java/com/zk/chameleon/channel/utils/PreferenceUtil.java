/*
 * Reads and writes booleans and strings in one private SharedPreferences file, "zk_channel", which
 * is looked up through the given Context on every call.
 */
package com.zk.chameleon.channel.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences.
 */
public class PreferenceUtil {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("zk_channel", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key) {
        // An absent key reads false, so "agreed never stored" and "explicitly false" look the
        // same.
        return preferences(context).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply() updates the in-memory values at once and writes to disk in the background, so a
        // read right afterwards sees the new value.
        preferences(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Returns "" when the key is absent.
     */
    public static String getString(Context context, String key) {
        return preferences(context).getString(key, "");
    }
}
