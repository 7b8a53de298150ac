/*
 * Implements the SDK entry points by opening platform H5 pages in SQWebDialog and passing their
 * results on to the game's BaseGameSDKCallback. Shared singletons carry state between calls.
 * sdkInit sets the flag that sdkLogin checks. A successful login stores uid and token in
 * UserInformation, and pay, logout and bind-phone refuse to run until UserInformation reports a
 * login. sdkReportRoleInfo stores the role and server that PayManager later appends to the pay
 * URL. The lifecycle hooks pause, resume or dismiss whichever SQWebDialog is currently started.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.TrackEventEnum;
import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.web.SQWebDialog;

/**
 * SDK各接口的实现，页面由平台H5提供，在SQWebDialog中打开
 */
class SQGamesSDKImpl {

    /** 用户中心类型1/2/3对应的页面 */
    private static final String[] USER_CENTER_PAGES = {"/user", "/gift", "/service"};

    /**
     * Set only by sdkInit and never reset, not even on logout.
     */
    private boolean initialized = false;

    public void sdkInit(Activity activity, BaseGameSDKCallback callback) {
        initialized = true;
        callback.onSuccess(new Bundle());
    }

    public void sdkLogin(Activity activity, final BaseGameSDKCallback callback) {
        if (!initialized) {
            callback.onFail(-1, "请先初始化SDK");
            return;
        }
        AccountManager account = AccountManager.getInstance();
        UserInformation user = UserInformation.getInstance();
        // The login URL carries the AccountManager mode flags as 1 or 0, plus the device values
        // that initCellPhoneInfo stored in UserInformation.
        String url = SQWebDialog.page("/login")
                .appendQueryParameter("guest", account.isGuestModel() ? "1" : "0")
                .appendQueryParameter("logo", account.isLogoModel() ? "1" : "0")
                .appendQueryParameter("bs", account.isBSModel() ? "1" : "0")
                .appendQueryParameter("device", user.getAndroidId())
                .appendQueryParameter("model", user.getModel())
                .appendQueryParameter("os", user.getOsVersion())
                .build().toString();
        new SQWebDialog(activity, url, null, new BaseGameSDKCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // The page's uid, token and userName become the logged-in user, and a non-empty
                // uid makes isLogin true. The same Bundle then goes to the game.
                UserInformation.getInstance().setUser(bundle.getString("uid"), bundle.getString("token"), bundle.getString("userName"));
                callback.onSuccess(bundle);
            }

            @Override
            public void onFail(int code, String msg) {
                // BS模式下登录页返回交给游戏的返回监听
                BaseGameSDKCallback backListener = AccountManager.getInstance().getBackLoginViewListener();
                // Only a cancel in BS mode with a registered back listener is diverted. For
                // example, code -2 with bsModel true and a listener set calls
                // backListener.onSuccess, and the login callback never hears back. Any other
                // failure, or a cancel with no listener, goes to the login callback.
                if (code == SQWebDialog.CODE_CANCEL && AccountManager.getInstance().isBSModel() && backListener != null) {
                    backListener.onSuccess(new Bundle());
                } else {
                    callback.onFail(code, msg);
                }
            }
        }).show();
    }

    public void sdkBackLoginViewListener(BaseGameSDKCallback callback) {
        // Kept in AccountManager and consulted only when the login page is cancelled in BS mode.
        AccountManager.getInstance().setBackLoginViewListener(callback);
    }

    public void sdkReportRoleInfo(Activity activity, Bundle params) {
        // A null params reads as an empty roleId, so the early return below handles it before
        // params is dereferenced.
        String roleId = params == null ? null : params.getString(IGameSDK.ROLEID);
        if (!UserInformation.getInstance().isLogin() || TextUtils.isEmpty(roleId)) {
            Logger.e("sdkReportRoleInfo: 未登录或roleId为空");
            return;
        }
        // PayManager appends this stored role and server as roleId and serverId.
        UserInformation.getInstance().setRole(roleId, params.getString(IGameSDK.SERVERID));
        // Bundle.getInt yields 0 when the data type key is absent.
        DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_REPORT_ROLE_INFO,
                "dataType=" + params.getInt(IGameSDK.DATATYPE) + " " + params);
    }

    public void sdkGamePay(Activity activity, String paramsJson, BaseGameSDKCallback callback) {
        if (needLogin(callback)) {
            return;
        }
        PayManager.getInstance().pay(activity, paramsJson, callback);
    }

    public void sdkLogout(Activity activity, BaseGameSDKCallback callback) {
        if (needLogin(callback)) {
            return;
        }
        // Logout only clears the user and role in memory and removes the float button; no page is
        // opened.
        UserInformation.getInstance().clear();
        FloatViewManager.getInstance().hide();
        callback.onSuccess(new Bundle());
    }

    public void exit(Activity activity, final BaseGameSDKCallback callback) {
        // Both buttons answer through the callback. Dismissing the dialog any other way, such as
        // with the back key, calls neither.
        new AlertDialog.Builder(activity)
                .setMessage("确定退出游戏？")
                .setPositiveButton("退出", (dialog, which) -> callback.onSuccess(new Bundle()))
                .setNegativeButton("取消", (dialog, which) -> callback.onFail(-1, "取消退出"))
                .show();
    }

    public void sdkOpenUserCenter(Activity activity, int centerType) {
        // centerType must lie between USER and SERVICE inclusive. Subtracting USER turns it into
        // an index, so the constants must be consecutive; for example, with USER as 1, type 3
        // picks index 2, the service page.
        if (centerType < IGameSDK.USER_CENTER_TYPE_USER || centerType > IGameSDK.USER_CENTER_TYPE_SERVICE) {
            Logger.e("sdkOpenUserCenter: unknown centerType " + centerType);
            return;
        }
        openUserPage(activity, USER_CENTER_PAGES[centerType - IGameSDK.USER_CENTER_TYPE_USER], null);
    }

    public void sdkLoadUrl(Activity activity, String url, String title, Bundle params) {
        if (TextUtils.isEmpty(url)) {
            Logger.e("sdkLoadUrl: url为空");
            return;
        }
        // Each params entry is appended through String.valueOf, so a null value becomes the text
        // null. Query parameters already in url are kept.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        if (params != null) {
            for (String key : params.keySet()) {
                builder.appendQueryParameter(key, String.valueOf(params.get(key)));
            }
        }
        new SQWebDialog(activity, builder.build().toString(), title, null).show();
    }

    public void sqBindPhone(Activity activity, BaseGameSDKCallback callback) {
        if (needLogin(callback)) {
            return;
        }
        openUserPage(activity, "/bindphone", callback);
    }

    // 生命周期
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    /**
     * Only the dialog between its onStart and onStop is resumed or paused.
     */
    public void onResume(Activity activity) {
        SQWebDialog dialog = SQWebDialog.getCurrent();
        if (dialog != null) {
            dialog.getWebView().onResume();
        }
    }

    public void onPause(Activity activity) {
        SQWebDialog dialog = SQWebDialog.getCurrent();
        if (dialog != null) {
            dialog.getWebView().onPause();
        }
    }

    public void onStop(Activity activity) {
    }

    /**
     * dismiss, unlike cancel, does not report anything to the page's callback.
     */
    public void onDestroy(Activity activity) {
        SQWebDialog dialog = SQWebDialog.getCurrent();
        if (dialog != null) {
            dialog.dismiss();
        }
        FloatViewManager.getInstance().hide();
    }

    public void displayFloatView(Activity activity) {
        FloatViewManager.getInstance().show(activity);
    }

    public void hideFloatView(Activity activity) {
        FloatViewManager.getInstance().hide();
    }

    /**
     * When nobody is logged in, fails the callback with -1 and returns true, so the caller just
     * returns.
     */
    private boolean needLogin(BaseGameSDKCallback callback) {
        if (UserInformation.getInstance().isLogin()) {
            return false;
        }
        callback.onFail(-1, "请先登录");
        return true;
    }

    /**
     * 带uid、token打开平台用户页面
     */
    private void openUserPage(Activity activity, String path, BaseGameSDKCallback callback) {
        UserInformation user = UserInformation.getInstance();
        String url = SQWebDialog.page(path)
                .appendQueryParameter("uid", user.getUid())
                .appendQueryParameter("token", user.getToken())
                .build().toString();
        new SQWebDialog(activity, url, null, callback).show();
    }
}
