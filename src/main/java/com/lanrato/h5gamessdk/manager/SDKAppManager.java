/*
 * Shared holder for the game's Context and the platform H5 base URL; SQWebDialog.page puts h5Url
 * in front of every page path.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;

/**
 * 当前游戏Activity与平台H5页面地址
 */
public class SDKAppManager {

    private static SDKAppManager instance;

    private Context context;
    /**
     * Until this is set, page URLs start with the text null.
     */
    private String h5Url;

    public static synchronized SDKAppManager getInstance() {
        if (instance == null) {
            instance = new SDKAppManager();
        }
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getH5Url() {
        return h5Url;
    }

    public void setH5Url(String h5Url) {
        this.h5Url = h5Url;
    }
}
