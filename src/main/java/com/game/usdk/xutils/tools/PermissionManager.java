/*
 * Asks for the storage and phone-state runtime permissions one at a time. Each system prompt is
 * preceded by a notice dialog, and automatic rounds are at least 48 hours apart.
 * requestPermissions finds the missing entries of PERMISSIONS, stores a timestamp and fills the
 * static queue requestPermissions. requestNextPermission then takes the head of the queue, shows
 * the notice, and issues the system request when the notice is dismissed. The chain moves on only
 * when the host passes each system result to handlePermissionResult, which reports it through the
 * callback, dequeues the next permission and calls onFinish once the queue is empty. A separate
 * map holds one-shot actions per request code, run by noticePermissionChanged.
 */
package com.game.usdk.xutils.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.text.TextUtils;
import android.view.View;

import com.game.usdk.manager.DataReportManager;
import com.game.usdk.model.TrackEventEnum;
import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.gamesdk.baselibs.utils.Logger;
import com.lanrato.h5gamessdk.manager.SQEventManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionManager {

    private static final String TAG = "PermissionManager";

    public static final int PERMISSION_REQUEST_CODE_INIT = 190;
    public static final int PERMISSION_REQUEST_CODE_DOWNLOAD_STORE = 199;
    /**
     * 48 * 60 * 60 * 1000 = 172,800,000 ms, small enough that the int arithmetic does not overflow
     * before widening to long.
     */
    public static final long PERMISSION_REQUEST_TIME_INTERVAL = 48 * 60 * 60 * 1000; //48小时

    private static PermissionManager instance;
    /**
     * Static and overwritten by every getInstance call, so permission checks, the notice dialog
     * and the timestamp store all use the most recently passed activity.
     */
    private static Activity activity;

    /**
     * The order here sets the order of the notice dialogs: storage first, then phone state,
     * because the missing list and the queue both keep it.
     */
    public static String[] PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };

    private ArrayList<String> PERMISSIONS_LACK;

    /**
     * FIFO queue of permissions still to be asked, consumed from index 0 by requestNextPermission;
     * being static, it is shared across every call.
     */
    private static final List<String> requestPermissions = new ArrayList<>();

    private boolean isForceRequestPermissions = false;

    /**
     * 权限变化后要执行的动作，按 requestCode 登记，执行一次
     */
    private final Map<Integer, Runnable> permissionChangedActions = new HashMap<>();

    private PermissionManager(Activity activity) {
        PERMISSIONS_LACK = new ArrayList<>();
        PermissionManager.activity = activity;
    }

    /**
     * Creates the single instance on first use; later calls keep that instance but still replace
     * the static activity.
     */
    public static PermissionManager getInstance(Activity mActivity) {
        if (instance == null) {
            instance = new PermissionManager(mActivity);
        }
        activity = mActivity;
        return instance;
    }

    /**
     * 初始化权限
     */
    public boolean initPermissions() {
        // Reports the full PERMISSIONS list, not just the missing ones, before deciding whether to
        // ask.
        reportRequestPermissionEvent(PERMISSIONS);
        SQEventManager.postEvent(6000, null);
        return requestPermissions();
    }

    public boolean isForceRequestPermissions() {
        return isForceRequestPermissions;
    }

    public void setForceRequestPermissions(boolean forceRequestPermissions) {
        isForceRequestPermissions = forceRequestPermissions;
    }

    /**
     * @return ，针对第一次安装只弹1次，两天后再弹也只弹1次
     */
    public boolean requestPermissions() {
        //判断权限
        PERMISSIONS_LACK.clear();
        for (String p : PERMISSIONS) {
            if (lacksPermission(p)) {
                PERMISSIONS_LACK.add(p);
            }
        }
        Logger.i("PERMISSIONS_LACK.size():" + PERMISSIONS_LACK.size());
        Logger.i("已经获取必要权限，直接上报权限结果事件，当前权限:" + PERMISSIONS_LACK.toString());

        // If nothing is missing, or the last automatic round began less than 48 hours ago, return
        // false without touching the timestamp, so the window still counts from the earlier round.
        if (PERMISSIONS_LACK.size() <= 0 || isTimeLimit()) {
            return false;
        }
        if (null == PermissionManager.activity) {
            return false;
        }
        //没有全部获取，申请权限
        Logger.i("写入权限申请时间戳：" + System.currentTimeMillis());
        // The timestamp is written before any dialog appears, so the 48-hour window starts even if
        // the user never answers.
        DBUtil.setLong(PermissionManager.activity.getApplication(), "db_usdk_game", "key_first_request_permission_time", System.currentTimeMillis());
        requestRealPermissions(PermissionManager.activity, PERMISSIONS_LACK.toArray(new String[PERMISSIONS_LACK.size()]), PERMISSION_REQUEST_CODE_INIT);

        return true;
    }

    public boolean isTimeLimit() {
        // With no activity the stored value cannot be read, so the check reports a limit and
        // requestPermissions asks nothing.
        if (null == PermissionManager.activity) {
            return true;
        }

        long preCacheTimeStamp = DBUtil.getLong(PermissionManager.activity.getApplication(), "db_usdk_game", "key_first_request_permission_time");
        long timeStampInterval = System.currentTimeMillis() - preCacheTimeStamp;
        // Example: a round stored 10 hours ago gives 36,000,000 ms, under 172,800,000, so requests
        // stay blocked; after 49 hours (176,400,000 ms) they are allowed again.
        boolean isTimeLimit = timeStampInterval < PermissionManager.PERMISSION_REQUEST_TIME_INTERVAL;
        Logger.i("读取权限申请缓存时间戳间隔：" + timeStampInterval + ",isTimeLimit:"+isTimeLimit);
        return isTimeLimit;
    }

    public boolean hasAllPermissionsGranted(@NonNull int[] grantResults) {
        // Returns false at the first DENIED entry; an empty array counts as all granted.
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * True when any given permission is missing. With no arguments it returns false.
     */
    public boolean lacksPermissions(String... permissions) {
        boolean allPermissionGrand = true;
        for (String permission : permissions) {
            // The && stops calling lacksPermission once one permission is missing, so later
            // entries are neither checked nor logged.
            allPermissionGrand = allPermissionGrand && !lacksPermission(permission);
        }
        return !allPermissionGrand;
    }

    public boolean lacksPermission(String permission) {
        return !selfPermissionGranted(activity, permission);
    }

    /**
     * True when every given permission is granted.
     */
    public boolean permissionsGrand(String... permissions) {
        boolean allPermissionGrand = true;
        for (String permission : permissions) {
            allPermissionGrand = allPermissionGrand && !lacksPermission(permission);
        }
        return allPermissionGrand;
    }

    // 权限是否已经 授权 GRANTED---授权 DINIED---拒绝
    public static boolean selfPermissionGranted(Context context, String permission) {
        // For Android < Android M, self permissions are always granted.
        boolean ret = true;
        // Before API 23 permissions are granted at install time, so ret stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // targetSdkVersion >= Android M, we can use
            // Context#checkSelfPermission
            if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
                // Apps targeting API 23 or later get the plain runtime check; older-target apps
                // fall to PermissionChecker, which also reflects permissions revoked through app
                // ops.
                ret = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
            } else {
                // targetSdkVersion < Android M, we have to use
                // PermissionChecker
                ret = PermissionChecker.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
            }
        }
        Logger.i("permission：" + permission + " granted: " + ret);
        return ret;
    }

    public void requestRealPermissions(Activity context, String[] permission, int requestCode) {
        // Appends to whatever is already queued, then starts draining with no callback;
        // handlePermissionResult supplies the callback for the later steps.
        requestPermissions.addAll(Arrays.asList(permission));
        requestRealPermissions(context, requestCode);
    }

    /**
     * 请求权限
     *
     * @param activity
     * @param requestCode
     */
    private void requestRealPermissions(Activity activity, int requestCode) {
        requestNextPermission(activity, requestCode, null);
    }

    private void requestNextPermission(Activity activity, int requestCode, OnHandlePermissionResultCallback callback) {
        // An empty queue ends the chain; onFinish fires only when a callback was passed, which the
        // first step from requestRealPermissions never does.
        if (requestPermissions.isEmpty()) {
            if (callback != null) {
                callback.onFinish();
            }
            return;
        }
        String permission = requestPermissions.remove(0);
        String strMsg = "";
        // Only the two known permissions get explanatory text; any other permission shows the
        // dialog with an empty message.
        if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE, permission)) {
            strMsg = "需要申请设备信息权限，读取AndroidId、IMEI，目的为保护帐号安全。\n拒绝或取消授权不影响使用其他服务。";
        } else if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission)) {
            strMsg = "需要申请读写储存权限，目的为实现帐号、图片的缓存和使用，图片保存与分享。\n拒绝或取消授权不影响使用其他服务。";
        }
        // The dialog is built on the static activity field, while the system request in onDismiss
        // uses the activity parameter.
        final GameUSDKNoticeDialog noticeDialog = new GameUSDKNoticeDialog(PermissionManager.activity);
        noticeDialog.show();
        noticeDialog.setTitle("");
        noticeDialog.setTitleVisible(View.GONE);
        // Title and close icon are hidden; whichever way the notice is dismissed, onDismiss issues
        // the system request.
        noticeDialog.setImageCloseVisible(View.GONE);
        noticeDialog.setNoticeMsg(strMsg);
        noticeDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                String[] myPermissions = new String[]{};
                if (TextUtils.equals(Manifest.permission.READ_PHONE_STATE, permission)) {
                    myPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};
                } else if (TextUtils.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE, permission)) {
                    // Storage asks for write and read together, so its result can list two
                    // permissions and two grant values.
                    myPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
                }
                ActivityCompat.requestPermissions(activity, myPermissions, requestCode);
            }
        });
    }


    public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] grantResults, OnHandlePermissionResultCallback callback) {
        // An empty permissions array, which the system delivers when the prompt is interrupted, is
        // dropped without dequeuing, so the chain stops there.
        if (null == permissions || permissions.length == 0) {
            return;
        }
        // Only results for code 190 advance the queue; other codes are ignored here.
        if (requestCode == PERMISSION_REQUEST_CODE_INIT) {// 获取单个权限结果回调
            String permission = permissions[0];
            if (TextUtils.equals(permission, Manifest.permission.READ_PHONE_STATE)) {
                if (null != callback) {
                    callback.onPermission(permission, grantResults[0]);
                }
                requestNextPermission(activity, requestCode, callback);
            } else if (TextUtils.equals(permission, Manifest.permission.WRITE_EXTERNAL_STORAGE) || TextUtils.equals(permission, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                if (null != callback) {
                    // Storage results report every entry, pairing each permission with the grant
                    // value at the same index.
                    for (int i = 0; i < permissions.length; i++) {
                        callback.onPermission(permissions[i], grantResults[i]);
                    }
                }
                requestNextPermission(activity, requestCode, callback);
            }
        }
    }

    /**
     * 请求权限(游戏内使用，选取下载路径，WRITE_EXTERNAL_STORAGE/READ_EXTERNAL_STORAGE)
     *
     * @param context
     * @param requestCode
     */
    public void requestStorePermissions(Activity context, int requestCode) {
        // Goes straight to the system prompt, with no notice dialog and no queue, so
        // handlePermissionResult advances nothing for it unless the code is 190.
        ActivityCompat.requestPermissions(context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
    }

    public void setOnPermissionChangedListener(int requestCode, Runnable action) {
        permissionChangedActions.put(requestCode, action);
    }

    /**
     * 权限已授权：执行为该 requestCode 登记的动作
     */
    public void noticePermissionChanged(int requestCode) {
        // remove makes the action run at most once; a later call for the same code finds nothing.
        Runnable action = permissionChangedActions.remove(requestCode);
        if (action != null) {
            action.run();
        }
    }

    /**
     * 权限事件上报
     *
     * @param permissions
     */
    public void reportRequestPermissionEvent(String[] permissions) {
        Logger.i("[Platform] => reportRequestPermissionEvent");
        // Any failure while reporting is printed and swallowed so the permission flow continues.
        try {
            DataReportManager.getInstance().reportEvent(TrackEventEnum.SDK_INVOKE_PERMISSION, Arrays.toString(permissions));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onPermission gets one call per reported result; onFinish comes once the queue is empty.
     */
    public interface OnHandlePermissionResultCallback {
        void onPermission(String permission, int grantResult);

        void onFinish();
    }
}
