/*
 * Lets a non-owner pick a house by drilling down three levels: the community's areas (phases),
 * then that area's buildings, then that building's rooms. Tapping a room opens FillInInfoActivity
 * with the room's id. Areas and buildings share one RecyclerView and one AreaAdapter, and mType
 * records which of the two is on screen so item clicks are read against the right list. Rooms use
 * a second RecyclerView that replaces the first once they load. The three radio buttons act as
 * breadcrumbs showing the current choices; rb1 reloads the areas and rb2 reloads the chosen area's
 * buildings. All data comes from BindRequester calls run through performRequest and is handled in
 * Volley listeners.
 */
package com.velvara.property.activities.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.adapters.AreaAdapter;
import com.velvara.property.adapters.RoomAdapter;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.bind.BindRequester;
import com.velvara.property.entities.PosBuildInfoResponse;
import com.velvara.property.entities.RoomResponse;
import com.velvara.property.entities.request.PosBuildInfoRequest;
import com.github.library.BaseQuickAdapter;
import com.github.library.listener.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class UnOwnerBindActivity extends XTActionBarActivity implements
		View.OnClickListener, ReloadListener {
	/**
	 * Assigned in onCreate to the activity being created, giving static access to it.
	 */
	public static UnOwnerBindActivity instance;
	public static final String TAG = UnOwnerBindActivity.class.getSimpleName();

	/**
	 * Builds both the build-info and the room requests; the same requester serves every load.
	 */
	private BindRequester bindRequester = new BindRequester();
	@Bind(R.id.area_and_build_recycleview)
	RecyclerView areaAndBuildRecycleview;
	@Bind(R.id.room_recycleview)
	RecyclerView roomRecycleview;
	@Bind(R.id.radiogroup)
	RadioGroup radiogroup;
	@Bind(R.id.rb_1)
	RadioButton rb1;
	@Bind(R.id.rb_2)
	RadioButton rb2;
	@Bind(R.id.rb_3)
	RadioButton rb3;
	private AreaAdapter areaAdapter;
	/**
	 * Backing list of the shared adapter while area names are shown; refilled on each successful
	 * type-1 load.
	 */
	private List<String> areas = new ArrayList<String>();
	/**
	 * Backing list of the shared adapter while building names are shown; refilled on each
	 * successful type-2 load.
	 */
	private List<String> buildings = new ArrayList<String>();
	private RoomAdapter roomAdapter;
	private int mType = 1;// 用来区分点击的类别：1代表区域；2代表楼栋
	/**
	 * Rooms of the selected building; replaced by the server's list when loadRooms gets a
	 * non-empty reply.
	 */
	private List<RoomResponse.House> houses = new ArrayList<RoomResponse.House>();
	/**
	 * Read once in onCreate from the application's current community and sent with every request.
	 */
	private String communityId;
	/**
	 * 当前所选区域
	 */
	private String selectedArea;
	/**
	 * 当前所选楼栋
	 */
	private String selectedBuilding;
	/**
	 * 当前所选单元
	 */
	private String selectedUnit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setXTContentView(R.layout.activity_un_owner_bind);
		// Views must be bound before initView and bindListener touch the fields.
		ButterKnife.bind(this);
		instance = this;
		getXTActionBar().setTitleText("非业主绑定");
		// communityId must be set before loadBuildInfo builds its first request.
		communityId = RedSunApplication.getInstance().getCurrentCommunity()
				.getCommunityId();
		initView();
		// Type 1 with no filters asks for the community's area list.
		loadBuildInfo(1, null, null, null);
		bindListener();
	}

	private void bindListener() {
		// Only rb1 and rb2 get click handlers; rb3 only displays the room step.
		rb1.setOnClickListener(this);
		rb2.setOnClickListener(this);
		areaAndBuildRecycleview.addOnItemTouchListener(new OnItemClickListener() {

			@Override
			public void onSimpleItemClick(BaseQuickAdapter baseAdapter,
					View view, int position) {
				// mType decides whether position indexes areas or buildings.
				switch (mType) {
				case 1:// 点击区域
					// For example, with areas [A, B], tapping position 0 stores A, resets the
					// building and room breadcrumbs, checks rb2 and calls loadBuildInfo(2, "A",
					// null, null).
					selectedArea = areas.get(position);
					rb1.setText(selectedArea);
					rb2.setText(""); // 楼栋清空
					rb2.setChecked(true);
					rb3.setText("");// 房间清空
					areaAdapter.setSelectedPosition(position);
					Log.i(TAG, "点击分期" + areas.get(position));
					loadBuildInfo(2, selectedArea, null, null);
					break;
				case 2:// 点击楼栋
					// The building choice keeps selectedArea from the previous step; loadRooms
					// needs both values for its request.
					selectedBuilding = buildings.get(position);
					rb2.setText(selectedBuilding);
					rb3.setText("选择房号");
					rb3.setChecked(true);
					// The highlight goes through areaAdapter because buildings are shown in the
					// same adapter as areas.
					areaAdapter.setSelectedPosition(position);
					Log.i(TAG, "点击楼栋" + buildings.get(position));
					loadRooms();
					break;

				default:
					break;
				}
			}

		});

		roomRecycleview.addOnItemTouchListener(new OnItemClickListener() {

			@Override
			public void onSimpleItemClick(BaseQuickAdapter baseAdapter,
					View view, int position) {
				// position indexes the room adapter's data, which holds the last non-empty room
				// list received.
				RoomResponse.House room = (RoomResponse.House) roomAdapter.getItem(position);
				Log.i(TAG, "room =  " + room.toString());
				roomAdapter.setSelectedPosition(position);
				Intent intent = new Intent(UnOwnerBindActivity.this, FillInInfoActivity.class);
				// Only the house id is passed on, under the key extra_house_id.
				intent.putExtra("extra_house_id", room.getId());
				startActivity(intent);
			}
		});
	}

	private void clearState() {	

	}

	private void initView() {
		// Both lists are vertical and fixed-size. The adapters are built on the activity's own
		// lists, and later setNewData calls change what they show.
		areaAndBuildRecycleview.setHasFixedSize(true);
		LinearLayoutManager llm = new LinearLayoutManager(this);
		llm.setOrientation(LinearLayoutManager.VERTICAL);
		areaAndBuildRecycleview.setLayoutManager(llm);
		areaAdapter = new AreaAdapter(areas);
		areaAndBuildRecycleview.setAdapter(areaAdapter);

		roomRecycleview.setHasFixedSize(true);
		LinearLayoutManager llm2 = new LinearLayoutManager(this);
		llm2.setOrientation(LinearLayoutManager.VERTICAL);
		roomRecycleview.setLayoutManager(llm2);
		roomAdapter = new RoomAdapter(houses);
		roomRecycleview.setAdapter(roomAdapter);
	}

	/**
	 * 加载所选楼栋的所有房间
	 */
	private void loadRooms() {
		// Requests rooms for the chosen area and building. On a non-empty reply the room list
		// replaces the area/building list on screen. Otherwise a no-data toast appears and the
		// current list stays visible.
		PosBuildInfoRequest response = new PosBuildInfoRequest();
		response.setArea(selectedArea);
		response.setBuildingno(selectedBuilding);
		response.setUnit("");// 单元暂时不传
		response.setCommunityid(communityId);
		Log.i(TAG, "obtainBuildInfoFromServer: " + response.toString());
		performRequest(bindRequester.getRoomInfo(this, response,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						handleRoomResponse((RoomResponse) response);
					}

					public void handleRoomResponse(RoomResponse responses) {
						// A null response, a null house list and an empty house list all take the
						// toast branch.
						if (responses != null && responses.getHouses() != null
								&& responses.getHouses().size() > 0) {
							// The two lists are swapped so that only the rooms are visible.
							areaAndBuildRecycleview.setVisibility(View.GONE);
							roomRecycleview.setVisibility(View.VISIBLE);
							// houses now refers to the server's list, and the room adapter is
							// handed that same list.
							houses = responses.getHouses();
							roomAdapter.setNewData(houses);
						} else {
							Toast.makeText(UnOwnerBindActivity.this, "无数据",
									Toast.LENGTH_SHORT).show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Failures go to the base activity's error display; the lists and
						// breadcrumbs are left as they were.
						showErrorMsg(error);
					}
				}));
	}

	/**
	 * 访问服务器获得社区区域分期/楼栋
	 * 
	 * @param type
	 *            1:请求区域(area分期)列表 2.请求楼栋号的列表
	 * @param area
	 *            分期名称
	 * @param buildingNo
	 *            栋(如果是楼栋)填
	 * @param unit
	 *            单元(如果是单元单元填）
	 */
	private void loadBuildInfo(final int type, final String area,
			String buildingNo, String unit) {
		// Fields passed as null stay null in the request; type 1 is called with all filters null
		// and type 2 with only the area set.
		PosBuildInfoRequest response = new PosBuildInfoRequest();
		response.setArea(area);
		response.setBuildingno(buildingNo);
		response.setUnit(unit);
		response.setCommunityid(communityId);
		Log.i(TAG, "obtainBuildInfoFromServer: " + response.toString());
		performRequest(bindRequester.getBuildInfo(this, response,
				new Response.Listener() {

					@Override
					public void onResponse(Object response) {
						handleBuildInfoResponse((PosBuildInfoResponse) response);
					}

					public void handleBuildInfoResponse(PosBuildInfoResponse responses) {
						// Set only when the new list is shown, so clicks are read against the
						// list that is visible.
						if (responses != null) {
							// Type 1 fills the shared list with areas and resets all three
							// breadcrumbs. Type 2 fills it with buildings and resets only rb2 and
							// rb3, so the chosen area stays in rb1. In both cases the room list is
							// hidden and the row highlight is cleared with -1.
							if (type == 1) {
								if (responses.getAreas() != null
										&& responses.getAreas().size() > 0) {
									mType = type;
									areaAndBuildRecycleview
											.setVisibility(View.VISIBLE);
									roomRecycleview.setVisibility(View.GONE);
									rb1.setText("选择分期");
									rb2.setText("");
									rb3.setText("");
									areas.clear();
									for (String s : responses.getAreas()) {
										areas.add(s);
										areaAdapter.setNewData(areas);
										areaAdapter.setSelectedPosition(-1);
									}
								} else {
									areas.clear();
									Toast.makeText(UnOwnerBindActivity.this,
											"无数据！", Toast.LENGTH_SHORT).show();
								}
							} else if (type == 2) {
								// Building replies are read only for type 2; any other type value
								// with a non-null reply changes nothing.
								if (responses.getBuildings() != null
										&& responses.getBuildings().size() > 0) {
									mType = type;
									buildings.clear();
									rb2.setText("选择楼栋");
									rb3.setText("");
									areaAndBuildRecycleview
											.setVisibility(View.VISIBLE);
									roomRecycleview.setVisibility(View.GONE);
									for (String s : responses.getBuildings()) {
										buildings.add(s);
										areaAdapter.setNewData(buildings);
										areaAdapter.setSelectedPosition(-1);
									}
								} else {
									buildings.clear();
									Toast.makeText(UnOwnerBindActivity.this,
											"无数据！", Toast.LENGTH_SHORT).show();
								}
							}
						} else {
							// A null reply of either type only shows the toast.
							Toast.makeText(UnOwnerBindActivity.this, "无数据",
									Toast.LENGTH_SHORT).show();
						}

					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						showErrorMsg(error);
					}
				}));
	}

	@Override
	public String setTag() {
		return TAG;
	}

	@Override
	public void onReload() {
		// Reloading restarts from the area list, as onCreate does.
		loadBuildInfo(1, null, null, null);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rb_1:
			// Going back to the area step discards the building list; the earlier selectedArea
			// value is kept until a new area is tapped.
			loadBuildInfo(1, null, null, null);
			break;
		case R.id.rb_2:
			// rb2 does nothing until an area has been chosen, because the building query needs an
			// area.
			if (!TextUtils.isEmpty(selectedArea)) {
				loadBuildInfo(2, selectedArea, null, null);
			}
			break;
		default:
			break;
		}

	}

}
