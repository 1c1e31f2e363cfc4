/*
 * Lists the people signed up for a tour, taken entirely from the "joiners" parcelable list in the
 * launching intent; no request is made. It reuses the activity_travel_live layout and makes its
 * head view visible.
 */
package com.velvara.property.activities.travel;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.velvara.property.R;
import com.velvara.property.adapters.JoinerListAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.TravelDetailJoinResponse;

import java.util.ArrayList;
import java.util.List;

public class TravelJoinerListActivity extends XTActionBarActivity {

	private static final String TAG = TravelJoinerListActivity.class
			.getSimpleName();

	@Override
	public String setTag() {
		return TAG;
	}

	private ListView mListView;

	private JoinerListAdapter joinerAdapter;
	/**
	 * Only a placeholder: onCreate overwrites it with the intent's list before the adapter is
	 * built.
	 */
	private List<TravelDetailJoinResponse.JoinerList> list = new ArrayList<TravelDetailJoinResponse.JoinerList>();
	
	private LinearLayout headView;

	private void initActionBar() {
		getXTActionBar().setTitleText("报名人员");
		getXTActionBar().setLeftImage(R.drawable.ic_back);
	}

	private void initView() {
		headView = (LinearLayout) findViewById(R.id.head_view);
		headView.setVisibility(View.VISIBLE);
		mListView = (ListView) findViewById(R.id.list_view);
		joinerAdapter = new JoinerListAdapter(TravelJoinerListActivity.this, list, "no");
		mListView.setAdapter(joinerAdapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_travel_live);
		// Must come before initView so the adapter wraps the intent's list. A missing extra leaves
		// this field null.
		list = getIntent().getParcelableArrayListExtra("joiners");
		initActionBar();
		initView();
	}
}
