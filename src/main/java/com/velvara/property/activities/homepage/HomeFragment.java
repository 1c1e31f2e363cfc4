/*
 * Builds and runs the home tab: a header that fades in as the page scrolls, a banner carousel, a
 * grid of feature modules, a marquee of top news, and an embedded web page that can call back into
 * the app. The framework calls onAttach, then onCreate (services and preferences), then
 * onCreateView (views and first data loads). Every network call is a request built by an API
 * object and passed to the host activity's performRequest. Its callback fills the shared fields
 * that the click handlers later read. Switching community, either from the title or by a local
 * broadcast, reloads the same data for the new community, and unread counts are posted on the
 * EventBus.
 */
package com.velvara.property.activities.homepage;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.activities.MainActivity;
import com.velvara.property.activities.common.BrowserWebViewActivity2;
import com.velvara.property.activities.common.BrowserWebViewActivity3;
import com.velvara.property.activities.homepage.header.RentalsSunHeaderView;
import com.velvara.property.activities.login.LoginActivity;
import com.velvara.property.activities.mine.BindTypeActivity;
import com.velvara.property.activities.rentalcenter.RentalCenterActivity;
import com.velvara.property.adapters.ModuleGridAdapter;
import com.velvara.property.api.account.AttentionApi;
import com.velvara.property.bind.CommunityRequester;
import com.velvara.property.f.homepage.HomePageApi;
import com.velvara.property.api.message.MessageApi;
import com.velvara.property.base.BaseFragment;
import com.velvara.property.base.BridgeWebViewClient2;
import com.velvara.property.base.XTBaseActivity;
import com.velvara.property.common.ActionCounter;
import com.velvara.property.common.AppPreferences;
import com.velvara.property.common.CommunityToken;
import com.velvara.property.common.DrillRouter;
import com.velvara.property.config.AppConfig;
import com.velvara.property.events.UnreadCountEvent;
import com.velvara.property.entities.AdvertisementEntity;
import com.velvara.property.entities.CategoryEntity;
import com.velvara.property.entities.HolidayPendantResponse;
import com.velvara.property.entities.HomeBannerEntity;
import com.velvara.property.entities.HomePageTopResponse;
import com.velvara.property.entities.IsNewNoticEntity;
import com.velvara.property.entities.UnReadMessageResponseEntity;
import com.velvara.property.entities.request.CommunityIdRequestEntity;
import com.velvara.property.entities.request.HomePageBannerRequestEntity;
import com.velvara.property.entities.request.HomePageModuleRequestEntity;
import com.velvara.property.entities.request.IsNewNoticRequestEntity;
import com.velvara.property.image.ApiClient;
import com.velvara.property.image.AppUtils;
import com.velvara.property.image.DateRangeUtil;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.OSSFileHelper;
import com.velvara.property.storage.NoticeReadStore;
import com.velvara.property.views.MarqueeView;
import com.velvara.property.views.NoScrollGridView;
import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;
import com.easemob.chat.EMChatManager;
import com.hori.lxj.ui.ViewController;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.ListHolder;
import com.orhanobut.dialogplus.OnItemClickListener;

import de.greenrobot.event.EventBus;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the click listener for the title, the phone icon and the dialog's cancel button, for
 * grid items, for banner slides and for rows in the phone dialog, so one instance dispatches all
 * of them by view id or by callback type.
 */
public class HomeFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener,
        BaseSliderView.OnSliderClickListener, OnItemClickListener {
    /**
     * Request code for the community list screen; any other code that reaches onActivityResult is
     * a grid position, because module screens are started with their position as the code.
     */
    private final static int REQUEST_SELECT_COMMUNITY = 16;
    /** Request code for the all-modules screen, which hands back the module tapped there. */
    private final static int REQUEST_ALL_MODULES = 1000;

    private static final String TAG = HomeFragment.class.getSimpleName();
    private static final String SEPARATOR = ":";
    /**
     * Key under which each banner slide's bundle carries its Banner entity, written in loadBanners
     * and read back in onSliderClick.
     */
    private static final String EXTRA_KEY = "extra";
    /**
     * Action that HomeUpdateReceiver listens for on the LocalBroadcastManager; any sender of it
     * makes this fragment reload for the current community.
     */
    public static final String ACTION_HOME_UPDATE = "action_home_updata";

    /**
     * Set in onAttach, which runs before onCreate, so initServices and the request builders can
     * rely on it being non-null.
     */
    private Context mContext;

    /**
     * Inflated once and kept across view recreation, so the views and loaded data survive when the
     * fragment's view is torn down and rebuilt.
     */
    private View rootView;
    private PtrClassicFrameLayout mPtrFrameLayout;
    private GradationScrollView mHomepageScrollView;
    private WebView mHomeWebView;
    private NoScrollGridView mGridView;
    private View headerView;
    private TextView titleText;
    private ImageView rightIcon;
    private RelativeLayout noticeContainer;
    private MarqueeView marqueeView;
    private TextView totalQuantityText;
    private ModuleGridAdapter categoryAdapter;
    private SliderLayout slider;

    private HomePageApi homeApi;
    private CommunityRequester noticeApi;
    private MessageApi messageApi;

    /**
     * Modules from the last category response, possibly padded with placeholders; null until that
     * response arrives, and index 0 carries the new-notice flag.
     */
    private List<CategoryEntity.ModuleEntity> modules;

    /**
     * Numbers offered in the phone dialog; created in onCreateView just before the first
     * loadTelephoneNumbers, which clears and refills it.
     */
    private List<String> telephoneNumbers;
    private DialogPlus phoneDialog;
    private ArrayAdapter<String> telAdapter;

    /**
     * Stores, per community id, the time string returned by the first module's screen;
     * loadNewNoticeStatus sends it to the server.
     */
    private NoticeReadStore communityPrefs;
    /**
     * Community id that loadTopNews requests with and that onActivityResult compares against;
     * filled lazily from the current community when empty.
     */
    private String communityId;
    private AppPreferences communityManager;
    /**
     * Holiday pendant icons read from preferences in initServices; when non-empty,
     * setupCategoryGrid pads a short module list to two full rows.
     */
    private List<HolidayPendantResponse.PendantIcon> pendantIcons;
    /**
     * Items shown in the marquee; null until the first top-news response, and read by position in
     * the marquee listeners.
     */
    private List<HomePageTopResponse.TopNews> topNews;
    private CommunityToken currentCommunity;
    private BridgeWebViewClient2 webViewClient;
    private TextView noticeLabel;
    /**
     * Registered once in onResume and unregistered in onDestroy; the null check in onResume keeps
     * later resumes from registering it again.
     */
    private HomeUpdateReceiver homeUpdateReceiver;

    /**
     * Keeps the attaching activity as the context, because later code needs one before the view
     * exists.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
    }

    /**
     * Creates the API objects and reads preferences here, so onCreateView can use them for the
     * first load.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initServices();
    }

    /**
     * Records a visit each time the fragment becomes visible.
     */
    @Override
    public void onStart() {
        super.onStart();
        ApiClient.recordEvent(getActivity(),"homepagebannerapi", null,null);
    }

    @Override
    public void onStop() {
        super.onStop();

        slider.stopAutoCycle();
    }

    /**
     * Returns the cached rootView when it exists, so views are built and data loaded only the
     * first time.
     */
    @Override
    public
    @Nullable
    View onCreateView(LayoutInflater inflater, ViewGroup container,
                      Bundle savedInstanceState) {
        // First creation only: views are wired before any load, because the load callbacks write
        // into them.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_homepage, container, false);

            initView();

            // Refreshes the preference store and reads the current community that gives the web
            // page its community id.
            communityManager.openGlobalPreference2();
            communityManager = AppPreferences.getInstance(getActivity());
            currentCommunity = communityManager.getCurrentCommunity();
            Log.i(TAG, "onCreateView: " + currentCommunity.toString());

            // A guest has no user, so an empty user id is sent to the web page.
            if (RedSunApplication.getInstance().getCurrentUser() != null) {
                loadHomeUrl(currentCommunity.getCommunityId(), RedSunApplication.getInstance().getCurrentUser().getUid());
            } else {
                loadHomeUrl(currentCommunity.getCommunityId(), "");
            }
            // These four requests run in parallel; each callback touches only its own views, so
            // their replies may come back in any order.
            loadBanners();
            loadCategories();
            loadAdvertisement();
            loadTopNews();
            // Must exist before loadTelephoneNumbers, which clears it and adds to it.
            telephoneNumbers = new ArrayList<>();
            loadTelephoneNumbers();
        }

        // A view can have only one parent; the cached rootView may still be attached to the
        // previous container, and returning it without detaching would make the framework throw
        // when it adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }

    /**
     * Hides the host's action bar and sets the status bar colour; it casts getActivity() to
     * MainActivity, so this fragment expects MainActivity as its host.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initActionBar();
    }

    /**
     * 初始化actionbar
     */
    private void initActionBar() {
        ((MainActivity) getActivity()).hideXTActionBar();
        ((MainActivity) getActivity()).setStatusBarResource(R.color.status_bar_color);
    }

    /**
     * Unread counts are fetched again on every resume, so badges catch up after returning from
     * other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (slider != null) {
            slider.startAutoCycle();
        }

        loadUnreadMessages();

        if (homeUpdateReceiver == null) {
            homeUpdateReceiver = new HomeUpdateReceiver(this);
            IntentFilter intentFilter = new IntentFilter(ACTION_HOME_UPDATE);
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(homeUpdateReceiver, intentFilter);
        }
    }

    /**
     * Pairs with the registration in onResume; a receiver left registered would keep the
     * LocalBroadcastManager holding it after the fragment is gone.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (slider != null) {
            slider.stopAutoCycle();
        }

        if (homeUpdateReceiver != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(homeUpdateReceiver);
        }
    }

    /**
     * Reloads phone numbers, banners, categories, top news and the web page for the given
     * community, and clears the WebView cache first so the page is not served from the old
     * community's cache.
     */
    private void switchCommunity(CommunityToken community) {
        communityId = community.getCommunityId();
        titleText.setText(community.getCommunityName());
        Log.i(TAG, "upHomeData: name ===" + community.getCommunityName());
        loadTelephoneNumbers();
        loadBanners();
        loadCategories();
        loadTopNews();
        mHomeWebView.clearCache(true);
        // Dereferences getCurrentUser() directly, so callers must have a logged-in user when they
        // get here.
        loadHomeUrl(community.getCommunityId(), RedSunApplication.getInstance().getCurrentUser().getUid());
    }

    /**
     * Request code 0 means the grid's first module, whose screen was started with its position as
     * the request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (data != null) {
                    // Returning from the first module clears its new-notice badge flag before the
                    // returned time is stored.
                    modules.get(0).setIsShow("N");
                    String dateValue = data.getStringExtra("time");
                    if (dateValue != null) {
                        String communityId = RedSunApplication.getInstance().getCurrentCommunity().getCommunityId();
                        // Stored per community, so loadNewNoticeStatus for this community will
                        // later send this time instead of -1.
                        communityPrefs.saveNoticeTime(communityId, dateValue);
                    }
                }
                break;
            // On success the community list screen has already changed the application's current
            // community; the reload runs only when its id differs from the cached communityId.
            case REQUEST_SELECT_COMMUNITY:
                if (resultCode == Activity.RESULT_OK) {
                    CommunityToken newCommunity = RedSunApplication.getInstance().getCurrentCommunity();
                    if (!newCommunity.getCommunityId().equals(communityId)) {
                        switchCommunity(newCommunity);
                    }
                }
                break;
            // A module tapped in 全部 is routed as a tap on the grid would be.
            case REQUEST_ALL_MODULES:
                if (resultCode == Activity.RESULT_OK && data != null) {
                    handleModuleClick(data.getIntExtra(AllModelActivity.EXTRA_POSITION, 0),
                            (CategoryEntity.ModuleEntity) data.getSerializableExtra(AllModelActivity.EXTRA_MODULE));
                }
        }
    }

    /**
     * Runs in onCreate, after onAttach has set mContext, which NoticeReadStore needs.
     */
    private void initServices() {
        noticeApi = new CommunityRequester();
        homeApi = new HomePageApi();
        messageApi = new MessageApi();
        // communityManager is reassigned from the same singleton in onCreateView; here it also
        // supplies the holiday pendants.
        communityPrefs = new NoticeReadStore(mContext);
        communityManager = AppPreferences.getInstance(getContext());
        communityManager.openGlobalPreference2();
        pendantIcons = communityManager.getHolidayPendants();
    }

    /**
     * Picks the daytime number if now falls in the day range, else the night number if now falls
     * in the night range, else a fixed non-working-hours notice; the choice is then split on
     * commas into the dialog's list.
     */
    private void loadTelephoneNumbers() {
        CommunityToken currentCommunity = RedSunApplication.getInstance().getCurrentCommunity();

        String tel = currentCommunity.getCommunityTel();
        String tel_night = currentCommunity.getCommunitynighttel();
        String dayworktimearea = currentCommunity.getDayworktimearea();
        String nightworktimearea = currentCommunity.getNightworktimearea();

        // Example: daytime at 10:00 with tel "111,222" gives tempTel "111,222" and two list rows;
        // outside both ranges the notice text becomes the single row.
        String tempTel;
        if (DateRangeUtil.isNowWithinTimeRange(dayworktimearea)) {
            tempTel = tel;
            Log.i(TAG, "tel:== " + tempTel);
        } else if (DateRangeUtil.isNowWithinTimeRange(nightworktimearea)) {
            tempTel = tel_night;
            Log.i(TAG, "tel_night:== " + tempTel);
        } else {
            tempTel = "非工作时间！";
        }
        Log.i(TAG, "tempTel:== " + tempTel);
        // The list is cleared even when tempTel is empty, so an empty number leaves no stale
        // entries and the icon then shows the no-number toast.
        telephoneNumbers.clear();
        if (!TextUtils.isEmpty(tempTel)) {
            // Each part is added as it is, with no trimming, so "111, 222" keeps the leading space
            // on the second entry.
            String[] splitTel = tempTel.split(",");
            for (int i = 0; i < splitTel.length; i++) {
                telephoneNumbers.add(splitTel[i]);
            }
            // Only builds the dialog here; it is shown from showTelephoneDialogIfAny, which builds
            // it again from the current list.
            showTelephoneDialog();
        }
    }

    /**
     * Builds a DialogPlus over telephoneNumbers with a cancel footer; telAdapter is replaced so
     * onItemClick later reads the numbers of the dialog that is showing.
     */
    private void showTelephoneDialog() {
        telAdapter = null;
        telAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_telphone, R.id.phoneNumber, telephoneNumbers);

        ListHolder holder = new ListHolder();
        phoneDialog = DialogPlus.newDialog(getActivity())
                .setAdapter(telAdapter)
                .setContentHolder(holder)
                .setFooter(R.layout.row_cancel_view)
                .setOnItemClickListener(this)
                .create();
        // The cancel button sits in the footer, so it is found through the dialog's holder view
        // and routed to onClick.
        phoneDialog.getHolderView().findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    /**
     * Same dialog layout as the phone dialog but with one fixed row; it replaces telAdapter and
     * phoneDialog, so a later cancel or row tap works on this dialog.
     */
    private void showContactDialog() {
        List<String> tempTelList = new ArrayList<>();
        tempTelList.add("联系客户");
        telAdapter = new ArrayAdapter<>(getActivity(), R.layout.row_telphone, R.id.phoneNumber, tempTelList);
        ListHolder holder = new ListHolder();
        phoneDialog = DialogPlus.newDialog(getActivity()).setAdapter(telAdapter).setContentHolder(holder)
                .setFooter(R.layout.row_cancel_view).setOnItemClickListener(this).create();
        phoneDialog.getHolderView().findViewById(R.id.cancel_btn).setOnClickListener(this);
    }

    /**
     * Called from the header's phone icon; it rebuilds the dialog before showing so the list
     * matches the latest loadTelephoneNumbers.
     */
    private void showTelephoneDialogIfAny() {
        if (telephoneNumbers != null && telephoneNumbers.size() > 0) {
            showTelephoneDialog();
            com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "communitytel");
            phoneDialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.prompt_has_no_tel, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opened by the grid module with code call400; it shows the single fixed contact row instead
     * of the community numbers.
     */
    private void showCallCenterDialog() {
        showContactDialog();
        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), "communitytel");
        phoneDialog.show();
    }

    /**
     * Looks up every view and wires its listeners; it must run before any load, since the load
     * callbacks reference these fields.
     */
    @TargetApi(23)
    private void initView() {
        mPtrFrameLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.ptr_frame);

        headerView = rootView.findViewById(R.id.view_head);
        // The header starts fully transparent; the scroll listener below sets its colour from the
        // scroll offset.
        headerView.getBackground().setAlpha(0);
        titleText = (TextView) rootView.findViewById(R.id.tvHead);
        titleText.setOnClickListener(this);

        rightIcon = (ImageView) rootView.findViewById(R.id.head_rightIv);
        rightIcon.setOnClickListener(this);
        titleText.setText(RedSunApplication.getInstance().getCurrentCommunity().getCommunityName());

        totalQuantityText = (TextView) rootView.findViewById(R.id.total_quantity);
        marqueeView = (MarqueeView) rootView.findViewById(R.id.vertical_switch_textview1);
        // Taps on a marquee item look up topNews at the same position; only items with isdrill "1"
        // navigate, after the login and binding gate.
        marqueeView.setOnItemClickListener(new MarqueeView.OnItemClickListener2() {
            @Override
            public void onItemClick(int position, TextView textView) {
                HomePageTopResponse.TopNews topNew = topNews.get(position);
                // The tap's position indexes topNews directly, which matches because handleTopNews
                // builds the marquee texts in the same order.
                if (topNew != null && "1".equals(topNew.getIsdrill())) {
                    if (!needsLoginOrBind(topNew.getIsLoginValidate(), topNew.getIsBoundValidate())) {
                        try {
                            DrillRouter.navigate(getActivity(), topNew.getDrilltype(), topNew.getDrillkind(), topNew.getDrillvalue());
                            ApiClient.recordDrillVisit(getActivity(),topNew.getDrillvalue(), RedSunApplication.getInstance().getCurrentCommunity().getCommunityName(), RedSunApplication.getInstance().getCurrentUser().getNickname());
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            }
        });

        // Both flip callbacks show a one-based position over the total, for example "3/5" when the
        // third of five items comes in.
        marqueeView.setOnFlipListener(new MarqueeView.OnFlipListener() {
            @Override
            public void onFlipStart(int position) {
                totalQuantityText.setText(String.format("%s/%s", position + 1, topNews.size()));
            }

            @Override
            public void onFlipEnd(int position) {
                totalQuantityText.setText(String.format("%s/%s", position + 1, topNews.size()));
            }
        });


        // Scroll offsets drive the header: solid colour at 0, a fade from 0 to 200 px, and an
        // opaque colour past 200.
        mHomepageScrollView = (GradationScrollView) rootView.findViewById(R.id.homepage_scroll_view);
        mHomepageScrollView.setScrollViewListener(new GradationScrollView.ScrollViewListener() {
            @Override
            public void onScrollChanged(GradationScrollView scrollView, int x, int y, int oldx, int oldy) {
                if (y == 0) {
                    headerView.setBackgroundColor(0xffe0832a);
                    titleText.setBackgroundResource(R.drawable.actionbar_btn_selector);
                    rightIcon.setBackgroundResource(R.drawable.actionbar_btn_selector);
                } else if (y <= 200 && y > 0) {
                    // Fade the header in while scrolling through the first 200px
                    float alpha = (float) y / 200;
                    AppUtils.dip2px(getContext(), alpha);
                    // Example: y = 100 gives alpha 0.5, so the header alpha is (int)(0.5 * 255) =
                    // 127.
                    headerView.setBackgroundColor(Color.argb((int) (alpha * 255), 235, 97, 0));
                    titleText.setBackgroundColor(Color.parseColor("#00ffffff"));
                    rightIcon.setBackgroundColor(Color.parseColor("#00ffffff"));
                } else {
                    headerView.setBackgroundColor(Color.argb(255, 235, 97, 0));
                }
            }
        });

        // Banner slides are added by loadBanners; the slider is configured once in setupSlider.
        slider = (SliderLayout) rootView.findViewById(R.id.slider);

        mHomeWebView = (WebView) rootView.findViewById(R.id.home_webView);
        mGridView = (NoScrollGridView) rootView.findViewById(R.id.category_gridView);
        mGridView.setOnItemClickListener(this);

        noticeContainer = (RelativeLayout) rootView.findViewById(R.id.home_notice_container);

        setupSlider();
        setupWebView();
    }

    /**
     * Sets the transition, a centre-bottom indicator with selected and unselected colours, and a
     * 3000 ms duration; the indicator lookup is null-checked before it is styled.
     */
    private void setupSlider() {
        slider.setPresetTransformer(SliderLayout.Transformer.Default);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        slider.setDuration(3000);
        slider.setIndicatorVisibility(PagerIndicator.IndicatorVisibility.Visible);
        PagerIndicator indicator = slider.getPagerIndicator();
        if (indicator != null) {
            indicator.setDefaultIndicatorColor(getResources().getColor(R.color.indicator_selected),
                    getResources().getColor(R.color.indicator_unselected));
            indicator.setPadding(0, 0, 0, 50);
        }
    }

    /**
     * JavaScript must be on for the bridge in HomeWebViewClient to talk to the page.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        mHomeWebView.getSettings().setJavaScriptEnabled(true);
        mHomeWebView.setWebChromeClient(new WebChromeClient());

        webViewClient = new HomeWebViewClient(mHomeWebView);
        webViewClient.enableLogging();
        mHomeWebView.setWebViewClient(webViewClient);
    }

    /**
     * Appends both ids as query parameters, for example community "12" and user "u1" give
     * HOME_PAGE_URL + "?communityid=12&userid=u1"; the values are inserted without URL encoding.
     */
    private void loadHomeUrl(String communityid, String userid) {
        String format = String.format("?communityid=%s&userid=%s", communityid, userid);
        mHomeWebView.loadUrl(AppConfig.HOME_PAGE_URL + format);
    }

    /**
     * Sets up the custom pull-to-refresh header; a pull does no reload here and closes the header
     * after 100 ms, though the frame keeps it up for at least 1000 ms and closes it over 1500 ms.
     */
    private void setupRefreshHeader() {
        final RentalsSunHeaderView pullRefreshHeader = new RentalsSunHeaderView(getActivity());
        pullRefreshHeader.setLayoutParams(new PtrFrameLayout.LayoutParams(-1, -2));
        pullRefreshHeader.setPadding(0, AppUtils.dip2px(getActivity(), 15), 0, AppUtils.dip2px(getActivity(), 10));
        pullRefreshHeader.setUp(mPtrFrameLayout);
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setDurationToCloseHeader(1500);
        mPtrFrameLayout.setHeaderView(pullRefreshHeader);
        mPtrFrameLayout.addPtrUIHandler(pullRefreshHeader);
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pulling is allowed only when the scroll view, not the frame's content, can go no
                // further up, so pulls mid-page scroll instead of refresh.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, mHomepageScrollView, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                mPtrFrameLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mPtrFrameLayout.refreshComplete();
                    }
                }, 100);
            }
        });
    }

    /**
     * Fetches the current advertisement; when it names a file, the image is prefetched and the
     * file name and URL are saved for the current community.
     */
    private void loadAdvertisement() {
        AttentionApi api = new AttentionApi();
        GSonRequest.Callback callback = new GSonRequest.Callback() {
            @Override
            public void onResponse(Object object) {
                handleAdvertisement((AdvertisementEntity) object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d("", error.toString());
            }

            public void handleAdvertisement(final AdvertisementEntity advertisement) {
                if (advertisement != null && !TextUtils.isEmpty(advertisement.getFilename())) {

                    // loadImageSync blocks until the image is loaded, so it runs on its own thread
                    // rather than the main thread that runs the callback.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ImageLoader.getInstance().loadImageSync(AppConfig.IMAGE_BASE_URL + advertisement.getFilename());
                        }
                    }).start();

                    // Saved right away, without waiting for the prefetch thread to finish.
                    saveAdvertisement(advertisement.getFilename(), advertisement.getUrl());
                }
            }

        };
        ((XTBaseActivity) getActivity()).performRequest(api.getAdvertisement(getActivity(), callback));
    }

    /**
     * Downloads an object into the local cache file only when that file does not exist yet; an
     * existing file of any size is kept.
     */
    private void downloadFileIfAbsent(String objectKey, String url) {
        final File localFile = AppUtils.getCacheFile(objectKey);
        if (!localFile.exists()) {
            OSSCompletedCallback callback = new OSSCompletedCallback() {
                @Override
                public void onFailure(OSSRequest request, ClientException clientError, ServiceException serviceException) {
                    handleDownloadError((GetObjectRequest) request, clientError, serviceException);
                }

                @Override
                public void onSuccess(OSSRequest request, OSSResult result) {
                    handleDownloadResult((GetObjectRequest) request, (GetObjectResult) result);
                }

                public void handleDownloadResult(GetObjectRequest request, GetObjectResult result) {
                    InputStream in = result.getObjectContent();
                    // Copies the object stream in 2048-byte chunks until read returns -1.
                    byte[] buf = new byte[2048];
                    int ch;
                    FileOutputStream out = null;
                    try {
                        out = new FileOutputStream(localFile);
                        while ((ch = in.read(buf)) != -1) {
                            out.write(buf, 0, ch);
                        }
                    } catch (IOException ioException) {
                        ioException.printStackTrace();
                    } finally {
                        // Both streams are closed in finally, so a failed write still releases the
                        // output file and the object's input stream.
                        if (out != null) {
                            try {
                                out.flush();
                                out.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                public void handleDownloadError(GetObjectRequest request, ClientException clientError, ServiceException serviceException) {
                    clientError.printStackTrace();
                }
            };

            OSSFileHelper.getInstance().asyncGetObject(objectKey, callback);
        }
    }

    /**
     * Name and URL are keyed by the current community's id, so each community keeps its own
     * advertisement.
     */
    private void saveAdvertisement(String fileName, String url) {
        communityManager.openGlobalPreference2();
        communityManager.saveImageName(communityManager.getCurrentCommunity().getCommunityId(), fileName);
        communityManager.saveImageUrl(url, communityManager.getCurrentCommunity().getCommunityId());
    }


    /**
     * Grid taps: if more than 8 modules exist, every eighth cell (positions 7, 15, …) opens the
     * all-modules screen instead of a module.
     */
    @Override
    public void onItemClick(AdapterView<?> gridView, View view, int position, long id) {
        CategoryEntity.ModuleEntity entity = (CategoryEntity.ModuleEntity) gridView.getItemAtPosition(position);

        com.umeng.analytics.MobclickAgent.onEvent(getActivity(), entity.getModulecode());

        if (entity.getModulename() != null) {
            // Example: 12 modules with position 7 gives (7 + 1) % 8 == 0, so AllModelActivity
            // opens; position 3 goes to handleModuleClick. modules.size() counts any placeholder
            // modules added in setupCategoryGrid.
            if (modules.size() <= 8) {

                handleModuleClick(position, entity);
            } else {
                if (((position + 1) % 8 == 0 && position != 0)) {
                    startActivityForResult(new Intent(getContext(), AllModelActivity.class), REQUEST_ALL_MODULES);
                } else {
                    handleModuleClick(position, entity);
                }
            }
        }
    }

    /**
     * Checks login first, then binding when isvalidate is "Y", then routes on the module code;
     * only one target is started per tap.
     */
    private void handleModuleClick(int position, CategoryEntity.ModuleEntity entity) {
        // A module that needs login sends guests to the guest login screen and stops there.
        if ("1".equals(entity.getIsLoginValidate()) && !RedSunApplication.getInstance().isLogin()) {
            startActivity(LoginActivity.guestLoginIntent(getActivity(), "guest"));
        } else {
            // Binding is checked only for modules with isvalidate "Y"; an unbound community ("N")
            // is sent to the bind screen and the module does not open.
            if ("Y".equals(entity.getIsvalidate())) {
                CommunityToken currentCommunity = RedSunApplication.getInstance().getCurrentCommunity();
                if (currentCommunity != null) {
                    if (currentCommunity.getIsBounded().equals("N")) {
                        startActivity(new Intent(getActivity(),BindTypeActivity.class));
                        return;
                    }
                }
            }
            // Codes checked in order: call400, rentalmodule, opendoormodule_2, the intelligent
            // parking URL, then any other http URL unless the class name names
            // Repair2WebViewActivity; all else is loaded by class name.
            try {
                if (entity.getModulecode().equals("call400")) {
                    showCallCenterDialog();
                } else if (entity.getModulecode().equals("rentalmodule")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), RentalCenterActivity.class);
                    startActivity(intent);
                } else if ("opendoormodule_2".equals(entity.getModulecode())) {
                    ViewController.getInstance().startActivity(getActivity(),ViewController.ViewType.OPEN_DOOR);
                } else if (entity.getModulecode().contains("http://") && entity.getModulecode().contains("visitor/to_intelligentParing")){
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BrowserWebViewActivity2.class);
                    intent.putExtra("webview.title", entity.getModulename());
                    intent.putExtra("webview.url", entity.getModulecode());
                    startActivity(intent);
                } else if (entity.getModulecode().contains("http://") && !entity.getClassname().contains("Repair2WebViewActivity")) {
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), BrowserWebViewActivity3.class);
                    intent.putExtra("webview.title", entity.getModulename());
                    intent.putExtra("webview.url", entity.getModulecode());
                    startActivity(intent);
                } else {
                    // The package name and class name are joined with no separator, so the class
                    // name must start with one for Class.forName to find a fully qualified class.
                    Class<?> clazz = Class.forName(mContext.getPackageName() + entity.getClassname());
                    Intent intent = new Intent();
                    intent.setClass(getActivity(), clazz);
                    intent.putExtra("title", entity.getModulename());
                    intent.putExtra("code", entity.getModulecode());
                    // The grid position doubles as the request code, which is how onActivityResult
                    // knows position 0 returned.
                    startActivityForResult(intent, position);
                }
            } catch (ClassNotFoundException e) {
                // A class name that does not resolve shows a not-yet-available toast instead of
                // crashing.
                Toast.makeText(getActivity(), "暂未开通,敬请期待.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Requests modules with time "-1"; a reply shows and fills the grid and then checks for new
     * notices, and an error hides the grid.
     */
    private void loadCategories() {
        HomePageModuleRequestEntity requestEntity = new HomePageModuleRequestEntity();
        requestEntity.setTime("-1");
        Request request = homeApi.fetchCategories(getActivity(), requestEntity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object object) {
                handleCategories((CategoryEntity) object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                mGridView.setVisibility(View.GONE);
            }

            // loadNewNoticeStatus needs modules and categoryAdapter, so it runs only after
            // setupCategoryGrid.
            public void handleCategories(CategoryEntity response) {
                if (response != null) {
                    mGridView.setVisibility(View.VISIBLE);
                    modules = response.getModules();
                    setupCategoryGrid();
                    loadNewNoticeStatus();
                }
            }
        });

        ((XTBaseActivity) getActivity()).performRequest(request);
    }

    /**
     * Shows at most two rows: numColumns * 2 modules, while passing the full count to the adapter.
     */
    private void setupCategoryGrid() {
        List<CategoryEntity.ModuleEntity> subModules = new ArrayList<>();
        int size = modules.size();
        // Example: 4 columns gives number = 8; with 12 modules, the first 8 go to the adapter
        // along with the count 12.
        int number = mGridView.getNumColumns() * 2;
        // A list as long as two rows is cut to exactly that many; a shorter list is shown whole.
        if (size >= number) {
            for (int i = 0; i < number; i++) {
                subModules.add(modules.get(i));
            }
            categoryAdapter = new ModuleGridAdapter(subModules, getActivity() ,modules.size(),pendantIcons);
        } else {
            // Fill the two rows with placeholder modules when holiday pendants are shown
            if (pendantIcons != null && pendantIcons.size() > 0) {
                // Example: 8 slots and 5 modules add 3 placeholders with filename "NULL", so
                // modules itself grows to 8 and later size checks see 8.
                int i = 0;
                while (i < number - size) {
                    CategoryEntity.ModuleEntity moduleEntity = new CategoryEntity.ModuleEntity();
                    moduleEntity.setFilename("NULL");
                    modules.add(moduleEntity);
                    i++;
                }
            }
            categoryAdapter = new ModuleGridAdapter(modules, getActivity(), modules.size(), pendantIcons);
            Log.i(TAG, "setAdapter: " + modules.size());
        }
        mGridView.setAdapter(categoryAdapter);
    }

    /**
     * Hides the notice row until a non-empty list arrives; an error leaves it hidden.
     */
    private void loadTopNews() {
        noticeContainer.setVisibility(View.GONE);

        CommunityIdRequestEntity entity = new CommunityIdRequestEntity();
        // Reuses the cached communityId when set, so the id sent follows communityId rather than
        // always the current community.
        if (TextUtils.isEmpty(communityId)) {
            communityId = RedSunApplication.getInstance().getCurrentCommunity().getCommunityId();
        }
        entity.setCommunityid(communityId);
        Request request = homeApi.fetchHomePageTop(getActivity(), entity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object object) {
                handleTopNews((HomePageTopResponse) object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }

            public void handleTopNews(HomePageTopResponse response) {
                // Hidden again first, so a reply with an empty or null list keeps the row hidden
                // and stops the marquee.
                noticeContainer.setVisibility(View.GONE);

                topNews = response.getList();

                // The counter starts at "1/n" before the marquee's flip listener takes over the
                // updates.
                if (topNews != null && topNews.size() > 0) {
                    noticeContainer.setVisibility(View.VISIBLE);

                    List<String> texts = new ArrayList<>();
                    for (HomePageTopResponse.TopNews item : topNews) {
                        texts.add(item.getTitle());
                    }

                    totalQuantityText.setText(String.format("%s/%s", 1, topNews.size()));
                    marqueeView.startWithList(texts);
                } else {
                    marqueeView.cancel();
                }
            }
        });


        ((MainActivity) getActivity()).performRequest(request);
    }

    /**
     * The slider stays invisible until a reply with at least one banner; an error or an empty list
     * leaves it hidden.
     */
    private void loadBanners() {
        slider.setVisibility(View.INVISIBLE);
        HomePageBannerRequestEntity entity = new HomePageBannerRequestEntity();
        entity.setTime("-1");
        Request request = homeApi.fetchBanners(getActivity(), entity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object object) {
                handleBanners((HomeBannerEntity) object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                slider.setVisibility(View.INVISIBLE);

            }

            // Each banner becomes an image slide with a default image, centre-crop scaling and
            // this fragment as click listener.
            public void handleBanners(HomeBannerEntity response) {
                if (response.getBanners() != null && response.getBanners().size() > 0) {
                    slider.setVisibility(View.VISIBLE);
                    slider.removeAllSliders();
                    for (HomeBannerEntity.Banner item : response.getBanners()) {
                        DefaultSliderView imageSlide = new DefaultSliderView(getActivity());
                        imageSlide.image(AppConfig.IMAGE_BASE_URL + item.getBannerphoto())
                                .empty(R.drawable.default_banner_image)
                                .error(R.drawable.default_banner_image)
                                .setScaleType(BaseSliderView.ScaleType.CenterCrop)
                                .setOnSliderClickListener(HomeFragment.this);
                        // The Banner entity travels in the slide's bundle so onSliderClick can
                        // route without keeping a separate list.
                        imageSlide.bundle(new Bundle());
                        imageSlide.getBundle().putParcelable(EXTRA_KEY, item);
                        slider.addSlider(imageSlide);
                    }
                }
            }
        });
        ((XTBaseActivity) getActivity()).performRequest(request);
    }

    /**
     * Sets the first module's badge from whether a notice time is stored, then asks the server
     * whether newer notices exist.
     */
    private void loadNewNoticeStatus() {
        String communityId = RedSunApplication.getInstance().getCurrentCommunity().getCommunityId();
        String dateValue = communityPrefs.getNoticeTime(communityId);
        IsNewNoticRequestEntity entity = new IsNewNoticRequestEntity();
        // No stored time means the first module was never opened in this community: the badge
        // shows and "-1" is sent as the time.
        boolean empty = TextUtils.isEmpty(dateValue);

        // modules may be null or empty; index 0 is touched only when present.
        if (modules != null && !modules.isEmpty()) {
            modules.get(0).setIsShow(empty ? "Y" : "N");
        }

        entity.setTime(empty ? "-1" : dateValue);
        ((XTBaseActivity) getActivity()).performRequest(noticeApi.checkIsNewNotice(mContext, entity, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object object) {
                handleNewNotice((IsNewNoticEntity) object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
            }

            // Only an isnew of "Y" shows the badge; any other value clears it, and the adapter is
            // told to redraw.
            public void handleNewNotice(IsNewNoticEntity response) {
                if (response != null && modules != null && !modules.isEmpty()) {
                    modules.get(0).setIsShow(response.getIsnew().equals("Y") ? "Y" : "N");
                    categoryAdapter.notifyDataSetChanged();
                }
            }
        }));
    }

    /**
     * Dispatches by view id: cancel closes the current phone dialog, the title opens community
     * selection, and the right icon shows the phone dialog.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel_btn:
                phoneDialog.dismiss();
                break;
            case R.id.tvHead:
                if (RedSunApplication.getInstance().isLogin()) {
                    if (RedSunApplication.getInstance().getCurrentUser() != null) {
                        // The title is set right after starting the list screen, before any
                        // result; onActivityResult and switchCommunity update it when the
                        // community changes.
                        startActivityForResult(new Intent(getActivity(), CommunityListActivity.class),REQUEST_SELECT_COMMUNITY);
                        titleText.setText(RedSunApplication.getInstance().getCurrentCommunity().getCommunityName());
                    } else {
                        Toast.makeText(getActivity(), "您还未绑定社区，无法选择其它社区", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    startActivity(LoginActivity.guestLoginIntent(getActivity(), "guest"));
                }
                break;
            case R.id.head_rightIv:
                showTelephoneDialogIfAny();
                break;
        }
    }

    /**
     * Row tap in the phone dialog: the row's text is taken as the number and handed to the dialer.
     */
    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        // telAdapter belongs to whichever dialog was built last, which is the one showing, so the
        // position maps to the visible row.
        String phoneNum = telAdapter.getItem(position);
        if (!TextUtils.isEmpty(phoneNum)) {
            // ACTION_DIAL only opens the dialer with the number filled in; the user still places
            // the call. The dialog is dismissed whether or not a number was present.
            Uri uri = Uri.parse("tel:" + phoneNum);
            Intent intent = new Intent();
            // 启动打电话的Activity
            intent.setAction(Intent.ACTION_DIAL);
            // 设置要拨打的号码
            intent.setData(uri);
            // 设置flag
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        dialog.dismiss();
    }

    /**
     * Banners drill only when isdrill is "Y" (the marquee uses "1") and the login/binding gate
     * lets the tap through.
     */
    @Override
    public void onSliderClick(BaseSliderView slider) {
        Bundle bundle = slider.getBundle();
        if (bundle != null) {
            HomeBannerEntity.Banner item = bundle.getParcelable(EXTRA_KEY);
            if (item != null && "Y".equals(item.getIsdrill())) {
                if (!needsLoginOrBind(item.getIsLoginValidate(), item.getIsBoundValidate())) {
                    try {
                        DrillRouter.navigate(getActivity(), item.getBannertype(), item.getBannerkind(), item.getBannerid());
                        ApiClient.recordDrillVisit(getActivity(),item.getRid(), RedSunApplication.getInstance().getCurrentCommunity().getCommunityName(), RedSunApplication.getInstance().getCurrentUser().getNickname());
                    } catch (Exception e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }
        }
    }

    /**
     * Returns true when it has sent the user to login or binding, so the caller must not navigate;
     * false means go ahead.
     */
    private boolean needsLoginOrBind(String isLoginValidate, String isBindValidate) {
        // Example: login flag "1" while logged out opens login and returns true; binding flag "1"
        // with an unbound community opens binding and returns true; a null community or no flags
        // returns false.
        boolean rc = true;

        if ("1".equals(isLoginValidate) && !RedSunApplication.getInstance().isLogin()) {
            startActivity(LoginActivity.guestLoginIntent(getActivity(), "guest"));
        } else if ("1".equals(isBindValidate)) {
            CommunityToken currentCommunity = RedSunApplication.getInstance().getCurrentCommunity();
            if (currentCommunity != null) {
                if ("N".equals(currentCommunity.getIsBounded())) {
                    startActivity(new Intent(getActivity(), BindTypeActivity.class));
                    return rc;
                }
            }
            rc = false;
        } else {
            rc = false;
        }

        return rc;
    }

    /**
     * Copies each message type's count from the server into ActionCounter, then posts the new
     * total.
     */
    private void loadUnreadMessages() {
        Request request = messageApi.getUnreadMessages(mContext, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object object) {
                handleUnreadMessages((UnReadMessageResponseEntity) object);
            }

            @Override
            public void onErrorResponse(VolleyError error) {

            }

            // A null or empty list leaves the counters as they were and posts nothing.
            public void handleUnreadMessages(UnReadMessageResponseEntity response) {
                if (response.getMessages() != null && response.getMessages().size() > 0) {
                    for (UnReadMessageResponseEntity.UnreadMessageNumEntity entity : response.getMessages()) {
                        // Integer.parseInt throws NumberFormatException for a non-numeric
                        // messagenum, and the loop stops at that entry.
                        ActionCounter.getInstance().setCount(entity.getType(), Integer.parseInt(entity.getMessagenum()));
                    }

                    updateUnreadLabel();
                }
            }
        });

        ((XTBaseActivity) getActivity()).performRequest(request);
    }

    public void onEventMainThread(UnreadCountEvent event) {
    }


    /**
     * Total badge = chat unread plus ActionCounter's total, for example 3 chat messages plus 2
     * counted items posts an event with 5.
     */
    public void updateUnreadLabel() {
        int count = getUnreadMsgCountTotal();
        int unReadCount = count + ActionCounter.getInstance().getTotalCount();
        UnreadCountEvent unreadCountEvent = new UnreadCountEvent(unReadCount);
        EventBus.getDefault().post(unreadCountEvent);
    }


    /**
     * 获取未读消息数
     */
    public int getUnreadMsgCountTotal() {
        // Counts unread messages across all conversations held by the chat SDK.
        return EMChatManager.getInstance().getUnreadMsgsCount();
    }

    /**
     * Static, with a weak reference, so the registered receiver does not keep the fragment alive.
     */
    private static class HomeUpdateReceiver extends BroadcastReceiver {
        private WeakReference<HomeFragment> activityRef;

        public HomeUpdateReceiver(HomeFragment homeFragment) {
            activityRef = new WeakReference<HomeFragment>(homeFragment);
        }

        /**
         * Reacts only to ACTION_HOME_UPDATE and reloads for the application's current community,
         * unlike onActivityResult, which first compares ids.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i("BroadcastReceiver首页",action);
            if (ACTION_HOME_UPDATE.equals(action)) {
                HomeFragment fragment = activityRef.get();
                // A cleared reference means the fragment is gone, and the broadcast is ignored.
                if (fragment != null) {
                    CommunityToken currentCommunity = RedSunApplication.getInstance().getCurrentCommunity();
                    fragment.switchCommunity(currentCommunity);
                }
            }
        }
    }

    /**
     * Inner class so its bridge handler can call the fragment's needsLoginOrBind and getActivity;
     * the default handler passed to super ignores every message.
     */
    class HomeWebViewClient extends BridgeWebViewClient2 {

        public HomeWebViewClient(WebView webView) {
            super(webView, new BridgeWebViewClient2.BridgeHandler() {
                @Override
                public void handle(Object data, BridgeWebViewClient2.CallBackFunction function) {

                }
            });

            enableLogging();
            // The page calls jsToMobileCallBack with a JSON string; absent keys stay null, and the
            // values go through the same login and binding gate as banners before DrillRouter
            // routes them.
            registerHandler("jsToMobileCallBack", new BridgeWebViewClient2.BridgeHandler() {
                @Override
                public void handle(Object data, BridgeWebViewClient2.CallBackFunction function) {

                    String isBoundValidate = null;
                    String isLoginValidate = null;
                    String id = null;

                    String method = null;
                    String kind = null;

                    // On a JSON error the fields not yet read stay null, and the gate and routing
                    // still run with them.
                    try {
                        JSONObject params = new JSONObject(String.valueOf(data));

                        isBoundValidate = params.has("isBoundValidate") ? params.getString("isBoundValidate") : null;
                        isLoginValidate = params.has("isLoginValidate") ? params.getString("isLoginValidate") : null;
                        id = params.has("id") ? params.getString("id") : null;

                        JSONObject params2 = new JSONObject(String.valueOf(data));
                        method = params2.has("method") ? params2.getString("method") : null;
                        kind = params2.has("kind") ? params2.getString("kind") : null;
                    } catch (JSONException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }

                    // The page's id serves both as the routing value and as the value logged for
                    // the click.
                    if (!needsLoginOrBind(isLoginValidate, isBoundValidate)) {
                        try {
                            DrillRouter.navigate(getActivity(), method, kind, id);
                            ApiClient.logWebDrillClick(getActivity(), id);
                        } catch (Exception e) {
                            Log.e(TAG, e.getMessage(), e);
                        }
                    }
                }
            });
        }

        /**
         * Adds nothing to the superclass behaviour.
         */
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        /**
         * Passes URL loading decisions to the superclass.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
