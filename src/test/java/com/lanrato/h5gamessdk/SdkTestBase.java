/*
 * Sets up each SDK test and provides helpers that stand in for the H5 page. Before each test it
 * nulls the static singletons, empties the static permission queue, pushes the clock forward,
 * builds an activity and takes a fresh SDK. page() is the newest dialog, pageUrl() is the last URL
 * its web view loaded, and answer() calls the page's JS object.
 */
package com.lanrato.h5gamessdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.game.usdk.xutils.tools.PermissionManager;
import com.lanrato.h5gamessdk.manager.AccountManager;
import com.lanrato.h5gamessdk.model.UserInformation;
import com.lanrato.h5gamessdk.web.SQWebDialog;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

/** Robolectric keeps static singletons while its clock restarts: fresh singletons, later clock. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    /**
     * Static and never reset, and it grows by 10 000 ms per test. The first test therefore
     * advances 10 s, the second 20 s and the third 30 s.
     */
    private static long clockOffset = 0;

    protected Activity activity;
    protected SQGamesSDK sdk;

    @Before
    public void resetSdk() throws Exception {
        // Each listed class keeps its singleton in a static field named instance. Setting it to
        // null makes the getInstance call below build a new one, so this has to run first.
        for (Class<?> type : new Class<?>[]{SQGamesSDK.class, AccountManager.class, UserInformation.class, PermissionManager.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // This static request list is not cleared by the instance reset, so it is emptied
        // separately.
        Field queue = PermissionManager.class.getDeclaredField("requestPermissions");
        queue.setAccessible(true);
        ((List<?>) queue.get(null)).clear();
        clockOffset += 10_000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockOffset));
        // setup() takes the activity through create, start and resume, so dialogs can be shown on
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = SQGamesSDK.getInstance();
    }

    /** init, then login answered by the page as uid u1 / token t1 */
    protected Result login() {
        sdk.sqSDKInit(activity, new Result());
        Result result = new Result();
        sdk.sqSDKLogin(activity, result);
        answer("{\"code\":0,\"uid\":\"u1\",\"token\":\"t1\",\"userName\":\"player\"}");
        // Leaves the clock past the fast-click window, so the test's next SDK call is not dropped.
        laterTap();
        return result;
    }

    /** past the 1 s fast-click window */
    protected static void laterTap() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
    }

    protected static SQWebDialog page() {
        return (SQWebDialog) ShadowDialog.getLatestDialog();
    }

    protected static Uri pageUrl() {
        return Uri.parse(shadowOf(page().getWebView()).getLastLoadedUrl());
    }

    /** the page calls its JS object: sdk.onResult(json) */
    protected static void answer(String json) {
        ((SQWebDialog.JsApi) shadowOf(page().getWebView()).getJavascriptInterface("sdk")).onResult(json);
    }

    /**
     * Records the last success bundle and fail code. failCode 0 means onFail never ran, or ran
     * with code 0.
     */
    protected static class Result extends BaseGameSDKCallback {
        Bundle success;
        int failCode;

        public void onSuccess(Bundle bundle) { success = bundle; }
        public void onFail(int code, String msg) { failCode = code; }
    }
}
