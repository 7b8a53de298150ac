/*
 * Builds a notice dialog entirely in code: a title bar with a close icon, a message line and a
 * confirm button, where both the icon and the button just dismiss the dialog. The setters only
 * change the text or visibility of views made in the constructor, so they work before or after
 * show().
 */
package com.game.usdk.weidget;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 提示弹窗：标题、关闭按钮、提示内容和"知道了"按钮，界面在代码中创建
 */
public class GameUSDKNoticeDialog extends Dialog {

    private final TextView tvTitle;
    private final ImageView ivClose;
    private final TextView tvMsg;

    public GameUSDKNoticeDialog(Context context) {
        super(context);
        // Has to come before setContentView, because a window feature requested after the content
        // is set makes Android throw.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(40, 40, 40, 40);

        LinearLayout titleBar = new LinearLayout(context);
        tvTitle = new TextView(context);
        // Width 0 with weight 1 gives the title all the space left over, which pushes the close
        // icon to the right edge.
        titleBar.addView(tvTitle, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ivClose = new ImageView(context);
        ivClose.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        ivClose.setOnClickListener(v -> dismiss());
        titleBar.addView(ivClose);
        root.addView(titleBar);

        tvMsg = new TextView(context);
        root.addView(tvMsg);
        Button btnOk = new Button(context);
        btnOk.setText("知道了");
        btnOk.setOnClickListener(v -> dismiss());
        root.addView(btnOk);
        setContentView(root);
    }

    /**
     * Overridden because the window title bar is removed, so the text has to go to the title view
     * inside the layout.
     */
    @Override
    public void setTitle(CharSequence title) {
        tvTitle.setText(title);
    }

    public void setTitleVisible(int visibility) {
        tvTitle.setVisibility(visibility);
    }

    public void setImageCloseVisible(int visibility) {
        ivClose.setVisibility(visibility);
    }

    public void setNoticeMsg(String msg) {
        tvMsg.setText(msg);
    }
}
