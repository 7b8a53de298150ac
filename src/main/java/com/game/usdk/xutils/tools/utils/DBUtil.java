/*
 * Reads and writes long values in a private SharedPreferences file named by db, and apply() saves
 * them asynchronously.
 */
package com.game.usdk.xutils.tools.utils;

import android.content.Context;

/**
 * SharedPreferences存取，db为文件名
 */
public class DBUtil {

    public static void setLong(Context context, String db, String key, long value) {
        context.getSharedPreferences(db, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }

    public static long getLong(Context context, String db, String key) {
        // A key that was never written reads as 0.
        return context.getSharedPreferences(db, Context.MODE_PRIVATE).getLong(key, 0);
    }
}
