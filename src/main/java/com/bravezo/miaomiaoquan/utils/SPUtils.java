/*
 * Wraps one private SharedPreferences file that holds every key the app stores. put picks the
 * typed setter from the value's runtime class, and get picks the typed getter from the class of
 * the default. A key must therefore be read with a default of the type it was written with, or
 * SharedPreferences throws ClassCastException.
 */
package com.bravezo.miaomiaoquan.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's preferences, kept in one file. get returns a value of the type of its default.
 */
public class SPUtils {
    private static final String FILE_NAME = "share_data";

    /** Stores a String, Integer, Boolean, Float or Long; a null value stores nothing. */
    public static void put(Context context, String key, Object object) {
        if (object == null) {
            return;
        }
        SharedPreferences.Editor editor = getSp(context).edit();
        if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other class, including String, is stored as its toString text.
            editor.putString(key, object.toString());
        }
        // apply writes to disk in the background, but a get right after put already sees the new
        // value in memory.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultObject) {
        SharedPreferences sp = getSp(context);
        if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        }
        // A null default also reaches this line, reads a String and returns null when the key is
        // unset.
        return sp.getString(key, (String) defaultObject);
    }

    public static void remove(Context context, String key) {
        getSp(context).edit().remove(key).apply();
    }

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }
}
