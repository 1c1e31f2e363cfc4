/*
 * Shows the summary page of one tour identified by the "rid" intent extra. It fetches the tour
 * detail through TravelApi, then fills an image slider, the title, the counters and an HTML
 * summary. Buttons lead to the sign-up and live pages for the same tour. onCreate reads rid before
 * initView and loadData, so the request and both onward intents use it, and views must be bound by
 * initView before anything touches them. A failed load shows an error layout whose click calls
 * loadData again, and loadData always hides that layout first.
 */
package com.velvara.property.activities.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.config.AppConfig;
import com.velvara.property.entities.TravelDetailLiveResponse;
import com.velvara.property.entities.request.TravelListRequestEntity;
import com.velvara.property.f.travel.TravelApi;
import com.velvara.property.image.ApiClient;
import com.velvara.property.network.GSonRequest;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import java.util.ArrayList;
import java.util.List;

public class TravelDetailOverActivity extends XTActionBarActivity implements
		View.OnClickListener {

	private static final String TAG = TravelDetailOverActivity.class
			.getSimpleName();

	@Override
	public String setTag() {
		return TAG;
	}

	private RelativeLayout mErrorLayout;

	private SliderLayout slider;

	private TextView travelTitle;
	private TextView travelContent;
	private TextView allRead;
	private TextView allComm;
	private TextView allPhoto;
	private TextView lineView;
	private WebView mWebView;

	private TextView jumpToJoin;
	private TextView jumpToLive;

	private TravelApi travelApi = new TravelApi();

	/**
	 * Tour id from the launching intent. It is null when the extra is absent, and is then passed
	 * on unchanged to the request and to both onward intents.
	 */
	private String rid;

	private void initView() {
		mErrorLayout = (RelativeLayout) findViewById(R.id.error_layout);
		slider = (SliderLayout) findViewById(R.id.slider);
		travelTitle = (TextView) findViewById(R.id.travel_title);
		travelContent = (TextView) findViewById(R.id.travel_content);
		allRead = (TextView) findViewById(R.id.all_read);
		allComm = (TextView) findViewById(R.id.all_comm);
		allPhoto = (TextView) findViewById(R.id.all_photo);
		lineView = (TextView) findViewById(R.id.line);
		mWebView = (WebView) findViewById(R.id.web_view);
		jumpToJoin = (TextView) findViewById(R.id.jump_to_join);
		jumpToLive = (TextView) findViewById(R.id.jump_to_live);
	}

	private void uiAction() {
		lineView.setVisibility(View.GONE);
		jumpToJoin.setOnClickListener(this);
		jumpToLive.setOnClickListener(this);
		// Drops any cached resources each time the screen is set up, so the summary is rendered
		// from fresh content.
		mWebView.clearCache(true);
		mWebView.getSettings().setJavaScriptEnabled(true); // 支持JavaScript
		mWebView.getSettings().setUseWideViewPort(false);
		mWebView.getSettings().setLoadWithOverviewMode(true); // 自适应屏幕
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing URLs
		// to another app.
		mWebView.setWebViewClient(new WebViewClient());

		initSlider();
	}

	private void initSlider() {
		slider.setPresetTransformer(SliderLayout.Transformer.Default);
		slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
		slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
		PagerIndicator indicator = slider.getPagerIndicator();
		// The indicator getter may return null, so the two colors are applied only when an
		// indicator exists.
		if (indicator != null) {
			indicator.setDefaultIndicatorColor(getResources().getColor(R.color.theme_color),
					getResources().getColor(R.color.indicator_unselected));
		}
	}

	private void loadData() {
		// Hide any error layout left from an earlier failed attempt, since the retry click on that
		// layout calls back into this method.
		mErrorLayout.setVisibility(View.GONE);
		onShowLoadingView();

		TravelListRequestEntity entity = new TravelListRequestEntity();
		// The request is keyed only by the tour id; no other field of the entity is set here.
		entity.setTourid(rid);

		performRequest(travelApi.getTravelDetailLive(this, entity,
				new GSonRequest.Callback<TravelDetailLiveResponse>() {
					@Override
					public void onResponse(TravelDetailLiveResponse response) {
						handleResponse(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failure path: stop the loading indicator, show the error layout and turn
						// the whole layout into a retry button, then report the error.
						TravelDetailOverActivity.this.onLoadingComplete();
						mErrorLayout.setVisibility(View.VISIBLE);
						mErrorLayout.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View arg0) {
								loadData();
							}
						});
						showErrorMsg(error);
					}

					public void handleResponse(
							TravelDetailLiveResponse response) {
						mErrorLayout.setVisibility(View.GONE);
						// For a non-empty attachment list, each entry becomes one slide whose URL
						// is AppConfig.imageBaseUrl plus the entry. For example, an entry "a.jpg"
						// loads imageBaseUrl + "a.jpg". Each slide is also given the default
						// detail drawable and center-crop scaling.
						if (response.getLineattaches() != null
								&& response.getLineattaches().size() > 0) {
							List<String> imageUrl = new ArrayList<String>();
							imageUrl.addAll(response.getLineattaches());
							slider.removeAllSliders();
							for (String pic_url : imageUrl) {
								DefaultSliderView textSliderView = new DefaultSliderView(
										TravelDetailOverActivity.this);

								textSliderView
										.image(AppConfig.imageBaseUrl + pic_url)
										.empty(R.drawable.default_convenience_detail_image)
										.error(R.drawable.default_convenience_detail_image)
										.setScaleType(BaseSliderView.ScaleType.CenterCrop);
								slider.addSlider(textSliderView);
							}
						} else {
							DefaultSliderView textSliderView = new DefaultSliderView(
									TravelDetailOverActivity.this);

							textSliderView
									.image(R.drawable.default_convenience_detail_image)
									.empty(R.drawable.default_convenience_detail_image)
									.error(R.drawable.default_convenience_detail_image)
									.setScaleType(BaseSliderView.ScaleType.CenterCrop);
							slider.addSlider(textSliderView);
							slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Invisible);
							slider.stopAutoCycle();
						}

						// Text fields are filled only on success; after an error they keep
						// whatever the layout gave them.
						travelTitle.setText(response.getTourtitle());
						travelContent.setText(response.getTourname());
						allRead.setText(response.getSumview());
						allComm.setText(response.getSumcomment());
						allPhoto.setText(response.getSumliveattach());
						// The summary is raw HTML loaded with a null base URL, so relative links
						// inside it have no server to resolve against.
						mWebView.loadDataWithBaseURL(null, response.getSummary(), "text/html", "UTF-8", null);

						// The loading view is dismissed only after every view has been populated.
						TravelDetailOverActivity.this.onLoadingComplete();
					}
				}));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_travel_detail_over);
		// Must run before loadData, which reads rid when building the request.
		rid = getIntent().getStringExtra("rid");
		getXTActionBar().setTitleText("旅游总结");
		initView();
		loadData();
		uiAction();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Records a visit under "mineattentionlistapi" every time the screen starts, including
		// returns from the sign-up or live pages.
		ApiClient.recordEvent(this, "mineattentionlistapi", null, null);
	}

	@Override
	public void onClick(View v) {
		// Both targets receive the same rid, so they open the same tour; clicks on any other view
		// id are ignored.
		switch (v.getId()) {
		case R.id.jump_to_join:
			Intent intent = new Intent(TravelDetailOverActivity.this,
					TravelDetailSignActivity.class);
			intent.putExtra("rid", rid);
			startActivity(intent);
			break;
		case R.id.jump_to_live:
			Intent intent1 = new Intent(TravelDetailOverActivity.this,
					TravelDetailLiveActivity.class);
			intent1.putExtra("rid", rid);
			startActivity(intent1);
			break;
		default:
			break;
		}
	}
}
