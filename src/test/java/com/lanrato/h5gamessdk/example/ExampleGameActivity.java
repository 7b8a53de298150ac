/*
 * Shows how a game activity wires in the SDK. onCreate hands the activity to the SDK, registers an
 * event listener, starts init and sets up permissions. Every lifecycle, new-intent,
 * activity-result and permission-result override calls super first and then forwards to the SDK.
 * Results reach the game only through callbacks built by print(), which write to standard output.
 */
package com.lanrato.h5gamessdk.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.game.usdk.xutils.tools.PermissionManager;
import com.lanrato.h5gamessdk.BaseGameSDKCallback;
import com.lanrato.h5gamessdk.SQGamesSDK;

/** 游戏接入示例 */
public class ExampleGameActivity extends Activity {

    /** prints each callback the game gets */
    public static BaseGameSDKCallback print(final String job) {
        // Each callback prefixes its line with the job label, so a failed login prints "login
        // onFail <code> <msg>".
        return new BaseGameSDKCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                System.out.println(job + " onSuccess " + bundle);
            }

            @Override
            public void onFail(int code, String msg) {
                System.out.println(job + " onFail " + code + " " + msg);
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is given to the SDK before init starts, and the event listener is added
        // before init as well.
        SQGamesSDK.getInstance().onCreate(this);
        SQGamesSDK.getInstance().addEventCallback((eventId, data) -> System.out.println("event " + eventId));
        SQGamesSDK.getInstance().sqSDKInit(this, print("init"));
        // Permission setup comes after the SDK calls, using the PermissionManager singleton tied
        // to this activity.
        PermissionManager.getInstance(this).initPermissions();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SQGamesSDK.getInstance().onStart(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SQGamesSDK.getInstance().onRestart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SQGamesSDK.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SQGamesSDK.getInstance().onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SQGamesSDK.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SQGamesSDK.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SQGamesSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SQGamesSDK.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to the SDK and to PermissionManager, with null as the last
        // argument.
        SQGamesSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionManager.getInstance(this).handlePermissionResult(this, requestCode, permissions, grantResults, null);
    }
}
