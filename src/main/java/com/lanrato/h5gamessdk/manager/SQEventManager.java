/*
 * Sends each event to every registered callback, in registration order, on the caller's thread.
 * The copy-on-write list lets a callback register during a post, but it misses that post. A
 * callback added twice is called twice.
 */
package com.lanrato.h5gamessdk.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * SDK事件分发给游戏登记的回调（如6000：开始申请权限）
 */
public class SQEventManager {

    private static final List<EventCallback> callbacks = new CopyOnWriteArrayList<>();

    public static void addEventCallback(EventCallback callback) {
        callbacks.add(callback);
    }

    public static void postEvent(int eventId, Object data) {
        for (EventCallback callback : callbacks) {
            callback.onEvent(eventId, data);
        }
    }

    public interface EventCallback {
        void onEvent(int eventId, Object data);
    }
}
