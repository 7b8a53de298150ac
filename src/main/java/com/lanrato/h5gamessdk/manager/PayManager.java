/*
 * Opens the platform pay page in SQWebDialog, with the game's JSON order fields plus uid, role,
 * server and the fromH5 flag as query parameters. The dialog delivers the result: code 0 from the
 * page is success, while any other code, or closing the page, is failure.
 */
package com.lanrato.h5gamessdk.manager;

import android.app.Activity;
import android.net.Uri;

import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.web.SQWebDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * 支付：打开平台H5支付页，页面返回code 0才算支付成功，关闭页面即未支付
 */
public class PayManager {

    private static PayManager instance;

    /**
     * Sent as from_h5=1 or 0 on every later payment until setFromH5 changes it.
     */
    private boolean fromH5 = false;

    public static synchronized PayManager getInstance() {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void setFromH5(boolean fromH5) {
        this.fromH5 = fromH5;
    }

    public void pay(Activity activity, String paramsJson, BaseGameSDKCallback callback) {
        JSONObject params;
        try {
            params = new JSONObject(paramsJson);
        } catch (JSONException | NullPointerException e) {
            callback.onFail(-1, "支付参数错误");
            return;
        }
        Uri.Builder builder = SQWebDialog.page("/pay");
        for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
            String key = keys.next();
            // optString turns numbers into text, so {"money":6} becomes money=6.
            builder.appendQueryParameter(key, params.optString(key));
        }
        UserInformation user = UserInformation.getInstance();
        builder.appendQueryParameter("uid", user.getUid())
                .appendQueryParameter("roleId", user.getRoleId())
                .appendQueryParameter("serverId", user.getServerId())
                .appendQueryParameter("from_h5", fromH5 ? "1" : "0");
        new SQWebDialog(activity, builder.build().toString(), null, callback).show();
    }
}
