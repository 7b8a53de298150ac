/*
 * Plays one session through ExampleGameActivity, whose onCreate already ran init. It logs in by
 * answering the page's JS object, reports a role, closes a pay page with back, opens and dismisses
 * the user center, and shows the float view. It then logs out and confirms exit. Each step prints
 * through print() callbacks, and page() also prints the URL of every page it returns.
 */
package com.lanrato.h5gamessdk.example;

import static com.lanrato.h5gamessdk.example.ExampleGameActivity.print;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.web.SQWebDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/**
 * 示例：一个玩家玩一局，平台H5页面由这里应答（调用页面的JS对象 sdk）。
 * Run: mvn -q test -Dtest=ExampleRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    private static SQWebDialog page() {
        // Takes the SDK's current web dialog rather than the latest Robolectric dialog, then
        // prints what it loaded.
        SQWebDialog page = SQWebDialog.getCurrent();
        System.out.println("page opened: " + shadowOf(page.getWebView()).getLastLoadedUrl());
        return page;
    }

    @Test
    public void run() {
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        SQGamesSDK sdk = SQGamesSDK.getInstance();
        ShadowDialog.getLatestDialog().dismiss(); // 玩家读过权限说明

        // No separate init is needed here, because the activity's onCreate started it.
        sdk.sqSDKLogin(game, print("login"));
        ((SQWebDialog.JsApi) shadowOf(page().getWebView()).getJavascriptInterface("sdk")).onResult("{\"code\":0,\"uid\":\"10086\",\"token\":\"tk-10086\",\"userName\":\"player1\"}");

        Bundle role = new Bundle();
        role.putString(IGameSDK.ROLEID, "role-1");
        role.putString(IGameSDK.SERVERID, "s-3");
        role.putInt(IGameSDK.DATATYPE, IGameSDK.DATA_TYPE_ENTER_GAME);
        sdk.sqSDKReportRoleInfo(game, role);
        System.out.println("role reported: " + role);

        // Login left no gap, so two seconds pass to get beyond the fast-click window before pay.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        sdk.sqSDKGamePay(game, "{\"orderId\":\"order-1\",\"money\":\"6\"}", print("pay"));
        // Back on the pay page should print pay onFail with the cancel code.
        page().onBackPressed(); // 玩家关闭支付页

        sdk.sqOpenUserCenter(game, IGameSDK.USER_CENTER_TYPE_USER);
        page().dismiss();

        sdk.displayFloatView(game);
        ViewGroup content = game.findViewById(android.R.id.content);
        // The float view is the last child added to the content view, and this prints whether it
        // is shown.
        System.out.println("float view shown: " + content.getChildAt(content.getChildCount() - 1).isShown());

        sdk.sqSDKLogout(game, print("logout"));
        sdk.sqSDKExit(game, print("exit"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The exit callback prints only after the main looper runs the work the confirm click
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
