/*
 * Shows the rentals or transfers the user has released. onCreate sets the layout and title, binds
 * the list view, then sends one network request. Its callback either fills the ListView through a
 * new adapter or switches to the empty or error view. onReload repeats the same request, so each
 * retry builds a new adapter from the fresh response.
 */
package com.velvara.property.activities.rentalcenter;

import android.os.Bundle;
import android.widget.ListView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.RentalCenterReleaseAdapter;
import com.velvara.property.api.rentalcenter.RentalCenterApi;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.request.RentalCenterReleaseRequestEntity;
import com.velvara.property.image.ApiClient;
import com.velvara.property.network.GSonRequest;

import java.util.List;

/**
 * 我发布的租售列表
 */
public class MyReleaseListActivity extends XTActionBarActivity implements
		ReloadListener {
	/**
	 * 我发布的列表
	 */
	@Bind(R.id.listView_rental_center_my_release_list)
	ListView mListView;
	/**
	 * 适配器
	 */
	private RentalCenterReleaseAdapter adapter;
	/**
	 * 发布的列表信息
	 */
	private List<RentalCenterReleaseRequestEntity> releaseList;

	@Override
	public String setTag() {
		return "MyReleaseListActivity";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must run before initView, since the binder looks up the list view by id in this
		// layout.
		setXTContentView(R.layout.activity_rental_center_my_release);

		initActionBar();
		initView();

		requestReleaseList();

	}

	@Override
	protected void onStart() {
		super.onStart();
		// Logs an analytics event each time the screen becomes visible, not only when it is
		// created.
		ApiClient.recordEvent(this, "houserentallistdetailapi", null, null);
	}

	/**
	 * 请求发布列表的数据(获取所有我发布的租房或者转让)
	 */
	private void requestReleaseList() {
		onShowLoadingView();
		performRequest(new RentalCenterApi().getRentalCenterInfo(this,
				new GSonRequest.Callback<RentalCenterInfo>() {
					@Override
					public void onResponse(RentalCenterInfo response) {
						// A null response, a null list or an empty list all lead to the empty
						// view; only a list with at least one item is shown.
						if (response != null && response.getList() != null
								&& response.getList().size() > 0) {
							onLoadingComplete();
							releaseList = response.getList();

							adapter = new RentalCenterReleaseAdapter(
									MyReleaseListActivity.this, releaseList);
							mListView.setAdapter(adapter);
						} else {
							onShowEmptyView(MyReleaseListActivity.this);
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						showErrorMsg(error);
						// The error view gets this activity as its reload listener, so a retry
						// calls onReload.
						onShowErrorView(error, MyReleaseListActivity.this);
					}
				}));
	}

	private void initActionBar() {
		getXTActionBar().setTitleText(R.string.lease_center_my_release_title);
	}

	private void initView() {
		ButterKnife.bind(this);
	}

	@Override
	public void onReload() {
		// Runs the whole request again, so the loading view shows again first.
		requestReleaseList();
	}
}
