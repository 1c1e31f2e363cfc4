/*
 * Shows the feedback page in a WebView with JavaScript turned off, and offers a button that opens
 * a one-to-one chat with the current user's help contact. initialize fetches the user from the
 * application once and stores it; onClick reads that stored user when the chat button is tapped.
 */
package com.velvara.property.activities.mine;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.common.CommonWebViewClient;
import com.velvara.property.activities.easemob.ChatActivity;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.UserInfoEntity;
import com.umeng.analytics.MobclickAgent;

public class FeedbackActivity extends XTActionBarActivity implements View.OnClickListener {

    private static final String TAG = "FeedbackActivity";
    private UserInfoEntity currentUser;
    private ImageView feedbackChatButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_feedback);

        initialize();
    }


    @Override
    protected void onResume() {
        MobclickAgent.onEvent(this, "question");
        super.onResume();
    }

    private void initialize() {
        getXTActionBar().setTitleText(R.string.activity_title_feedback);

        feedbackChatButton = (ImageView) findViewById(R.id.feedback_chat_btn);
        feedbackChatButton.setOnClickListener(this);

        WebView webView = (WebView) findViewById(R.id.content_web);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(false);
        webView.loadUrl(AppConfig.FEEDBACK_URL);
        webView.setWebViewClient(new CommonWebViewClient());

        // Stored so that onClick can read the help contact id without asking the application
        // again.
        currentUser = RedSunApplication.getInstance().getCurrentUser();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.feedback_chat_btn:
                // Opens a single chat with the user's help contact id as the peer, using a fixed
                // display name and avatar file name.
                startActivity(ChatActivity.makeSingleChatIntent(this,
                        currentUser.getHelpmanid(), "悦邻客服","customerService.jpg"));
                break;
        }
    }


}
