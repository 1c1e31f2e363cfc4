/*
 * Keeps a filtered list of circle topics in a RecyclerView and reloads it on several triggers.
 * onCreateView builds the list and the tag popup, registers the local update receiver, and starts
 * loadTags and loadList. loadList sends the current type, so every change of filter ends in a call
 * to it. The tags list is shared with the popup, and pickTag rewrites its isSelect flags and hands
 * it back. Requests run through the hosting activity cast to XTBaseActivity. The receiver is
 * registered in onCreateView and unregistered in onDestroyView.
 */
package com.velvara.property.activities.circle;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.common.BottomSpaceDecoration;
import com.velvara.property.adapters.CircleAdapter;
import com.velvara.property.base.BaseFragment;
import com.velvara.property.base.XTBaseActivity;
import com.velvara.property.entities.CircleDetailEntity;
import com.velvara.property.entities.CircleListEntity;
import com.velvara.property.entities.CircleTagResponseEntity;
import com.velvara.property.entities.request.CirclePraiseRequestEntity;
import com.velvara.property.entities.request.CircleRequestEntity;
import com.velvara.property.entities.request.CircleTypeRequestEntity;
import com.velvara.property.image.AppUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.user.CircleFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 话题 tab: the community's circle topics, all or of one tag picked from a popup. A row opens the
 * topic and "发布" the posting screen; either coming back with RESULT_OK, a praise, or the
 * "action_circle_updata" broadcast (sign-in, binding, profile changes) reloads the list.
 */
public class CircleFragment extends BaseFragment implements CircleAdapter.OnCircleClickListener {
    /**
     * Senders must use exactly this action string for the local broadcast to reach the receiver.
     */
    public static final String ACTION_CIRCLE_UPDATE = "action_circle_updata";
    /**
     * onActivityResult does not tell the two request codes apart, so a RESULT_OK from either
     * screen reloads the list.
     */
    private static final int REQUEST_DETAIL = 1;
    private static final int REQUEST_SEND = 2;

    private final CircleFactory circleFactory = new CircleFactory();
    private final List<CircleDetailEntity> topics = new ArrayList<>();
    /**
     * Each tag response replaces this list as a whole. pickTag indexes it by popup position, so it
     * must be the same list the popup shows.
     */
    private List<CircleTagResponseEntity.CircleTagEntity> tags = new ArrayList<>();
    /** The picked tag's value; "" lists every topic. */
    private String type = "";

    private TextView filterText;
    private TextView stateText;
    private CircleAdapter adapter;
    private CircleTagPopupWindow tagPopup;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The community may have changed, and its tags with it.
            type = "";
            // The filter is reset before both loads, so the list request goes out with an empty
            // type.
            filterText.setText(R.string.circle_all);
            loadTags();
            loadList();
        }
    };

    /**
     * Android recreates fragments through a public no-argument constructor.
     */
    public CircleFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_circle, container, false);
        filterText = (TextView) view.findViewById(R.id.circle_filter_text);
        stateText = (TextView) view.findViewById(R.id.circle_state_text);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.circle_list);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The 8 is in dp and is converted to pixels by AppUtils.dip2px before the decoration gets
        // it.
        list.addItemDecoration(new BottomSpaceDecoration(AppUtils.dip2px(getActivity(), 8)));
        adapter = new CircleAdapter(getActivity(), topics, this);
        list.setAdapter(adapter);

        // The popup spans the full width and wraps its content's height.
        tagPopup = new CircleTagPopupWindow(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, getActivity());
        tagPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pickTag(position);
            }
        });
        final View filterBar = view.findViewById(R.id.circle_filter_bar);
        filterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the whole filter bar, not to the tapped text.
                tagPopup.showAsDropDown(filterBar);
            }
        });
        view.findViewById(R.id.circle_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current type goes with the intent, so the posting screen gets the active
                // filter, or "" when there is none.
                startActivityForResult(new Intent(getActivity(), CircleSendActivity.class).putExtra("type", type), REQUEST_SEND);
            }
        });
        stateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the state text retries the list, whether it shows the empty message or
                // the error message.
                loadList();
            }
        });
        // Registration is paired with onDestroyView, matching the lifetime of the views the
        // receiver writes to.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(updateReceiver, new IntentFilter(ACTION_CIRCLE_UPDATE));
        loadTags();
        loadList();
        return view;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(updateReceiver);
        super.onDestroyView();
    }

    /** A picked tag becomes the filter; picking the selected one again goes back to all topics. */
    private void pickTag(int position) {
        CircleTagResponseEntity.CircleTagEntity picked = tags.get(position);
        // again is true when the picked tag was already selected. Example with tags A(Y) and B(N):
        // picking B sets A to N, B to Y and type to B's value. Picking A instead sets both to N,
        // type to "" and the text to the all label.
        boolean again = "Y".equals(picked.getIsSelect());
        for (CircleTagResponseEntity.CircleTagEntity tag : tags) {
            tag.setIsSelect(!again && tag == picked ? "Y" : "N");
        }
        // The popup gets the list back with its new marks before it is dismissed.
        tagPopup.setTags(tags);
        tagPopup.dismiss();
        type = again ? "" : picked.getValue();
        // The filter text shows the tag's value itself.
        filterText.setText(again ? getString(R.string.circle_all) : type);
        loadList();
    }

    private void loadTags() {
        ((XTBaseActivity) getActivity()).performRequest(circleFactory.getCircleTags(getActivity(), new CircleTypeRequestEntity(),
                new GSonRequest.Callback<CircleTagResponseEntity>() {
                    @Override
                    public void onResponse(CircleTagResponseEntity response) {
                        // The response's list becomes the one pickTag indexes, and the popup is
                        // given it at once.
                        tags = response.getList();
                        tagPopup.setTags(tags);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((XTBaseActivity) getActivity()).showErrorMsg(error);
                    }
                }));
    }

    private void loadList() {
        // The state text is hidden while a load is in flight, and the callbacks decide whether it
        // returns.
        stateText.setVisibility(View.GONE);
        ((XTBaseActivity) getActivity()).performRequest(circleFactory.getCircleList(getActivity(), new CircleRequestEntity(type),
                new GSonRequest.Callback<CircleListEntity>() {
                    @Override
                    public void onResponse(CircleListEntity response) {
                        topics.clear();
                        topics.addAll(response.getList());
                        adapter.notifyDataSetChanged();
                        // 0 hides the state text when rows came back, and an empty result shows
                        // the empty message.
                        showState(topics.isEmpty() ? R.string.empty : 0);
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On error the list is emptied as well, so old topics do not stay under
                        // the error text.
                        topics.clear();
                        adapter.notifyDataSetChanged();
                        showState(R.string.load_error);
                    }
                }));
    }

    /** Shows the state text over the list, or hides it for 0. */
    private void showState(int textResId) {
        if (textResId == 0) {
            stateText.setVisibility(View.GONE);
        } else {
            stateText.setText(textResId);
            stateText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(CircleDetailEntity item) {
        // The detail screen returns RESULT_OK only after deleting its topic.
        startActivityForResult(new Intent(getActivity(), CircleDetailActivityV2.class).putExtra("rid", item.getRid()), REQUEST_DETAIL);
    }

    @Override
    public void onPraiseClick(CircleDetailEntity item) {
        ((XTBaseActivity) getActivity()).performRequest(circleFactory.praiseCircle(getActivity(), new CirclePraiseRequestEntity(item.getRid()),
                new GSonRequest.Callback<Object>() {
                    @Override
                    public void onResponse(Object response) {
                        // A praise reloads the whole list rather than updating the single item.
                        loadList();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        ((XTBaseActivity) getActivity()).showErrorMsg(error);
                    }
                }));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code counts, so both detail and posting results reload on OK. A cancel or
        // back press returns RESULT_CANCELED and changes nothing.
        if (resultCode == Activity.RESULT_OK) {
            loadList();
        }
    }
}
