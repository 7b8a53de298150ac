/*
 * Logs activity resume, pause and permission-result events, tagged with the GDT action ID from the
 * channel config in assets. The ID is read once, using the context passed to the first getInstance
 * call, and contexts passed later are ignored. If the file or the key is missing, the ID is empty
 * and every call logs nothing.
 */
package com.lanrato.h5gamessdk.manager;

import android.content.Context;
import android.text.TextUtils;

import com.gamesdk.baselibs.utils.Logger;
import com.gamesdk.baselibs.utils.SDKUtil;
import com.lanrato.h5gamessdk.IGameSDK;

import java.util.Arrays;

/**
 * 渠道广告SDK（广点通）上报。Stand-in: the channels' ad SDKs are not part of this project, so what
 * would be passed to them is only logged, and only when channel.cfg gives GDT_ACTION_ID.
 */
public class ThirdDataReportManager {

    private static ThirdDataReportManager instance;

    private final String gdtActionId;

    private ThirdDataReportManager(Context context) {
        gdtActionId = SDKUtil.readPropertites(context, IGameSDK.CONFIG_CHANNEL_NAME).getProperty(IGameSDK.CONFIG_KEY_GDT_ACTION_ID, "");
    }

    public static synchronized ThirdDataReportManager getInstance(Context context) {
        if (instance == null) {
            instance = new ThirdDataReportManager(context);
        }
        return instance;
    }

    public void onResume() {
        report("onResume");
    }

    public void onPause() {
        report("onPause");
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Arrays.toString prints each array's contents, for example [a, b] and [0, -1].
        report("onRequestPermissionsResult " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    private void report(String event) {
        if (!TextUtils.isEmpty(gdtActionId)) {
            Logger.i("[GDT " + gdtActionId + "] " + event);
        }
    }
}
