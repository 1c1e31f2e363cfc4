/*
 * Looks up the local conversation with the peer whose id came in the intent and lists the text of
 * each of its messages. Sending trims the box, drops empty text, and hands EMChatManager a message
 * from the current user's uid to that peer. Both callback outcomes go through runOnUiThread before
 * touching views. On success the box is cleared and the whole list is rebuilt from the
 * conversation; on error the SDK's message is toasted.
 */
package com.velvara.property.activities.easemob;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.velvara.property.R;
import com.velvara.property.RedSunApplication;
import com.velvara.property.base.XTActionBarActivity;

/** 单聊: the messages with one peer, and a box that sends text to that peer. */
public class ChatActivity extends XTActionBarActivity {

    private static final String TAG = "ChatActivity";
    private static final String EXTRA_PEER_ID = "chat.peer_id";
    private static final String EXTRA_DISPLAY_NAME = "chat.display_name";
    private static final String EXTRA_AVATAR = "chat.avatar";

    private String peerId;
    private ArrayAdapter<String> messageAdapter;
    private EditText messageEdit;

    /**
     * onCreate reads the peer id for the conversation lookup and the display name for the title;
     * the avatar file goes in under its own key.
     */
    public static Intent makeSingleChatIntent(Context context, String peerId, String displayName, String avatarFile) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra(EXTRA_PEER_ID, peerId);
        intent.putExtra(EXTRA_DISPLAY_NAME, displayName);
        intent.putExtra(EXTRA_AVATAR, avatarFile);
        return intent;
    }

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_chat);
        peerId = getIntent().getStringExtra(EXTRA_PEER_ID);
        getXTActionBar().setTitleText(getIntent().getStringExtra(EXTRA_DISPLAY_NAME));

        messageAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.chat_list)).setAdapter(messageAdapter);
        messageEdit = (EditText) findViewById(R.id.chat_edit);
        findViewById(R.id.chat_send_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        showMessages();
    }

    private void showMessages() {
        EMConversation conversation = EMChatManager.getInstance().getConversation(peerId);
        // Clearing first makes each call a full rebuild, so calling it after every successful send
        // does not duplicate rows.
        messageAdapter.clear();
        for (EMMessage message : conversation.getAllMessages()) {
            messageAdapter.add(message.getText());
        }
    }

    private void sendText() {
        String text = messageEdit.getText().toString().trim();
        // Whitespace-only input trims to an empty string and is dropped without a send.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        String from = RedSunApplication.getInstance().getCurrentUser().getUid();
        // The message is built with the current user's uid as sender, the peer as receiver and the
        // trimmed text.
        EMChatManager.getInstance().sendMessage(new EMMessage(from, peerId, text), new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The box is cleared only on success, so after a failed send the text
                        // stays to be sent again.
                        messageEdit.setText("");
                        showMessages();
                    }
                });
            }

            @Override
            public void onError(int code, final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Toasts the message string the SDK passed; the numeric error code is not
                        // shown.
                        showToast(message, android.widget.Toast.LENGTH_SHORT);
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {
            }
        });
    }
}
