/*
 * Publishes a circle topic made of the typed text, the tag from the "type" extra, and the object
 * keys of the chosen photos after they are uploaded to OSS. Photos come back from GalleryActivity
 * through onActivityResult into the grid adapter, and tapping a photo drops it again. send()
 * checks the text and shows a progress dialog. With no photos it sends at once; otherwise an
 * AsyncTask compresses and uploads each photo, and the last upload callback passes the collected
 * keys to sendTopic. The dialog stays up until the topic request answers, and only a successful
 * answer closes the activity.
 */
package com.velvara.property.activities.circle;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.android.volley.VolleyError;
import com.velvara.property.R;
import com.velvara.property.adapters.ChosenPhotoGridAdapter;
import com.velvara.property.base.XTActionBarActivity;
import com.velvara.property.common.OrderInfo;
import com.velvara.property.common.UploadCategory;
import com.velvara.property.entities.ContentDetailResponseEntity;
import com.velvara.property.entities.request.CircleSendRequestEntity;
import com.velvara.property.image.ImageUtils;
import com.velvara.property.network.GSonRequest;
import com.velvara.property.network.OSSFileHelper;
import com.velvara.property.user.CircleFactory;
import com.velvara.property.widgets.gallery.GalleryActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 发布话题: a new circle topic of the tag it is opened with ("type"), its text and photos picked
 * from the gallery. "发布" uploads the photos, sends the topic with their keys, then finishes with
 * RESULT_OK.
 */
public class CircleSendActivity extends XTActionBarActivity {
    private static final String TAG = CircleSendActivity.class.getSimpleName();
    /**
     * onActivityResult checks for this request code to pick out the gallery's answer; results with
     * any other code are ignored there.
     */
    private static final int REQUEST_IMAGES = 10013;

    private EditText contentEdit;
    private ChosenPhotoGridAdapter photoAdapter;
    /**
     * Sent unchanged in every CircleSendRequestEntity. It is null if the extra was not passed.
     */
    private String type;

    @Override
    public String setTag() {
        return TAG;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setXTContentView(R.layout.activity_circle_send);
        getXTActionBar().setTitleText(R.string.circle_send_title);
        getXTActionBar().setLeftImage(R.drawable.ic_back);
        type = getIntent().getStringExtra("type");
        contentEdit = (EditText) findViewById(R.id.circle_content_edit);
        GridView photosGrid = (GridView) findViewById(R.id.circle_photos_grid);
        photoAdapter = new ChosenPhotoGridAdapter(this);
        photosGrid.setAdapter(photoAdapter);
        photosGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // type 1 is the "add photo" tile
                if (1 == photoAdapter.getPhotoItem(position).getType()) {
                    Intent intent = new Intent(CircleSendActivity.this, GalleryActivity.class);
                    // The picker's limit is MAX_PHOTO_COUNT minus the grid's item count, plus one.
                    // With 4 items in the grid, it may pick MAX_PHOTO_COUNT - 3 photos.
                    intent.putExtra(GalleryActivity.EXTRA_PHOTO_LIMIT, OrderInfo.MAX_PHOTO_COUNT - photoAdapter.getCount() + 1);
                    startActivityForResult(intent, REQUEST_IMAGES);
                }
            }
        });
        photoAdapter.setOnPhotoClickListener(new ChosenPhotoGridAdapter.OnPhotoClickListener() {
            @Override
            public void onClick(View view, int position) {
                // A removed photo is no longer in getPhotos(), so the next send leaves it out.
                photoAdapter.remove(position);
            }
        });
        findViewById(R.id.circle_send_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker or a result without data leaves the grid unchanged; otherwise the
        // picked paths go to the adapter.
        if (requestCode == REQUEST_IMAGES && resultCode == Activity.RESULT_OK && data != null) {
            photoAdapter.addPhotos(data.getStringArrayListExtra(GalleryActivity.EXTRA_PHOTO_PATHS));
        }
    }

    private void send() {
        // The text is sent as typed and not trimmed, so text made only of spaces passes the empty
        // check.
        final String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast(R.string.circle_empty_content, Toast.LENGTH_SHORT);
            return;
        }
        // The dialog is removed only in sendTopic's callbacks, so it stays up through both the
        // uploads and the topic request.
        showProgressDialog(R.string.gl_wait_msg);
        // This copy keeps photos removed from the grid during the uploads from changing this list
        // or the size the counter waits for.
        final List<String> photos = new ArrayList<>(photoAdapter.getPhotos());
        if (photos.isEmpty()) {
            // With no photos there is nothing to wait for, so the topic goes out at once with an
            // empty key list.
            sendTopic(content, new ArrayList<String>());
            return;
        }
        // Counts the callbacks of either kind, so a failed upload is only left out of the keys;
        // the last one sends the topic.
        final AtomicInteger count = new AtomicInteger(0);
        // The list is synchronized so the upload callbacks can add keys concurrently. Keys end up
        // in the order the uploads finish, not the order the photos were chosen.
        final List<String> keys = Collections.synchronizedList(new ArrayList<String>());
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                for (String path : photos) {
                    // Compression runs here in doInBackground, off the main thread, one path after
                    // another. Each upload reports back through its callback, so this loop can
                    // return while uploads are still running.
                    OSSFileHelper.getInstance().asyncUpload(UploadCategory.CIRCLE, ImageUtils.compressImage(path, 512),
                            new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                                @Override
                                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                                    keys.add(request.getObjectKey());
                                    uploaded();
                                }

                                @Override
                                public void onFailure(PutObjectRequest request, ClientException clientException,
                                                      ServiceException serviceException) {
                                    uploaded();
                                }

                                private void uploaded() {
                                    // incrementAndGet lets exactly one callback see the count
                                    // equal the photo count. For example, with 3 photos where 1
                                    // fails, the third callback to arrive sends the topic with 2
                                    // keys.
                                    if (count.incrementAndGet() == photos.size()) {
                                        // The request gets a copy of the keys, not the shared
                                        // synchronized list.
                                        sendTopic(content, new ArrayList<>(keys));
                                    }
                                }
                            });
                }
                return null;
            }
        }.execute();
    }

    /**
     * Sends one topic built from the given content, the activity's type and the given keys; both
     * send paths end here.
     */
    private void sendTopic(String content, List<String> keys) {
        performRequest(new CircleFactory().sendCircle(this, new CircleSendRequestEntity(content, type, keys),
                new GSonRequest.Callback<ContentDetailResponseEntity>() {
                    @Override
                    public void onResponse(ContentDetailResponseEntity response) {
                        removeProgressDialog();
                        // RESULT_OK tells the opener that a topic was published; no data is
                        // attached.
                        setResult(Activity.RESULT_OK);
                        finish();
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        removeProgressDialog();
                        // On failure the activity stays open with its text and photos, so the next
                        // send uploads every photo again.
                        showErrorMsg(error);
                    }
                }));
    }
}
