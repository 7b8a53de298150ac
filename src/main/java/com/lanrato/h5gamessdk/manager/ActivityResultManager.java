/*
 * Keeps one pending onActivityResult listener per request code and runs it once when process
 * receives that code. Registering again for a code replaces the earlier listener. process removes
 * the listener before calling it, so no listener runs twice, and codes with nothing registered are
 * ignored.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * 按requestCode登记onActivityResult监听，结果到达时执行一次
 */
public class ActivityResultManager {

    private static ActivityResultManager instance;

    private final Map<Integer, OnActivityResultListener> listeners = new HashMap<>();

    public static synchronized ActivityResultManager getInstance() {
        if (instance == null) {
            instance = new ActivityResultManager();
        }
        return instance;
    }

    public void register(int requestCode, OnActivityResultListener listener) {
        listeners.put(requestCode, listener);
    }

    public void process(int requestCode, int resultCode, Intent data) {
        OnActivityResultListener listener = listeners.remove(requestCode);
        if (listener != null) {
            listener.onActivityResult(resultCode, data);
        }
    }

    public interface OnActivityResultListener {
        void onActivityResult(int resultCode, Intent data);
    }
}
