/*
 * Robolectric tests that drive PermissionManager, the file input of SQWebDialog and the SDK
 * lifecycle hooks, using the activity and sdk from SdkTestBase. Permission tests answer each
 * notice dialog by dismissing it, idling the main looper so the queued system request is made, and
 * feeding the recorded request back as a result. File-input tests call the page's WebChromeClient
 * directly and collect in chosen whatever the page's callback receives. The lifecycle test checks
 * that pause, resume and destroy reach the float button, the current page's WebView and the
 * channel report log.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.game.usdk.weidget.GameUSDKNoticeDialog;
import com.game.usdk.xutils.tools.PermissionManager;
import com.game.usdk.xutils.tools.utils.DBUtil;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.web.SQWebDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class PermissionAndLifecycleTest extends SdkTestBase {

    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String PHONE = Manifest.permission.READ_PHONE_STATE;

    /**
     * Records, in order, each permission the callback saw and then the finish marker.
     */
    private final List<String> results = new ArrayList<>();
    private final PermissionManager.OnHandlePermissionResultCallback resultCallback = new PermissionManager.OnHandlePermissionResultCallback() {
        public void onPermission(String permission, int grantResult) { results.add(permission); }
        public void onFinish() { results.add("finish"); }
    };

    /** the player reads each notice, the system answers each request; returns how many notices */
    private int answerNotices(PermissionManager manager) {
        int notices = 0;
        // Loops while the newest dialog is a showing notice; once the last request is answered no
        // new notice appears and the loop ends.
        for (Dialog d = ShadowDialog.getLatestDialog(); d instanceof GameUSDKNoticeDialog && d.isShowing(); d = ShadowDialog.getLatestDialog()) {
            notices++;
            d.dismiss();
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // new int[n] is all zeros, which is PERMISSION_GRANTED, so every requested permission
            // is reported as granted.
            manager.handlePermissionResult(activity, request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length], resultCallback);
        }
        return notices;
    }

    @Test
    public void initPermissionsPostsEventAndNoticesThenWaits48Hours() {
        List<Integer> events = new ArrayList<>();
        sdk.addEventCallback((eventId, data) -> events.add(eventId));
        PermissionManager manager = PermissionManager.getInstance(activity);
        // The first call returns true, posts event 6000 to registered callbacks and logs
        // SDK_INVOKE_PERMISSION through DataReportManager.
        assertTrue(manager.initPermissions());
        assertTrue(events.contains(6000));
        assertTrue(ShadowLog.getLogsForTag("H5GamesSDK").stream().anyMatch(l -> l.msg.contains("SDK_INVOKE_PERMISSION")));

        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PermissionManager.PERMISSION_REQUEST_CODE_INIT, request.requestCode);
        // Init asks for write and read storage together under the init request code.
        assertArrayEquals(new String[]{WRITE, READ}, request.requestedPermissions);

        // An immediate repeat returns false, because the 48-hour wait named in the test has not
        // passed.
        assertFalse(manager.initPermissions());
    }

    @Test
    public void permissionQueueAsksEachMissingPermissionOnceThenFinishes() {
        PermissionManager manager = PermissionManager.getInstance(activity);
        manager.requestPermissions();
        // Two notices cover three permissions, so at least one request asks for several at once;
        // the callback still reports write, read and phone in turn, then finish.
        assertEquals(2, answerNotices(manager));
        assertEquals(List.of(WRITE, READ, PHONE, "finish"), results);

        // 48小时后再次申请：每个权限仍只问一次
        DBUtil.setLong(activity.getApplication(), "db_usdk_game", "key_first_request_permission_time", 0);
        // With the stored time reset to 0, requestPermissions runs again and asks in two notices,
        // even though every permission was answered before.
        assertTrue(manager.requestPermissions());
        assertEquals(2, answerNotices(manager));
    }

    @Test
    public void permissionChecksTellAnyMissingFromAllGranted() {
        PermissionManager manager = PermissionManager.getInstance(activity);
        shadowOf(activity.getApplication()).grantPermissions(WRITE);
        // lacksPermissions is true when any listed permission is missing; permissionsGrand is true
        // only when all of them are granted.
        assertTrue(manager.lacksPermissions(WRITE, PHONE));
        assertFalse(manager.permissionsGrand(WRITE, PHONE));
        shadowOf(activity.getApplication()).grantPermissions(PHONE);
        assertFalse(manager.lacksPermissions(WRITE, PHONE));
        assertTrue(manager.permissionsGrand(WRITE, PHONE));
    }

    private final List<Uri[]> chosen = new ArrayList<>();

    /** the page's file input */
    private void fileInput() {
        // Opens a page only on the first call; later calls reuse the showing dialog, so the same
        // chooser handler runs again.
        if (ShadowDialog.getLatestDialog() == null) {
            sdk.sqSDKInit(activity, new Result());
            sdk.sqLoadUrl(activity, "http://localhost:8080/upload", null, null);
        }
        // The handler never reads FileChooserParams, so null works here; chosen::add receives
        // whatever the page's file input would get.
        shadowOf(page().getWebView()).getWebChromeClient().onShowFileChooser(page().getWebView(), chosen::add, null);
    }

    @Test
    public void fileInputAsksStorageThenPickerResultReachesPage() {
        fileInput();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // Storage is not granted yet, so the handler requests it with
        // REQUEST_CODE_STORE_PERMISSION instead of opening the picker.
        assertEquals(10303, request.requestCode);

        shadowOf(activity.getApplication()).grantPermissions(WRITE, READ);
        // Passing the grant through the SDK runs the listener registered for 10303, which starts
        // the GET_CONTENT picker.
        sdk.onRequestPermissionsResult(10303, request.requestedPermissions, new int[]{0, 0});
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, picker.intent.getAction());
        Uri image = Uri.parse("content://media/1");
        // The listener that openFileChooser registered for the picker's request code hands the
        // picked Uri to the page.
        sdk.onActivityResult(activity, picker.requestCode, Activity.RESULT_OK, new Intent().setData(image));
        assertArrayEquals(new Uri[]{image}, chosen.get(0));

        // 已有存储权限：直接打开选择器，取消时页面收到null
        fileInput();
        picker = shadowOf(activity).getNextStartedActivityForResult();
        // RESULT_CANCELED with no data takes the null branch, so the page receives null.
        sdk.onActivityResult(activity, picker.requestCode, Activity.RESULT_CANCELED, null);
        assertNull(chosen.get(1));
    }

    @Test
    public void storageDeniedToastsAndAnswersPageWithNullAndEmptyResultIsSkipped() {
        fileInput();
        // An empty result, which Android delivers when a request is interrupted, must neither open
        // the picker nor answer the page.
        sdk.onRequestPermissionsResult(10303, new String[0], new int[0]);
        assertTrue(chosen.isEmpty());

        // -1 is PERMISSION_DENIED; the denial shows the storage toast and answers the page once
        // with null.
        sdk.onRequestPermissionsResult(10303, new String[]{WRITE, READ}, new int[]{-1, -1});
        assertEquals("请开启手机存储权限后重试", ShadowToast.getTextOfLatestToast());
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }

    @Test
    public void lifecycleDrivesFloatViewAndOpenPage() {
        sdk.sqSDKInit(activity, new Result());
        ViewGroup content = activity.findViewById(android.R.id.content);
        sdk.displayFloatView(activity);
        // The float button is expected to be the only child of content, at index 0.
        View floatView = content.getChildAt(0);
        floatView.performClick();
        SQWebDialog page = page();
        // The click opened the user center page at the configured base path plus /user.
        assertEquals("/h5/user", pageUrl().getPath());
        sdk.onPause(activity);
        // Pausing hides the float button, pauses the current page's WebView and writes the GDT
        // pause line to the log.
        assertEquals(View.GONE, floatView.getVisibility());
        assertTrue(shadowOf(page.getWebView()).wasOnPauseCalled());
        assertTrue(ShadowLog.getLogsForTag("H5GamesSDK").stream().anyMatch(l -> l.msg.equals("[GDT 1110000001] onPause")));
        sdk.onResume(activity);
        assertEquals(View.VISIBLE, floatView.getVisibility());
        assertTrue(shadowOf(page.getWebView()).wasOnResumeCalled());
        sdk.onDestroy(activity);
        // Destroy dismisses the page and removes the float button, leaving content empty.
        assertFalse(page.isShowing());
        assertEquals(0, content.getChildCount());

        sdk.displayFloatView(activity);
        sdk.hideFloatView(activity);
        // With the no-float style set, show adds nothing, so content stays empty after the earlier
        // hide.
        AccountManager.getInstance().setNoLogoAndFloatStyle(true);
        sdk.displayFloatView(activity);
        assertEquals(0, content.getChildCount());
    }
}
