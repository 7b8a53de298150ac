/*
 * Result callback for SDK calls: onSuccess receives a Bundle, onFail a code and a message.
 */
package com.lanrato.h5gamessdk;

import android.os.Bundle;

/**
 * SDK接口回调
 */
public abstract class BaseGameSDKCallback {

    public abstract void onSuccess(Bundle bundle);

    public abstract void onFail(int code, String msg);
}
