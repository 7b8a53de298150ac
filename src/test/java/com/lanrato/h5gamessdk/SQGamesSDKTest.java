/*
 * Drives the SDK's public calls in Robolectric against a simulated H5 page, with tests named for
 * the behaviour each checks. Each test calls an sdk method, reads the URL the newest web dialog
 * loaded, and may answer as the page through its JS object. It then checks what the Result
 * callback recorded. SdkTestBase gives every test a fresh SDK and a later clock. laterTap()
 * between calls steps past the fast-click window so the next page can open. Calls made before init
 * or login are expected to fail with code -1.
 */
package com.lanrato.h5gamessdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.web.SQWebDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class SQGamesSDKTest extends SdkTestBase {

    @Test
    public void initReadsGameCfgAndLoginPageAnswerLogsIn() {
        Result init = new Result();
        // The base resets the SDK before each test, so init has to run here before login can open
        // a page.
        sdk.sqSDKInit(activity, init);
        assertNotNull(init.success);

        Result login = new Result();
        sdk.sqSDKLogin(activity, login);
        // Clearing the query leaves the bare page address to compare. The query itself must carry
        // the guest, logo and bs flags, each as "1", plus the device model.
        Uri url = pageUrl();
        assertEquals("http://localhost:8080/h5/login", url.buildUpon().clearQuery().build().toString());
        assertEquals("1", url.getQueryParameter("guest"));
        assertEquals("1", url.getQueryParameter("logo"));
        assertEquals("1", url.getQueryParameter("bs"));
        assertEquals(Build.MODEL, url.getQueryParameter("model"));

        // 快速重复点击被丢弃
        Dialog loginPage = page();
        // No laterTap() comes before this call, so it lands inside the fast-click window. The
        // latest dialog staying the same object proves that no second login page opened.
        sdk.sqSDKLogin(activity, new Result());
        assertSame(loginPage, ShadowDialog.getLatestDialog());

        // A page answer with code 0 hands the fields to onSuccess and closes the login page.
        answer("{\"code\":0,\"uid\":\"u7\",\"token\":\"t7\",\"userName\":\"lee\"}");
        assertEquals("u7", login.success.getString("uid"));
        assertFalse(loginPage.isShowing());
    }

    @Test
    public void loginBeforeInitFails() {
        Result login = new Result();
        sdk.sqSDKLogin(activity, login);
        // Without init, login reports -1 through onFail and shows no dialog at all.
        assertEquals(-1, login.failCode);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void backOnLoginPageGoesToBackListenerOnlyInBsModel() {
        sdk.sqSDKInit(activity, new Result());
        Result back = new Result();
        sdk.sqSDKBackLoginViewListener(back);
        Result login = new Result();
        sdk.sqSDKLogin(activity, login);
        page().onBackPressed();
        assertNotNull(back.success);
        // failCode still 0 means onFail never ran, because an int field starts at 0. With bs on,
        // back goes only to the back listener.
        assertEquals(0, login.failCode);

        AccountManager.getInstance().setBSModel(false);
        // laterTap() keeps the second login from being dropped as a fast click. Clearing
        // back.success lets the later assertNull see only the second back press.
        laterTap();
        back.success = null;
        sdk.sqSDKLogin(activity, login);
        page().onBackPressed();
        assertEquals(SQWebDialog.CODE_CANCEL, login.failCode);
        assertNull(back.success);
    }

    @Test
    public void roleReportNeedsRoleIdAndGoesToPay() {
        login();
        Bundle role = new Bundle();
        role.putString(IGameSDK.SERVERID, "s1");
        role.putInt(IGameSDK.DATATYPE, IGameSDK.DATA_TYPE_ENTER_GAME);
        sdk.sqSDKReportRoleInfo(activity, role);
        // The report below has no ROLEID, so it must leave no SDK_REPORT_ROLE_INFO line under the
        // H5GamesSDK tag.
        assertFalse(ShadowLog.getLogsForTag("H5GamesSDK").stream().anyMatch(l -> l.msg.contains("SDK_REPORT_ROLE_INFO")));

        role.putString(IGameSDK.ROLEID, "r9");
        sdk.sqSDKReportRoleInfo(activity, role);
        // Once a role id is set, the same bundle is logged, with the DATA_TYPE_ENTER_GAME value
        // expected to show as dataType=1003.
        assertTrue(ShadowLog.getLogsForTag("H5GamesSDK").stream().anyMatch(l -> l.msg.contains("SDK_REPORT_ROLE_INFO: dataType=1003")));
        sdk.setFromH5(true);
        sdk.sqSDKGamePay(activity, "{\"orderId\":\"o1\",\"money\":\"6\"}", new Result());
        // The pay URL merges the order JSON (orderId) with the uid from login(), the role and
        // server from the last report, and from_h5=1 from setFromH5(true).
        Uri url = pageUrl();
        assertEquals("/h5/pay", url.getPath());
        assertEquals("o1", url.getQueryParameter("orderId"));
        assertEquals("u1", url.getQueryParameter("uid"));
        assertEquals("r9", url.getQueryParameter("roleId"));
        assertEquals("s1", url.getQueryParameter("serverId"));
        assertEquals("1", url.getQueryParameter("from_h5"));
    }

    @Test
    public void payNeedsLoginAndJsonAndOnlyPageSuccessPays() {
        Result pay = new Result();
        sdk.sqSDKGamePay(activity, "{}", pay);
        // Pay before login fails with -1. Each later step calls laterTap() first so it is not
        // dropped as a fast click.
        assertEquals(-1, pay.failCode);

        laterTap();
        login();
        pay = new Result();
        sdk.sqSDKGamePay(activity, "not json", pay);
        assertEquals(-1, pay.failCode);

        laterTap();
        pay = new Result();
        sdk.sqSDKGamePay(activity, "{\"orderId\":\"o2\"}", pay);
        // Closing the pay page by back yields CODE_CANCEL and no success. Only a page answer with
        // code 0 fills pay.success, as the last step shows.
        page().onBackPressed();
        assertEquals(SQWebDialog.CODE_CANCEL, pay.failCode);
        assertNull(pay.success);

        laterTap();
        pay = new Result();
        sdk.sqSDKGamePay(activity, "{\"orderId\":\"o3\"}", pay);
        answer("{\"code\":0,\"orderId\":\"o3\"}");
        assertEquals("o3", pay.success.getString("orderId"));
    }

    @Test
    public void logoutNeedsLoginThenClearsUserAndFloatView() {
        Result logout = new Result();
        sdk.sqSDKLogout(activity, logout);
        assertEquals(-1, logout.failCode);

        login();
        ViewGroup content = activity.findViewById(android.R.id.content);
        sdk.displayFloatView(activity);
        // The float view adds exactly one child to the content view, and logout must remove it.
        assertEquals(1, content.getChildCount());
        logout = new Result();
        sdk.sqSDKLogout(activity, logout);
        assertNotNull(logout.success);
        assertEquals(0, content.getChildCount());
        Result bind = new Result();
        sdk.sqBindPhone(activity, bind);
        // Bind failing with -1 after logout shows that the user was cleared.
        assertEquals(-1, bind.failCode);
    }

    @Test
    public void exitConfirmsOrCancels() {
        Result exit = new Result();
        sdk.sqSDKExit(activity, exit);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The button's effect reaches the callback only after the main looper runs its queued
        // work. Positive gives onSuccess and negative gives onFail(-1).
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(exit.success);

        Result cancel = new Result();
        sdk.sqSDKExit(activity, cancel);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1, cancel.failCode);
    }

    @Test
    public void userCenterTypesOpenTheirPages() {
        sdk.sqOpenUserCenter(activity, 9);
        // Type 9 matches no user-center type and no user is logged in, so nothing opens.
        assertNull(ShadowDialog.getLatestDialog());

        login();
        sdk.sqOpenUserCenter(activity, IGameSDK.USER_CENTER_TYPE_GIFT);
        // Each user-center type opens its own path and carries the logged-in uid.
        assertEquals("/h5/gift", pageUrl().getPath());
        assertEquals("u1", pageUrl().getQueryParameter("uid"));
        sdk.sqOpenUserCenter(activity, IGameSDK.USER_CENTER_TYPE_SERVICE);
        assertEquals("/h5/service", pageUrl().getPath());
    }

    @Test
    public void loadUrlAddsParamsAndIgnoresEmptyUrl() {
        sdk.sqLoadUrl(activity, "", "活动", null);
        // An empty URL is ignored and opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        Bundle params = new Bundle();
        params.putString("act", "spring");
        sdk.sqLoadUrl(activity, "http://localhost:8080/act", "活动", params);
        // Each Bundle entry becomes a query parameter, e.g. act=spring, added to the given URL.
        assertEquals("http://localhost:8080/act?act=spring", pageUrl().toString());
        assertTrue(page().isShowing());
    }

    @Test
    public void bindPhoneAnswerReachesCallback() {
        login();
        Result bind = new Result();
        sdk.sqBindPhone(activity, bind);
        assertEquals("/h5/bindphone", pageUrl().getPath());
        answer("{\"code\":0,\"phone\":\"13800000000\"}");
        // Extra fields in the page answer, here phone, pass straight into the success bundle.
        assertEquals("13800000000", bind.success.getString("phone"));
    }
}
