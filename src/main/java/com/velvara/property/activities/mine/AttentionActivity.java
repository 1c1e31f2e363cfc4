/*
 * Lists the people the user follows, with a search box that filters the list through the adapter's
 * filter. onCreate sets up the views and starts loadAttentionList. A non-empty response replaces
 * the list, a null or empty one shows the empty view, and an error shows the error view, whose
 * reload calls loadAttentionList again. attentionList holds the current data. The adapter is
 * cleared and refilled from it by setDataList, addDataToTop and addDataToBottom, and the two add
 * methods skip people already present according to equals. Touching the list or emptying the
 * search text hides the keyboard.
 */
package com.velvara.property.activities.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.base.ReloadListener;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.entities.AttentionFriendEntity;
import com.velvara.property.image.ApiClient;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.views.ClearEditText;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * @Title: AttentionActivity
 * @Package com.velvara.property.activities.mine
 * @Description: 关注页面
 */
public class AttentionActivity extends XTActionBarActivity implements AdapterView.OnItemClickListener, ReloadListener {

    private static final String TAG = AttentionActivity.class.getSimpleName();

    private ListView mListView;
    private ClearEditText mSearchEditText;
    private InputMethodManager inputMethodManager;
    private List<AttentionFriendEntity.AttentionPerson> attentionList;
    private AttentionAdapter attentionAdapter;
    /**
     * Created lazily in loadAttentionList, so reloads reuse the same instance.
     */
    private com.velvara.property.api.account.AttentionApi attentionApi;
    private final static int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_attention);
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        initActionBar();
        initView();
        loadAttentionList();
    }

    private void initActionBar() {
        getXTActionBar().setTitleText(R.string.activity_title_attention);
    }

    @Override
    protected void onResume() {
        MobclickAgent.onEvent(this, "myattention");
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Called on every onStart, so the event is also sent when returning from another activity.
        ApiClient.recordEvent(this, "mineattentionlistapi", null, null);
    }

    private void initView() {
        mListView = (ListView) findViewById(R.id.attention_listView);
        // The empty view is wrapped in a centred RelativeLayout, added to the list's parent and
        // set as the list's empty view. ListView then swaps between the list and the container
        // whenever the adapter is empty. The centring rules take effect only if that parent is a
        // RelativeLayout.
        final View empty = LayoutInflater.from(this).inflate(R.layout.empty_view, null);
        RelativeLayout.LayoutParams readParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        readParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        readParams.addRule(RelativeLayout.CENTER_VERTICAL);
        RelativeLayout container = new RelativeLayout(this);
        container.setLayoutParams(readParams);
        container.addView(empty);
        ((ViewGroup) mListView.getParent()).addView(container);
        mListView.setEmptyView(container);

        mSearchEditText = (ClearEditText) findViewById(R.id.attention_search_edit);
        // The adapter starts with an empty list; rows arrive through setDataList.
        attentionAdapter = new AttentionAdapter(this, R.layout.row_attention_item, new ArrayList<AttentionFriendEntity.AttentionPerson>());
        mListView.setAdapter(attentionAdapter);
        mListView.setOnItemClickListener(this);
        mListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideSoftKeyboard();
                // Returning false lets the list still scroll and deliver item clicks after the
                // keyboard is hidden.
                return false;
            }
        });
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every text change. When the text becomes empty, for example after
                // clearing the field, the keyboard is also hidden.
                attentionAdapter.getFilter().filter(s);
                int textLength = s.length();
                if (textLength <= 0) {
                    hideSoftKeyboard();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void loadAttentionList() {
        onShowLoadingView();

        if (attentionApi == null) {
            attentionApi = new com.velvara.property.api.account.AttentionApi();
        }

        performRequest(attentionApi.getAttentionFriends(this, new GSonRequest.Callback() {
            @Override
            public void onResponse(Object response) {
                handleAttentionResponse((AttentionFriendEntity) response);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
                onShowErrorView(error, AttentionActivity.this);
            }

            public void handleAttentionResponse(final AttentionFriendEntity entity) {
                // Needs a non-null entity and a non-empty attents list. A list of size 0 shows the
                // empty view rather than an empty list.
                if (entity != null && entity.getAttents() != null && entity.getAttents().size() > 0) {
                    onLoadingComplete();
                    // Copies into a new ArrayList, so later inserts by addDataToTop or
                    // addDataToBottom do not change the response entity's list.
                    attentionList = new ArrayList<>(entity.getAttents());
                    setDataList(attentionList);
                } else {
                    onShowEmptyView(AttentionActivity.this);
                }
            }
        }));
    }

    @Override
    public void onReload() {
        loadAttentionList();
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }

    /**
     * Keeps the given list itself as attentionList, so later add calls modify the caller's list.
     */
    public void setDataList(List<AttentionFriendEntity.AttentionPerson> attentions) {
        attentionList = attentions;
        attentionAdapter.clear();
        attentionAdapter.addAll(attentionList);
    }

    public void addDataToTop(List<AttentionFriendEntity.AttentionPerson> attentions) {
        if (attentionList == null) {
            attentionList = new ArrayList<>();
        }
        if (attentions != null && attentions.size() > 0) {
            List<AttentionFriendEntity.AttentionPerson> tempList = new ArrayList<>();
            for (AttentionFriendEntity.AttentionPerson person : attentions) {
                // Only checks against people already in attentionList, not against tempList. An
                // incoming batch [A, A] where A is absent adds A twice.
                if (!attentionList.contains(person)) {
                    tempList.add(person);
                }
            }
            // New people are prepended in their incoming order: existing [C] plus incoming [A, B]
            // gives [A, B, C].
            attentionList.addAll(0, tempList);
        }
        // The adapter is rebuilt from the whole list even when nothing was added or the input was
        // null.
        attentionAdapter.clear();
        attentionAdapter.addAll(attentionList);
    }

    public void addDataToBottom(List<AttentionFriendEntity.AttentionPerson> attentions) {
        if (attentionList == null) {
            attentionList = new ArrayList<>();
        }
        if (attentions != null && attentions.size() > 0) {
            List<AttentionFriendEntity.AttentionPerson> tempList = new ArrayList<>();
            for (AttentionFriendEntity.AttentionPerson person : attentions) {
                if (!attentionList.contains(person)) {
                    tempList.add(person);
                }
            }
            // Inserting at index size is the same as appending, so existing [A] plus incoming [B]
            // gives [A, B].
            int oldLastIndex = attentionList.size();
            attentionList.addAll(oldLastIndex, tempList);
        }
        attentionAdapter.clear();
        attentionAdapter.addAll(attentionList);
    }

    void hideSoftKeyboard() {
        // Skips the hide call when the window's soft-input mode equals SOFT_INPUT_STATE_HIDDEN.
        // Otherwise it asks the input method manager to hide the keyboard for the search field's
        // window.
        if (getWindow().getAttributes().softInputMode !=
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            inputMethodManager.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 2);
        }
    }
}
