/*
 * Shows the "我的商铺" screen for the current user. On creation it opens that user's preference and
 * requests community info through HomePageApi; the response handler only ends the loading state.
 * Each start records a click under "homepagecommunityapi", and each resume sends the
 * "changecommunity" analytics event.
 */
package com.velvara.property.activities.homepage;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.f.homepage.HomePageApi;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.entities.CommunityResponseEntity;
import com.velvara.property.entities.UserInfoEntity;
import com.velvara.property.image.ApiClient;
import com.velvara.property.network.GSonRequest;
import com.umeng.analytics.MobclickAgent;

public class MyShopActivity extends XTActionBarActivity {
    private static final String TAG = MyShopActivity.class.getSimpleName();
    /**
     * The bound view fields are package-private because MyShopActivity$$ViewBinder assigns them
     * directly from outside the class.
     */
    @Bind(R.id.name_tv)
    TextView nameTv;
    @Bind(R.id.brand_tv)
    TextView brandTv;
    @Bind(R.id.area_tv)
    TextView areaTv;
    @Bind(R.id.contract_tv)
    TextView contractTv;
    @Bind(R.id.num_tv)
    TextView numTv;
    @Bind(R.id.arrow_iv)
    ImageView arrowIv;
    @Bind(R.id.date_tv)
    TextView dateTv;
    @Bind(R.id.money_tv)
    TextView moneyTv;
    /**
     * Created on first use in loadCommunityData, so repeated loads reuse one instance.
     */
    private HomePageApi homepageApi;
    private AppPreferences sessionManager;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_my_shop);
        initView();
        // A current user must already be set on the application object. The preference opened is
        // the one for that user's uid.
        UserInfoEntity currentUser = RedSunApplication.getInstance().getCurrentUser();
        sessionManager = AppPreferences.getInstance(this);
        sessionManager.openUserPreference(currentUser.getUid());
        loadCommunityData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs again each time the activity returns to the foreground, so a click is
        // recorded on every visit, not only on creation.
        ApiClient.recordEvent(this, "homepagecommunityapi", null, null);
    }

    private void initView() {
        getXTActionBar().setTitleText("我的商铺");
        new GridLayoutManager(this, 3);
    }

    @Override
    protected void onResume() {
        // The analytics event is sent before super.onResume on every resume.
        MobclickAgent.onEvent(this, "changecommunity");
        super.onResume();
    }

    private void loadCommunityData() {
        if (homepageApi == null) {
            homepageApi = new HomePageApi();
        }
        onShowLoadingView();
        performRequest(homepageApi.fetchCommunityEntities(this, new GSonRequest.Callback<CommunityResponseEntity>() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onLoadingComplete();
                showErrorMsg(error);
            }

            // A successful response only ends the loading state; the response body is not read
            // here.
            public void handleCommunityResponse(CommunityResponseEntity response) {
                onLoadingComplete();


            }

            @Override
            public void onResponse(CommunityResponseEntity response) {
                handleCommunityResponse(response);
            }

        }));
    }
}
