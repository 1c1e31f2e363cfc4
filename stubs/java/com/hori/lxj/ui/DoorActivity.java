/*
 * Stand-in for the HoriLxj door SDK's open-door screen (com.hori.lxj.ui): a plain screen with the
 * toolbar style the app set on ViewController and the signed-in door user; no door device.
 */
package com.hori.lxj.ui;

import android.app.Activity;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hori.lxj.biz.HoriLxjClient;

public class DoorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewController style = ViewController.getInstance();
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView title = new TextView(this);
        title.setText("门禁");
        title.setGravity(Gravity.CENTER);
        title.setBackgroundColor(style.toolbarColor);
        title.setTextColor(style.titleTextColor);
        if (style.titleTextSize > 0) {
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, style.titleTextSize);
        }
        root.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                style.toolbarHeight > 0 ? style.toolbarHeight : ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView user = new TextView(this);
        String uid = HoriLxjClient.getLoginUid();
        user.setText(uid == null ? "未登录门禁服务" : "门禁用户 " + uid);
        user.setGravity(Gravity.CENTER);
        root.addView(user, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }
}
