/*
 * Holds the account display modes and the BS-mode login back listener in one shared singleton with
 * plain getters and setters. Flags default to false and the listener to null until something sets
 * them. SQGamesSDKImpl writes the flags into the login URL, FloatViewManager checks
 * noLogoAndFloatStyle before showing, and a cancelled login reads bsModel together with the
 * listener.
 */
package com.lanrato.h5gamessdk.manager;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;

/**
 * 账号相关模式（由game.cfg决定）与BS模式下登录页返回监听
 */
public class AccountManager {

    private static AccountManager instance;

    private boolean guestModel;
    private boolean logoModel;
    private boolean noLogoAndFloatStyle;
    private boolean bsModel;
    /**
     * Registered by sdkBackLoginViewListener. While it is null, a cancelled BS login is reported
     * to the login callback instead.
     */
    private BaseGameSDKCallback backLoginViewListener;

    public static synchronized AccountManager getInstance() {
        if (instance == null) {
            instance = new AccountManager();
        }
        return instance;
    }

    public boolean isGuestModel() {
        return guestModel;
    }

    public void setGuestModel(boolean guestModel) {
        this.guestModel = guestModel;
    }

    public boolean isLogoModel() {
        return logoModel;
    }

    public void setLogoModel(boolean logoModel) {
        this.logoModel = logoModel;
    }

    public boolean isNoLogoAndFloatStyle() {
        return noLogoAndFloatStyle;
    }

    public void setNoLogoAndFloatStyle(boolean noLogoAndFloatStyle) {
        this.noLogoAndFloatStyle = noLogoAndFloatStyle;
    }

    public boolean isBSModel() {
        return bsModel;
    }

    public void setBSModel(boolean bsModel) {
        this.bsModel = bsModel;
    }

    public BaseGameSDKCallback getBackLoginViewListener() {
        return backLoginViewListener;
    }

    public void setBackLoginViewListener(BaseGameSDKCallback backLoginViewListener) {
        this.backLoginViewListener = backLoginViewListener;
    }
}
