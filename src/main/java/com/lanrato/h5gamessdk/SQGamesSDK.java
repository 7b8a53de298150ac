/*
 * Serves as the game's single entry point to the H5 SDK. Each public call stores the activity
 * where needed, drops rapid repeat taps for login and payment, and hands the work to one shared
 * SQGamesSDKImpl. Initialization first reads game.cfg to set the guest, logo, float-view, BS and
 * H5 URL modes on AccountManager and SDKAppManager, then starts the implementation. Lifecycle
 * hooks toggle whether the float view may show and forward to the implementation and to
 * third-party reporting. Permission results for the storage and camera codes either run the
 * one-shot action registered in PermissionManager or show a toast and answer the web bridge with
 * an empty value.
 */
package com.lanrato.h5gamessdk;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.game.usdk.xutils.tools.PermissionManager;
import com.lanrato.h5gamessdk.floatview.FloatViewManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.manager.ActivityResultManager;
import com.lanrato.h5gamessdk.manager.PayManager;
import com.lanrato.h5gamessdk.manager.SDKAppManager;
import com.lanrato.h5gamessdk.manager.SQEventManager;
import com.lanrato.h5gamessdk.manager.ThirdDataReportManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.web.SQWebDialog;
import com.gamesdk.baselibs.utils.CommonUtils;
import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;

import java.util.Properties;

import wendu.dsbridge.DWebView;

public class SQGamesSDK implements IGameSDK{
    public static final String TAG = SQGamesSDK.class.getSimpleName();
    /**
     * Static and created by the private constructor, so it exists once getInstance has returned.
     */
    private static SQGamesSDKImpl h5gamessdkImpl;
    private static SQGamesSDK instance = null;
    /**
     * Null until setContext runs; init, login and pay overwrite it with their activity, and
     * permission handling casts it back to Activity.
     */
    private Context context;
    private boolean isFromH5 = false;



    private SQGamesSDK() {
        h5gamessdkImpl = new SQGamesSDKImpl();
    }

    /**
     * 获取SDK单例
     */
    public static SQGamesSDK getInstance() {
        // Double-checked: the outer test skips the lock after creation, and the inner one stops
        // two threads that both saw null from each building an instance.
        if(instance == null){
            synchronized (SQGamesSDK.class) {
                if (instance == null) {
                    instance = new SQGamesSDK();
                }
            }
        }
        return instance;
    }

    /**
     * SDK初始化
     * @param activity
     * @param gameSDKCallback
     */
    public void sqSDKInit(Activity activity, BaseGameSDKCallback gameSDKCallback){
        // Must come before initSDKModel, which receives the context field rather than the
        // parameter.
        setContext(activity);
        UserInformation.getInstance().initCellPhoneInfo(activity.getApplicationContext());

        // A failure while reading the config is logged and init still proceeds; setters that ran
        // before the failure keep their values.
        try {
            initSDKModel(context);//初始化SDK模式
        } catch (Exception e) {
            Logger.e("initSDKModel failed, please check!");
            e.printStackTrace();
        }
        h5gamessdkImpl.sdkInit(activity, gameSDKCallback);
    }

    /**
     * 初始化SDK模式
     * @param context
     */
    private void initSDKModel(Context context) {
        Properties properties = SDKUtil.readPropertites(context, CONFIG_GAME_NAME);

        // Guest mode is on for any non-empty value other than "0": "1" enables it, while a missing
        // key falls back to "0".
        String hasGuestConfig = properties.getProperty(CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST, "0");
        Logger.d("parse hasGuestConfig:" + hasGuestConfig);
        AccountManager.getInstance().setGuestModel(!TextUtils.isEmpty(hasGuestConfig) && !"0".equals(hasGuestConfig));

        String hasLogoConfig = properties.getProperty(CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO, "0");
        Logger.d("parse hasLogoConfig:" + hasLogoConfig);
        String bsModel = properties.getProperty(CONFIG_KEY_SDK_CONFIG_AGREEMENT, "1");
        Logger.d("parse isBSModel:" + bsModel);
        int hasLogoResult = 0;
        // Non-numeric text such as "yes" fails to parse and leaves hasLogoResult at 0.
        try{
            hasLogoResult = Integer.parseInt(hasLogoConfig);
        }catch (Exception e){
            e.printStackTrace();
        }
        // Examples: "1" turns the logo on; "-1" turns it off and selects the no-logo-no-float
        // style; "0" sets neither.
        AccountManager.getInstance().setLogoModel(!TextUtils.isEmpty(hasLogoConfig) && hasLogoResult>0);
        AccountManager.getInstance().setNoLogoAndFloatStyle(hasLogoResult == SDK_UI_STYLE_NOLOGO_NOFLOAT);
        // BS mode is on only when the value does not match: the default "1" turns it off, and "0"
        // turns it on.
        AccountManager.getInstance().setBSModel(!bsModel.equals(SDK_UI_STYLE_BS_MODEL));
        // The H5 base URL defaults to an empty string when the key is absent.
        SDKAppManager.getInstance().setH5Url(properties.getProperty(CONFIG_KEY_SDK_CONFIG_H5_URL, ""));
    }

    /**
     * SDK登录
     * @param activity
     * @param gameSDKCallback
     */
    public void sqSDKLogin(Activity activity, BaseGameSDKCallback gameSDKCallback) {
        setContext(activity);

        // A repeated tap returns silently, so the callback is never invoked for it; the context
        // was already updated above.
        if(SDKUtil.isFastClick()){
            return;
        }
        h5gamessdkImpl.sdkLogin(activity, gameSDKCallback);
    }

    /**
     * 游戏角色信息上报
     * @param activity
     * @param params
     */
    public void sqSDKReportRoleInfo(Activity activity, Bundle params) {
        // Unlike init, login and pay, this does not update the stored context.
        h5gamessdkImpl.sdkReportRoleInfo(activity, params);
    }

    /**
     * SDK支付
     * @param activity
     * @param paramsJson
     * @param gameSDKCallback
     */
    public void sqSDKGamePay(Activity activity, String paramsJson, BaseGameSDKCallback gameSDKCallback){
        setContext(activity);

        if(SDKUtil.isFastClick()){
            return;
        }
        h5gamessdkImpl.sdkGamePay(activity, paramsJson, gameSDKCallback);
    }

    /**
     * BS模式下SDK登录页返回监听
     * @param gameSDKCallback
     */
    public void sqSDKBackLoginViewListener(BaseGameSDKCallback gameSDKCallback){
        h5gamessdkImpl.sdkBackLoginViewListener(gameSDKCallback);
    }

    /**
     * SDK注销
     * @param activity
     * @param gameSDKCallback
     */
    public void sqSDKLogout(Activity activity, BaseGameSDKCallback gameSDKCallback){
        h5gamessdkImpl.sdkLogout(activity, gameSDKCallback);
    }

    /**
     * SDK退出
     * @param activity
     * @param gameSDKCallback
     */
    public void sqSDKExit(Activity activity, BaseGameSDKCallback gameSDKCallback){
        h5gamessdkImpl.exit(activity, gameSDKCallback);
    }

    /**
     * 用户中心-打开客服，活动中心
     * @param activity
     * @param centerType
     */
    public void sqOpenUserCenter(Activity activity, int centerType){
        h5gamessdkImpl.sdkOpenUserCenter(activity, centerType);
    }

    /**
     * H5加载Url
     * @param activity
     * @param url
     * @param title，对应界面Title
     * @param params
     */
    public void sqLoadUrl(Activity activity, String url, String title, Bundle params) {
        h5gamessdkImpl.sdkLoadUrl(activity, url, title, params);
    }

    /**
     * H5绑定手机，游戏调用绑定手机
     * @param activity
     * @param gameSDKCallback
     */
    public void sqBindPhone(Activity activity, BaseGameSDKCallback gameSDKCallback) {
        h5gamessdkImpl.sqBindPhone(activity, gameSDKCallback);
    }

    /**
     * ====================== 生命周期回调============================//
     */
    public void onCreate(Activity activity) {
        h5gamessdkImpl.onCreate(activity);
    }

    public void onStart(Activity activity) {
        Logger.i( "sdk onStart ~");
        h5gamessdkImpl.onStart(activity);
    }

    public void onRestart(Activity activity) {
        Logger.i( "sdk onRestart ~");
        h5gamessdkImpl.onRestart(activity);
    }

    public void onResume(Activity activity) {
        Logger.i( "sdk onResume ~");
        // Set before delegating, so the flag is already true while the implementation's onResume
        // runs.
        FloatViewManager.getInstance().setCanShowFloat(true); //可以显示悬浮窗
        h5gamessdkImpl.onResume(activity);
        ThirdDataReportManager.getInstance(activity).onResume();
    }

    public void onPause(Activity activity) {
        Logger.i( "sdk onPause ~");
        // Cleared on pause, stop and destroy, so the float view is allowed only from onResume
        // until the next of these.
        FloatViewManager.getInstance().setCanShowFloat(false); //禁止显示悬浮窗
        h5gamessdkImpl.onPause(activity);
        ThirdDataReportManager.getInstance(activity).onPause();
    }

    public void onStop(Activity activity) {
        Logger.i( "sdk onStop ~");
        FloatViewManager.getInstance().setCanShowFloat(false); //禁止显示悬浮窗
        h5gamessdkImpl.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        FloatViewManager.getInstance().setCanShowFloat(false); //禁止显示悬浮窗
        Logger.i( "sdk onDestroy ~");
        h5gamessdkImpl.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.i( "sdk onActivityResult ~");
        // Results go to ActivityResultManager by request code rather than to the implementation.
        ActivityResultManager.getInstance().process(requestCode, resultCode, data);
    }

    public void onNewIntent(Intent intent) {
        // Only logged; the intent is not passed on.
        Logger.i( "sdk onNewIntent ~");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        Logger.i( "sdk onRequestPermissionsResult,requestCode:"+requestCode);
        // Code 10304 checks only WRITE_EXTERNAL_STORAGE, whatever the permissions array holds.
        if (requestCode == 10304) {
            // The cast assumes the stored context is an Activity.
            if (!PermissionManager.getInstance((Activity)getContext()).lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                //已授权
                PermissionManager.getInstance((Activity)getContext()).noticePermissionChanged(requestCode);
            } else {
                // On denial the registered action stays in PermissionManager's map, so a later
                // granted result with the same code can still run it.
                CommonUtils.showToast(getContext(), "请开启手机存储权限后重试");
                //返回消息
                DWebView.onReceiveNullValue();
            }
        } else if (requestCode == SQWebDialog.REQUEST_CODE_STORE_PERMISSION && permissions.length > 0) {
            // Only the first permission entry decides which branch runs; an empty (cancelled)
            // result skips it.
            if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permissions[0]) ||
                    TextUtils.equals(Manifest.permission.READ_EXTERNAL_STORAGE, permissions[0])) {
                // 请求存储权限回调
                if (!PermissionManager.getInstance((Activity)getContext()).lacksPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    //已授权
                    PermissionManager.getInstance((Activity)getContext()).noticePermissionChanged(requestCode);
                } else {
                    // Either storage permission as the first entry leads to the
                    // WRITE_EXTERNAL_STORAGE check.
                    CommonUtils.showToast(getContext(), "请开启手机存储权限后重试");
                    //返回消息
                    DWebView.onReceiveNullValue();
                }
            } else if (TextUtils.equals(Manifest.permission.CAMERA, permissions[0])) {
                // 请求相机权限回调
                if (!PermissionManager.getInstance((Activity)getContext()).lacksPermission(Manifest.permission.CAMERA)) {
                    //已授权
                    PermissionManager.getInstance((Activity)getContext()).noticePermissionChanged(requestCode);
                } else {
                    // Same pattern for the camera: the action runs once on grant; otherwise the
                    // web side receives an empty value.
                    CommonUtils.showToast(getContext(), "请开启相机权限后重试");
                    //返回消息
                    DWebView.onReceiveNullValue();
                }
            }
        }
        // Runs for every request code and result, including ones the branches above ignore or
        // whose array is empty.
        ThirdDataReportManager.getInstance(getContext()).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void displayFloatView(Activity activity) {
        h5gamessdkImpl.displayFloatView(activity);
    }

    public void hideFloatView(Activity activity) {
        h5gamessdkImpl.hideFloatView(activity);
    }

    /**
     * set context
     * @param context
     */
    public void setContext(Context context) {
        // SDKAppManager receives the same context, so both copies stay in step.
        this.context = context;
        SDKAppManager.getInstance().setContext(context);
    }

    public Context getContext() {
        return context;
    }

    public boolean isFromH5() {
        return isFromH5;
    }

    /**
     * 是否由H5游戏传递而来的初始化
     * @param fromH5
     */
    public void setFromH5(boolean fromH5){
        isFromH5 = fromH5;
        // PayManager keeps its own copy of the flag, set here at the same time.
        PayManager.getInstance().setFromH5(fromH5);
    }

    public void addEventCallback(SQEventManager.EventCallback callback){
        // Registers with SQEventManager, the same class that PermissionManager.initPermissions
        // posts event 6000 to.
        SQEventManager.addEventCallback(callback);
    }


}
