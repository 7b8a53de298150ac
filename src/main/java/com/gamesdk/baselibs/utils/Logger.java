/*
 * Sends info, debug and error messages to android.util.Log under the single tag H5GamesSDK.
 */
package com.gamesdk.baselibs.utils;

import android.util.Log;

/**
 * SDK日志，统一TAG
 */
public class Logger {

    private static final String TAG = "H5GamesSDK";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
