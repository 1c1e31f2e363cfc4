/*
 * Full-screen web page viewer for a score page. makeIntent packs a URL under EXTRA_URL, and
 * initialize loads that URL into a WebView with JavaScript enabled and a CommonWebViewClient. The
 * close button finishes the activity. On KitKat and later the status bar is translucent, and the
 * top bar is padded by the status bar height so it is not drawn under it.
 */
package com.velvara.property.activities.mine;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velvara.property.R;
import com.velvara.property.activities.common.CommonWebViewClient;
import com.velvara.property.image.ApiClient;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class ScoreWebViewActivity extends Activity {

	private static final String TAG = "ScoreWebViewActivity";
	private SystemBarTintManager tintManager;
	private LinearLayout topBar;
	private ImageView closeButton;
	private static final String EXTRA_URL = "webview.url";
	
	public static Intent makeIntent(Context context, String url) {

		Intent intent = new Intent(context, ScoreWebViewActivity.class);
		intent.putExtra(EXTRA_URL, url);

		return intent;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The translucent-status flag and tintManager are set up before the layout is inflated.
		// initialize later reads tintManager's status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
		tintManager = new SystemBarTintManager(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scroe_web_view);

		initialize();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Records the "currentIntegral" event through ApiClient on every start.
		ApiClient.recordEvent(this, "currentIntegral", null, null);
	}

	@Override
	protected void onResume() {
		// Logs the analytics event each time the page comes to the foreground.
		MobclickAgent.onEvent(this, "integraldetail");
		super.onResume();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initialize() {

		// The URL is whatever makeIntent stored; an intent built without it yields null here.
		String url = getIntent().getStringExtra(EXTRA_URL);

		closeButton = (ImageView) findViewById(R.id.close_btn);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		topBar = (LinearLayout) findViewById(R.id.top_bar);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// Padding is added only under the same KitKat check that made the status bar
			// translucent, so older versions keep the layout's own spacing.
			topBar.setPadding(0, tintManager.getConfig().getStatusBarHeight(),
					0, 0);
		}

		WebView webViewMine = (WebView) findViewById(R.id.content_web);
		webViewMine.getSettings().setJavaScriptEnabled(true);
		webViewMine.loadUrl(url);

		webViewMine.setWebViewClient(new CommonWebViewClient());

	}

}
