/*
 * Lists tours fetched through TravelApi and routes a tapped tour to the sign-up, live or summary
 * page according to its status string. The list field is shared with TravelListAdapter, so
 * responses are copied into it in place and the adapter is notified rather than replaced. Another
 * screen can set the static Refresh flag to "1" to force a reload the next time this one resumes.
 * The action bar's right icon leads to the order list when logged in, and to guest login
 * otherwise.
 */
package com.velvara.property.activities.travel;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.adapters.TravelListAdapter;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.TravelListResponse;
import com.velvara.property.f.travel.TravelApi;
import com.velvara.property.image.ApiClient;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

public class TravelLiveActivity extends XTActionBarActivity implements
		DrillIntentProvider {

	private static final String TAG = TravelLiveActivity.class.getSimpleName();
	
	/**
	 * Process-wide flag read in onResume: "1" triggers a reload and is reset to "0"; any other
	 * value is ignored. Being static, it outlives any single instance of this activity.
	 */
	public static String Refresh = "0";

	@Override
	public String setTag() {
		return TAG;
	}

	private ListView mListView;

	private TravelListAdapter adapter;

	private TravelApi travelApi = new TravelApi();

	/**
	 * The same list object is handed to the adapter in initView. handleResponse mutates it in
	 * place, so reassigning this field would leave the adapter showing the old list.
	 */
	private List<TravelListResponse.TravelList> list = new ArrayList<TravelListResponse.TravelList>();

	private void initActionBar() {
		getXTActionBar().setTitleText(R.string.activity_title_travel);
		getXTActionBar().setLeftImage(R.drawable.ic_back);
		getXTActionBar().clearRightViews();
		ImageView sift = new ImageView(this);
		sift.setImageResource(R.drawable.ic_sift);
		getXTActionBar().addRightView(sift,
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Login state is checked at click time, not when the bar is built, so a
						// later login takes effect without rebuilding the bar.
						if (RedSunApplication.getInstance().isLogin()) {
							Intent intent = new Intent(
									TravelLiveActivity.this,
									TravelOrderListActivity.class);
							startActivity(intent);
						} else {
							startActivity(LoginActivity.guestLoginIntent(TravelLiveActivity.this, "guest"));
						}
					}
				});
	}

	private void initView() {
		mListView = (ListView) findViewById(R.id.list_view);
		// Divider height is in pixels.
		mListView.setDividerHeight(20);
		adapter = new TravelListAdapter(TravelLiveActivity.this, list);
		mListView.setAdapter(adapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TravelListResponse.TravelList item = (TravelListResponse.TravelList) parent
						.getItemAtPosition(position);
				// Status routing: "1" or "4" opens the sign-up page, "2" the live page and "3" the
				// summary page, each with the item's rid. Any other status, including null, does
				// nothing.
				if ("1".equals(item.getStatus())||"4".equals(item.getStatus())) {
					Intent intent = new Intent(TravelLiveActivity.this,
							TravelDetailSignActivity.class);
					intent.putExtra("rid", item.getRid());
					TravelLiveActivity.this.startActivity(intent);
				} else if ("2".equals(item.getStatus())) {
					Intent intent = new Intent(TravelLiveActivity.this,
							TravelDetailLiveActivity.class);
					intent.putExtra("rid", item.getRid());
					TravelLiveActivity.this.startActivity(intent);
				} else if ("3".equals(item.getStatus())) {
					Intent intent = new Intent(TravelLiveActivity.this,
							TravelDetailOverActivity.class);
					intent.putExtra("rid", item.getRid());
					TravelLiveActivity.this.startActivity(intent);
				}
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_travel_live);
		initActionBar();
		initView();
		loadData();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ApiClient.recordEvent(this, "tourlistapi", null, null);
	}
	
	@Override
    protected void onResume() {
        super.onResume();
        // onResume also runs right after onCreate, so a flag already set to "1" at first launch
        // causes a second load.
        if ("1".equals(Refresh)) {
        	loadData();
        	Refresh = "0";
        }
    }

	private void loadData() {
		onShowLoadingView();
		performRequest(travelApi.getTravelList(TravelLiveActivity.this,
				new GSonRequest.Callback<TravelListResponse>() {
					@Override
					public void onResponse(TravelListResponse response) {
						handleResponse(response);
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						// The error view offers a reload that repeats the whole request.
						TravelLiveActivity.this.onShowErrorView(error,
								new ReloadListener() {
									@Override
									public void onReload() {
										TravelLiveActivity.this.loadData();
									}
								});
					}

					public void handleResponse(TravelListResponse response) {
						if (response.getList() != null
								&& response.getList().size() > 0) {
							// Only a non-empty response clears the loading view and replaces the
							// rows. Clearing before addAll keeps a reload from duplicating rows.
							onLoadingComplete();
							if (list != null && list.size() > 0) {
								list.clear();
							}
							list.addAll(response.getList());
							adapter.notifyDataSetChanged();
						} else {
							TravelLiveActivity.this
									.onShowEmptyView(new ReloadListener() {
										@Override
										public void onReload() {
											TravelLiveActivity.this.loadData();
										}
									});
						}
					}
				}));
	}

	@Override
	public Intent makeDrillIntent(String rid) {
		return new Intent();
	}

}
