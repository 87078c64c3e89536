package com.tallavex.virtualmakeovertool.utils;

import android.util.Log;

/**
 * The app's logger. Tallavex switches it on with L.initLogs(isDebug()), so release builds log
 * nothing. The values given to d and e are joined with spaces, so a call such as
 * L.d("count", 3) logs "count 3".
 */
public class L {

    private static final String TAG = "Tallavex";
    private static boolean enabled;

    public static void initLogs(boolean isDebug) {
        enabled = isDebug;
    }

    public static void d(Object... values) {
        if (enabled) {
            Log.d(TAG, join(values));
        }
    }

    public static void e(Object... values) {
        if (enabled) {
            Log.e(TAG, join(values));
        }
    }

    public static void wtf(Throwable throwable) {
        if (enabled) {
            Log.e(TAG, String.valueOf(throwable), throwable);
        }
    }

    private static String join(Object[] values) {
        StringBuilder text = new StringBuilder();
        for (Object value : values) {
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(value);
        }
        return text.toString();
    }
}
