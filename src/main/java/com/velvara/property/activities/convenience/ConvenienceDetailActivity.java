/*
 * Shows one convenience service and its message thread, both fetched by the rid extra in two
 * requests started together in onCreate. The service's phone is kept in tel for call(), which
 * reports the call to the backend and opens the dialer without waiting for that report. Tapping a
 * message stores it in replyTo. send() then posts a reply to that message's rid, or otherwise a
 * new message to the service's rid. A successful send clears the input and reply target and
 * reloads the thread, while failed loads or sends only show a message.
 */
package com.velvara.property.activities.convenience;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.api.convenience.CallTelApi;
import com.velvara.property.api.convenience.ConvenienceDetailApi;
import com.velvara.property.api.convenience.ConvenienceMessageDetailApi;
import com.velvara.property.api.convenience.ConvenienceReplyApi;
import com.velvara.property.api.convenience.ConvenienceSendApi;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.DrillIntentProvider;
import com.velvara.property.entities.ContentDetailResponseEntity;
import com.velvara.property.entities.ConvenienceDetailResponseEntity;
import com.velvara.property.entities.ConvenienceMessageDetailResponseEntity;
import com.velvara.property.entities.request.CallTelRequestEntity;
import com.velvara.property.entities.request.ConvenienceDetailMsgRequestEntity;
import com.velvara.property.entities.request.ConvenienceDetailRequestEntity;
import com.velvara.property.entities.request.ConvenienceReplyRequestEntity;
import com.velvara.property.entities.request.ConvenienceSendRequestEntity;
import com.velvara.property.network.GSonRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * A convenience service, opened with its "rid" (also by DrillRouter, 1005 kind 1): name (the title), phone,
 * address and messages. The call button counts the call and opens the dialer; a tapped message is answered
 * by the next send, otherwise a send leaves a new message.
 */
public class ConvenienceDetailActivity extends XTActionBarActivity implements DrillIntentProvider {
    private static final String TAG = ConvenienceDetailActivity.class.getSimpleName();

    private String rid;
    /**
     * Stays null until loadDetail succeeds, and call() does nothing while it is empty.
     */
    private String tel;
    private TextView telText;
    private TextView addressText;
    private ListView messageList;
    private EditText messageEdit;
    /**
     * Replaced by each messages response. Row i of the list view is built from element i, which
     * the item click relies on.
     */
    private List<ConvenienceMessageDetailResponseEntity.Message> messages = new ArrayList<>();
    /**
     * The message being answered; null means the next send leaves a new message. Only a successful
     * send clears it.
     */
    private ConvenienceMessageDetailResponseEntity.Message replyTo;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    public Intent makeDrillIntent(String id) {
        Intent intent = new Intent();
        intent.putExtra("rid", id);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_convenience_detail);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        rid = getIntent().getStringExtra("rid");
        telText = (TextView) findViewById(R.id.convenience_tel);
        addressText = (TextView) findViewById(R.id.convenience_address);
        messageList = (ListView) findViewById(R.id.message_list);
        messageEdit = (EditText) findViewById(R.id.message_edit);
        findViewById(R.id.convenience_call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                call();
            }
        });
        findViewById(R.id.message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
        messageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes messages directly because the adapter has one row per
                // message, in the same order.
                replyTo = messages.get(position);
                messageEdit.setHint("回复 " + replyTo.getNickname());
            }
        });
        // Both requests go out together, so the title, phone and address may arrive before or
        // after the messages.
        loadDetail();
        loadMessages();
    }

    private void loadDetail() {
        performRequest(new ConvenienceDetailApi().requestConvenienceDetail(this, new ConvenienceDetailRequestEntity(rid),
                new GSonRequest.Callback<ConvenienceDetailResponseEntity>() {
                    @Override
                    public void onResponse(ConvenienceDetailResponseEntity response) {
                        getXTActionBar().setTitleText(response.getName());
                        tel = response.getTel();
                        telText.setText(tel);
                        addressText.setText(response.getAddress());
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }
                }));
    }

    private void loadMessages() {
        performRequest(new ConvenienceMessageDetailApi().requestConvenienceMessageDetail(this, new ConvenienceDetailMsgRequestEntity(rid),
                new GSonRequest.Callback<ConvenienceMessageDetailResponseEntity>() {
                    @Override
                    public void onResponse(ConvenienceMessageDetailResponseEntity response) {
                        // A null list is treated as empty, which leaves the list view with no
                        // rows.
                        messages = response.getList() == null ? new ArrayList<ConvenienceMessageDetailResponseEntity.Message>() : response.getList();
                        List<String> rows = new ArrayList<>();
                        for (ConvenienceMessageDetailResponseEntity.Message message : messages) {
                            // A message with nickname A and content C shows as "A：C". If it has
                            // replyto B, it shows as "A 回复 B：C".
                            rows.add(TextUtils.isEmpty(message.getReplyto())
                                    ? message.getNickname() + "：" + message.getContent()
                                    : message.getNickname() + " 回复 " + message.getReplyto() + "：" + message.getContent());
                        }
                        // A new adapter replaces the old one on each load, so the list shows
                        // exactly this response.
                        messageList.setAdapter(new ArrayAdapter<>(ConvenienceDetailActivity.this,
                                android.R.layout.simple_list_item_1, rows));
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        showErrorMsg(error);
                    }
                }));
    }

    /** Counts the call with the backend and opens the dialer on the service's phone. */
    private void call() {
        // Before the detail has loaded, or when the service has no phone, the tap does nothing,
        // not even the report.
        if (TextUtils.isEmpty(tel)) {
            return;
        }
        // The report's result is only logged on failure; the dialer opens at once without waiting
        // for it.
        performRequest(new CallTelApi().requestCallTel(this, new CallTelRequestEntity(rid), new GSonRequest.Callback<Object>() {
            @Override
            public void onResponse(Object response) {
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "callTel failed", error);
            }
        }));
        // ACTION_DIAL only puts the number in the dialer; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel)));
    }

    private void send() {
        // The input is trimmed, so text made only of spaces is refused with the toast.
        String content = messageEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入留言内容", Toast.LENGTH_SHORT);
            return;
        }
        GSonRequest.Callback<ContentDetailResponseEntity> callback = new GSonRequest.Callback<ContentDetailResponseEntity>() {
            @Override
            public void onResponse(ContentDetailResponseEntity response) {
                // On success the text, hint and reply target are reset before the thread reloads,
                // so the next send is a new message.
                messageEdit.setText("");
                messageEdit.setHint("");
                replyTo = null;
                loadMessages();
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                showErrorMsg(error);
            }
        };
        // A reply goes to the chosen message's rid, and a new message goes to the service's rid.
        // On failure replyTo is kept, so sending again still replies.
        if (replyTo != null) {
            performRequest(new ConvenienceReplyApi().requestConvenienceReply(this,
                    new ConvenienceReplyRequestEntity(replyTo.getRid(), content), callback));
        } else {
            performRequest(new ConvenienceSendApi().requestConvenienceSend(this,
                    new ConvenienceSendRequestEntity(rid, content), callback));
        }
    }
}
