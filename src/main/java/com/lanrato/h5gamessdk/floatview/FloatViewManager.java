/*
 * Adds a round button on the left edge of the activity's content view, and tapping it opens the
 * user center page through SQGamesSDK. Only one button is tracked at a time. show removes any
 * earlier button before adding a new one, hide detaches it and forgets it, and setCanShowFloat
 * only toggles the visibility of the current button, doing nothing when there is none.
 */
package com.lanrato.h5gamessdk.floatview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanrato.h5gamessdk.IGameSDK;
import com.lanrato.h5gamessdk.SQGamesSDK;
import com.lanrato.h5gamessdk.manager.AccountManager;

/**
 * 悬浮窗：游戏界面上的圆形"中心"按钮，点击打开用户中心
 */
public class FloatViewManager {

    private static FloatViewManager instance;

    private View floatView;

    public static synchronized FloatViewManager getInstance() {
        if (instance == null) {
            instance = new FloatViewManager();
        }
        return instance;
    }

    public void show(final Activity activity) {
        // When AccountManager sets the no-float style, show returns before anything else, which
        // also leaves any existing button in place.
        if (AccountManager.getInstance().isNoLogoAndFloatStyle()) {
            return;
        }
        hide();
        TextView button = new TextView(activity);
        button.setText("中心");
        button.setTextColor(Color.WHITE);
        button.setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(0xFF1E88E5);
        button.setBackground(background);
        button.setOnClickListener(v -> SQGamesSDK.getInstance().sqOpenUserCenter(activity, IGameSDK.USER_CENTER_TYPE_USER));
        // 48 dp converted to pixels, for example 144 px at density 3.0.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // android.R.id.content is a FrameLayout, which matches these LayoutParams; the gravity
        // centres the button vertically on the start edge.
        content.addView(button, new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        floatView = button;
    }

    public void hide() {
        if (floatView != null && floatView.getParent() != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
        }
        floatView = null;
    }

    public void setCanShowFloat(boolean canShowFloat) {
        if (floatView != null) {
            floatView.setVisibility(canShowFloat ? View.VISIBLE : View.GONE);
        }
    }
}
