/*
 * Singleton holding the device details, the logged-in account and the current game role, all used
 * to build page URLs. Device fields stay null until initCellPhoneInfo runs. Login sets uid, token
 * and userName, sdkReportRoleInfo sets the role and server, and clear wipes those five fields on
 * logout but keeps the device details.
 */
package com.lanrato.h5gamessdk.model;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

/**
 * 设备信息、登录用户与游戏角色
 */
public class UserInformation {

    private static UserInformation instance;

    private String androidId;
    private String model;
    private String osVersion;
    private String uid;
    private String token;
    private String userName;
    private String roleId;
    private String serverId;

    public static synchronized UserInformation getInstance() {
        if (instance == null) {
            instance = new UserInformation();
        }
        return instance;
    }

    public void initCellPhoneInfo(Context context) {
        androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getModel() {
        return model;
    }

    public String getOsVersion() {
        return osVersion;
    }

    /**
     * Filled from the login page's Bundle, so a key the page did not return arrives as null.
     */
    public void setUser(String uid, String token, String userName) {
        this.uid = uid;
        this.token = token;
        this.userName = userName;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public void setRole(String roleId, String serverId) {
        this.roleId = roleId;
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getServerId() {
        return serverId;
    }

    public boolean isLogin() {
        // Only uid counts: with a null or empty uid the user is logged out, whatever token or role
        // is held.
        return !TextUtils.isEmpty(uid);
    }

    /**
     * 注销时清除用户与角色
     */
    public void clear() {
        uid = token = userName = roleId = serverId = null;
    }
}
