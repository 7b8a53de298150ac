/*
 * Declares the SDK's public contract: shared constants for role-data codes, config keys and UI
 * styles, plus the Activity lifecycle and result hooks a host activity forwards to the SDK.
 * SQGamesSDK implements it, reading the SDK_CONFIG_ keys from the game.cfg properties file and
 * passing the lifecycle calls on to its own managers. onRequestPermissionsResult takes no
 * Activity, so an implementation must rely on a context it stored earlier.
 */
package com.lanrato.h5gamessdk;

import android.app.Activity;
import android.content.Intent;

/**
 * Fields in this interface are implicitly public static final, whether or not those modifiers are
 * written.
 */
public interface IGameSDK {

    /**
     * Values for the centerType argument of sqOpenUserCenter.
     */
    int USER_CENTER_TYPE_USER = 1;
    int USER_CENTER_TYPE_GIFT = 2;
    int USER_CENTER_TYPE_SERVICE = 3;

    public  final static String ROLEID ="roleId";
    public  final static String ROLENAME ="roleName";
    public  final static String ROLELEVEL = "roleLevel";
    public  final static String SERVERID = "serverId";
    public  final static String SERVERNAME = "serverName";
    public  final static String VIPLEVEL = "vipLevel";
    public  final static String BALANCE = "balance";
    public  final static String DATATYPE = "dataType";
    public  final static String EXTDATA = "extData";

    public final static int DATA_TYPE_PRE_ENTER_GAME = 1000;
    public final static int DATA_TYPE_SERVER_INFO = 1001;
    /**
     * Shares the value 1001 with DATA_TYPE_SERVER_INFO, so a receiver comparing ints cannot tell
     * the two apart.
     */
    @Deprecated
    public final static int DATA_TYPE_PRE_CREATE_ROLE = 1001;
    public final static int DATA_TYPE_CREATE_ROLE = 1002;
    public final static int DATA_TYPE_ENTER_GAME = 1003;
    /**
     * The custom-event code 3000 lies outside the 1000 to 1004 range used by the role-data codes
     * above.
     */
    public final static int DATA_TYPE_ROLE_UPDATE = 1004;

    /**
     * 扩展数据上报-用户自定义的事件统计上报
     */
    public final static int DATA_TYPE_CUSTOM_EVENT = 3000;


    /**
     * 以下为SDK管理文件中配置新增信息
     */
    public static final String CONFIG_KEY_SDK_CONFIG_AGREEMENT = "SDK_CONFIG_AGREEMENT";
    public static final String CONFIG_KEY_SDK_CONFIG_LOGIN_GUEST = "SDK_CONFIG_LOGIN_GUEST";//游客登录（String类型，配置是否包含游客模式选项入口，值为0或1）
    public static final String CONFIG_KEY_SDK_CONFIG_SDK_HASLOGO = "SDK_CONFIG_HASLOGO";//SDK自有Logo展示控制
    public static final String CONFIG_KEY_SDK_CONFIG_ROI = "SDK_CONFIG_ROI";// 配置是否统计PURCHASE事件
    public static final String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_IS_SHOW = "SDK_CONFIG_FLOATVIEW_IS_SHOW";// 配置是否显示悬浮窗（String类型）
    public static final String CONFIG_KEY_SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT = "SDK_CONFIG_FLOATVIEW_VERTICAL_PERSENT";// 配置悬浮窗显示位置（String类型），百分比
    public static final String CONFIG_KEY_SDK_CONFIG_GDT_ACTIVE_TEST = "SDK_CONFIG_GDT_ACTIVE_TEST";// 广点通活动上报配置开关（String类型）
    public static final String CONFIG_KEY_SDK_CONFIG_H5_URL = "SDK_CONFIG_H5_URL";// 平台H5页面的基础地址

    /**
     * SQGamesSDK parses SDK_CONFIG_HASLOGO as an int: a value above 0 turns the logo on, exactly
     * -1 selects no logo and no float view, and 0 or unparsable text leaves both off.
     */
    public final static int SDK_UI_STYLE_NOLOGO_NOFLOAT = -1;
    public final static int SDK_UI_STYLE_NOLOGO = 0;
    public final static int SDK_UI_STYLE_HASLOGO = 1;
    /**
     * Compared with the SDK_CONFIG_AGREEMENT value; BS mode is switched on only when that value
     * differs from "1", and the default is "1".
     */
    public final static String SDK_UI_STYLE_BS_MODEL = "1";


    /**
     * 以下为渠道管理文件中配置新增信息
     */
    //GDT配置信息
    public static final String CONFIG_KEY_GDT_ACTION_ID = "GDT_ACTION_ID";
    public static final String CONFIG_KEY_GDT_SECRET_KEY = "GDT_SECRET_KEY";

    //友盟推送-- 应用分配的AppKey,AppMasterSecret
    public static final String CONFIG_KEY_UMENG_PUSH_APPKEY = "UMENG_PUSH_APPKEY";
    public static final String CONFIG_KEY_UMENG_PUSH_SECRET = "UMENG_PUSH_SECRET";

    //友盟统计--应用分配的AppKey,AppMasterSecret
    public static final String CONFIG_KEY_UMENG_ANALYSIS_APPKEY = "UMENG_ANALYSIS_APPKEY";
    public static final String CONFIG_KEY_UMENG_ANALYSIS_SECRET = "UMENG_ANALYSIS_SECRET";

    //配置小米push的AppId、AppKey
    public static final String CONFIG_KEY_MI_PUSH_APPID = "MI_PUSH_APPID";
    public static final String CONFIG_KEY_MI_PUSH_APPKEY = "MI_PUSH_APPKEY";

    //微信支付开放平台应用标识---H5微信原生支付
    public static final String CONFIG_KEY_WX_PAY_APPID = "WX_PAY_APPID";

    //游戏状态上报 通知时间间隔
    public static final String CONFIG_KEY_SDK_CONFIG_PUSH_TIME_INTERVAL = "SDK_CONFIG_PUSH_TIME_INTERVAL";

    //配置文件名称
    public static final String CONFIG_GAME_NAME = "game.cfg";
    /**
     * SQGamesSDK loads CONFIG_GAME_NAME with SDKUtil.readPropertites, and each key it reads from
     * it falls back to a default when missing.
     */
    public static final String CONFIG_CHANNEL_NAME = "channel.cfg";

    //SDK版本号
    public static final String SDK_VERSION = "3.23.4";


    /**
     * onCreate
     */
    void onCreate(Activity activity);
    /**
     * onStart
     */
    void onStart(Activity activity);
    /**
     * onRestart
     */
    void onRestart(Activity activity);
    /**
     * onResume
     */
    void onResume(Activity activity);
    /**
     * onPause
     */
    void onPause(Activity activity);
    /**
     * onStop
     */
    void onStop(Activity activity);
    /**
     * onDestroy
     */
    void onDestroy(Activity activity);
    /**
     * onActivityResult
     */
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
    /**
     * onNewIntent
     */
    void onNewIntent(Intent intent);
    /**
     * onRequestPermissionsResult
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
