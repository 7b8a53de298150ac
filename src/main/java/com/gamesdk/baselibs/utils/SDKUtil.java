/*
 * Two independent helpers: one loads a Properties file from assets, the other is a process-wide
 * check for repeated taps.
 */
package com.gamesdk.baselibs.utils;

import android.content.Context;
import android.os.SystemClock;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class SDKUtil {

    private static final long FAST_CLICK_INTERVAL = 1000;
    private static long lastClickTime = 0;

    /**
     * 读取assets下的配置文件，文件不存在时返回空配置（使用默认值）
     */
    public static Properties readPropertites(Context context, String name) {
        Properties properties = new Properties();
        try (InputStream in = context.getAssets().open(name)) {
            properties.load(in);
        } catch (IOException e) {
            // A missing or unreadable asset is only logged, and whatever was loaded is still
            // returned, so callers fall back on getProperty defaults.
            Logger.e("read " + name + " failed: " + e.getMessage());
        }
        return properties;
    }

    /**
     * 1秒内的重复点击返回true，第一次点击不算
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        // A lastClickTime of 0 means no earlier tap, so the first tap is never fast. Each call
        // resets the window, so taps at 5000 ms and then 5600 ms give false and then true.
        boolean fast = lastClickTime > 0 && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickTime = now;
        return fast;
    }
}
