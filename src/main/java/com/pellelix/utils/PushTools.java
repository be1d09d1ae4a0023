/*
 * Stores and reads boolean push settings, such as whether push was initialised or enabled, in a
 * private SharedPreferences file named by TAG.
 */
package com.pellelix.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PushTools {
    private final static String TAG = "TERMINUS_PUSH_SETTING";
    public final static String PUSH_SETTING_PUSH_INIT = "alreadyInit";
    public final static String PUSH_SETTING_PUSH_ENABLE = "PUSH_ENABLE";

    public static void pushOptionSetting(Context context, String key, boolean value) {
        // Using the application context opens the same preferences file whichever context is
        // passed. commit writes synchronously before returning.
        SharedPreferences sharePreferences = context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        sharePreferences.edit().putBoolean(key, value).commit();
    }

    public static boolean pushSettingValueForKey(Context context, String key, boolean defValue) {
        SharedPreferences sharePreferences = context.getApplicationContext().getSharedPreferences(TAG, Context.MODE_PRIVATE);
        // defValue is returned when the key has never been written.
        return sharePreferences.getBoolean(key, defValue);
    }
}
