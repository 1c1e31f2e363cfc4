/*
 * Loads a tour's sign-up details, then its protocols. It turns the adult and child counts the user
 * types into an order that TravelPayForActivity pays. onReload stores the response in detail,
 * which the joiner button and signUp later read, and on success calls loadProtocols, whose list
 * backs the protocol row taps. signUp parses both boxes and rejects a total of zero. It then asks
 * the server for the order, records the counts in the static ADULTS and CHILDREN, opens payment
 * and finishes this screen.
 */
package com.velvara.property.activities.travel;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.activities.common.WebViewActivity;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.RidResponse;
import com.velvara.property.entities.TravelDetailJoinResponse;
import com.velvara.property.entities.TravelPayForResponse;
import com.velvara.property.entities.TravelProtocolListResponse;
import com.velvara.property.entities.request.TravelJoinersMsgListRequest;
import com.velvara.property.entities.request.TravelListRequestEntity;
import com.velvara.property.f.travel.TravelApi;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * The sign-up page of the tour in extra "rid" (DrillRouter 1016 detail): the tour with its prices
 * and joiners, its protocols, and the adults and children to sign up, who then go on to pay.
 */
public class TravelDetailSignActivity extends XTActionBarActivity implements DrillIntentProvider, ReloadListener {
    private static final String TAG = TravelDetailSignActivity.class.getSimpleName();

    /** The adults and children of the sign-up being paid; reset to "0" once it is paid. */
    public static String ADULTS = "0", CHILDREN = "0";

    private TravelApi travelApi = new TravelApi();
    /**
     * Read from the intent once. It is sent as tourid for the detail and sign-up requests, and as
     * rid for the protocol list.
     */
    private String rid;
    /**
     * Set by each successful onReload. It is read by the joiner button and by signUp's success
     * handler for the title and start time.
     */
    private TravelDetailJoinResponse detail;
    /**
     * Kept in the same order as the title rows, so a tapped protocol row position indexes it.
     */
    private List<TravelProtocolListResponse.Protocol> protocols = new ArrayList<>();
    private EditText adultEdit;
    private EditText childEdit;

    @Override
    public Intent makeDrillIntent(String id) {
        Intent intent = new Intent();
        intent.putExtra("rid", id);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_travel_detail_sign);
        getXTActionBar().setTitleText("旅游报名");
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        rid = getIntent().getStringExtra("rid");
        adultEdit = (EditText) findViewById(R.id.adult_num);
        childEdit = (EditText) findViewById(R.id.child_num);
        // The joiner_num view shows the count and also acts as a button. It opens the joiner list,
        // passing the loaded joiners as a parcelable list under "joiners".
        findViewById(R.id.joiner_num).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TravelDetailSignActivity.this, TravelJoinerListActivity.class);
                intent.putParcelableArrayListExtra("joiners", detail.getJoiners());
                startActivity(intent);
            }
        });
        findViewById(R.id.sign_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signUp();
            }
        });
        ((ListView) findViewById(R.id.protocol_list)).setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Each protocol row opens its url in WebViewActivity, with its title.
                TravelProtocolListResponse.Protocol protocol = protocols.get(position);
                startActivity(WebViewActivity.makeIntent(TravelDetailSignActivity.this, protocol.getTitle(), protocol.getUrl()));
            }
        });
        onReload();
    }

    @Override
    public void onReload() {
        onShowLoadingView();
        TravelListRequestEntity entity = new TravelListRequestEntity();
        entity.setTourid(rid);
        performRequest(travelApi.getTravelDetailJoin(this, entity, new GSonRequest.Callback<TravelDetailJoinResponse>() {
            @Override
            public void onResponse(TravelDetailJoinResponse response) {
                // Kept for later clicks: the joiner list and the payment extras both come from
                // this response.
                detail = response;
                ((TextView) findViewById(R.id.travel_title)).setText(response.getTourtitle());
                ((TextView) findViewById(R.id.travel_content)).setText(response.getTourname());
                ((TextView) findViewById(R.id.start_time)).setText("出发时间：" + response.getStarttime());
                ((TextView) findViewById(R.id.travel_price)).setText("成人 ¥" + response.getAdultprice()
                        + " / 儿童 ¥" + response.getChildprice());
                ((TextView) findViewById(R.id.joiner_num)).setText("已报名 " + response.getJoiners().size() + " 人");
                // The protocols are requested only after the detail has loaded. Their failure
                // shows a message but leaves the page loaded.
                onLoadingComplete();
                loadProtocols();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                onShowErrorView(error, TravelDetailSignActivity.this);
            }
        }));
    }

    private void loadProtocols() {
        RidResponse tour = new RidResponse();
        tour.setRid(rid);
        performRequest(travelApi.getTravelProtocolList(this, tour, new GSonRequest.Callback<TravelProtocolListResponse>() {
            @Override
            public void onResponse(TravelProtocolListResponse response) {
                // Replaced before the new adapter is set, so taps index the list that matches the
                // rows on screen.
                protocols = response.getList();
                List<String> titles = new ArrayList<>();
                for (TravelProtocolListResponse.Protocol protocol : protocols) {
                    titles.add(protocol.getTitle());
                }
                ((ListView) findViewById(R.id.protocol_list)).setAdapter(
                        new ArrayAdapter<>(TravelDetailSignActivity.this, android.R.layout.simple_list_item_1, titles));
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }

    /**
     * Reads a box as a count. A blank box or one holding only spaces gives 0; for example, " 2 "
     * gives 2.
     */
    private static int count(EditText edit) {
        String text = edit.getText().toString().trim();
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    private void signUp() {
        final int adults = count(adultEdit);
        final int children = count(childEdit);
        // Only a total of zero is refused. For example, one adult and no children goes through.
        if (adults + children == 0) {
            showToast("请填写出游人数", Toast.LENGTH_SHORT);
            return;
        }
        TravelJoinersMsgListRequest request = new TravelJoinersMsgListRequest();
        request.setTourid(rid);
        // Both counts are sent as decimal strings, such as "1" and "0".
        request.setAdultnum(String.valueOf(adults));
        request.setChildnum(String.valueOf(children));
        performRequest(travelApi.getTravelJoiners(this, request, new GSonRequest.Callback<TravelPayForResponse>() {
            @Override
            public void onResponse(TravelPayForResponse order) {
                // The counts are stored in the statics only after the server has returned an
                // order, so they describe the order about to be paid.
                ADULTS = String.valueOf(adults);
                CHILDREN = String.valueOf(children);
                Intent intent = new Intent(TravelDetailSignActivity.this, TravelPayForActivity.class);
                // The payment screen gets the server's order id, order number and price, plus the
                // tour title and start time from detail.
                intent.putExtra("orderid", order.getOrderid());
                intent.putExtra("ordernum", order.getOrderno());
                intent.putExtra("allmoney", order.getPrice());
                intent.putExtra("travelTitle", detail.getTourtitle());
                intent.putExtra("travelTime", detail.getStarttime());
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from payment
                // does not return to the sign-up form.
                finish();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        }));
    }
}
