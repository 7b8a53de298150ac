/*
 * Shows platform pages full screen in a WebView dialog and turns the page's result into at most
 * one callback. The page calls sdk.onResult with JSON. JsApi moves to the UI thread, copies each
 * key into a Bundle as text and hands it to answer, which dismisses the dialog and clears the
 * callback before firing it. A file input on the page goes through onShowFileChooser: it asks for
 * storage if needed, then starts a GET_CONTENT picker whose result comes back through
 * ActivityResultManager. The static current field lets activity lifecycle hooks reach the started
 * dialog.
 */
package com.lanrato.h5gamessdk.web;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.game.usdk.xutils.tools.PermissionManager;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

import wendu.dsbridge.DWebView;

/**
 * 全屏H5页面（登录、支付、用户中心等）。页面通过 sdk.onResult(json) 返回结果：
 * code 0 回调 onSuccess，其他 onFail；未返回结果就关闭页面回调 onFail(CODE_CANCEL)
 */
public class SQWebDialog extends Dialog {

    public static final int CODE_CANCEL = -2;
    /**
     * Request codes shared with the activity's permission and result routing; they must differ
     * from any codes the game uses itself.
     */
    public static final int REQUEST_CODE_STORE_PERMISSION = 10303;
    public static final int REQUEST_CODE_FILE_CHOOSER = 10305;

    /**
     * Cleared in onStop only while it still points at this dialog, so a newer dialog started
     * before an older one stops stays current.
     */
    private static SQWebDialog current;

    private final Activity activity;
    private final DWebView webView;
    /**
     * Not final, because answer clears it so that only one delivery can happen.
     */
    private BaseGameSDKCallback callback;

    public SQWebDialog(Activity activity, String url, String title, BaseGameSDKCallback callback) {
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        this.activity = activity;
        this.callback = callback;
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        if (!TextUtils.isEmpty(title)) {
            TextView tvTitle = new TextView(activity);
            tvTitle.setText(title);
            root.addView(tvTitle);
        }
        webView = new DWebView(activity);
        webView.addJavascriptObject(new JsApi(), "sdk");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
                // DWebView holds this statically until onReceiveValue or onReceiveNullValue
                // answers it.
                DWebView.setFilePathCallback(filePathCallback);
                PermissionManager permissionManager = PermissionManager.getInstance(SQWebDialog.this.activity);
                if (permissionManager.lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    // 先申请存储权限，授权后（SQGamesSDK.onRequestPermissionsResult）再打开选择器
                    permissionManager.setOnPermissionChangedListener(REQUEST_CODE_STORE_PERMISSION, SQWebDialog.this::openFileChooser);
                    permissionManager.requestStorePermissions(SQWebDialog.this.activity, REQUEST_CODE_STORE_PERMISSION);
                } else {
                    SQWebDialog.this.openFileChooser();
                }
                return true;
            }
        });
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);
        webView.loadUrl(url);
    }

    /**
     * 平台H5页面地址：game.cfg中的SDK_CONFIG_H5_URL + path
     */
    public static Uri.Builder page(String path) {
        // Plain string concatenation, so only one of h5Url and path should supply the slash; for
        // example, a base ending in /h5 plus /user gives /h5/user.
        return Uri.parse(SDKAppManager.getInstance().getH5Url() + path).buildUpon();
    }

    /**
     * 当前打开的页面，没有时为null
     */
    public static SQWebDialog getCurrent() {
        return current;
    }

    public DWebView getWebView() {
        return webView;
    }

    @Override
    protected void onStart() {
        super.onStart();
        current = this;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (current == this) {
            current = null;
        }
    }

    @Override
    public void cancel() {
        super.cancel();
        // The back key reaches this through Dialog. super.cancel has already dismissed the dialog,
        // so answer only reports CODE_CANCEL, and reports nothing if a result arrived earlier.
        answer(CODE_CANCEL, "取消", null);
    }

    private void openFileChooser() {
        // Registered before the picker starts, so its later result finds the listener. A cancel or
        // empty data answers the page with null.
        ActivityResultManager.getInstance().register(REQUEST_CODE_FILE_CHOOSER, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK && data != null && data.getData() != null) {
                DWebView.onReceiveValue(new Uri[]{data.getData()});
            } else {
                DWebView.onReceiveNullValue();
            }
        });
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).addCategory(Intent.CATEGORY_OPENABLE).setType("*/*");
        activity.startActivityForResult(intent, REQUEST_CODE_FILE_CHOOSER);
    }

    /**
     * 关闭页面并回调一次
     */
    private void answer(int code, String msg, Bundle bundle) {
        dismiss();
        // Cleared before the callback runs, so a cancel or a second onResult during or after it
        // finds null and stops.
        BaseGameSDKCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        if (code == 0) {
            cb.onSuccess(bundle);
        } else {
            cb.onFail(code, msg);
        }
    }

    /**
     * 页面JS对象 sdk
     */
    public class JsApi {

        @JavascriptInterface
        public void onResult(final String json) {
            // JavascriptInterface calls arrive on a WebView background thread, while dismissing
            // and callbacks need the UI thread.
            activity.runOnUiThread(() -> {
                Bundle bundle = new Bundle();
                try {
                    JSONObject result = new JSONObject(json);
                    for (Iterator<String> keys = result.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        bundle.putString(key, result.optString(key));
                    }
                    // A missing code defaults to -1, so only an explicit 0 succeeds. For example,
                    // {"code":0,"uid":"7"} gives onSuccess with code and uid stored as strings.
                    answer(result.optInt("code", -1), result.optString("msg"), bundle);
                } catch (JSONException e) {
                    // Invalid JSON still closes the page and fails with -1.
                    answer(-1, "页面返回格式错误", null);
                }
            });
        }
    }
}
