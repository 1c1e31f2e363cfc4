/*
 * Records a video while a shoot button is held and returns the file path to the caller. The touch
 * listener shows a hint while the button is pressed and cancels when the finger is released above
 * the button. Otherwise, and also when the MovieRecorderWidget reports completion, it posts
 * message 1 to a Handler whose callback is this activity. handleMessage then calls
 * returnRecordedVideo, which stops recording, checks the file by making a thumbnail and sets
 * RESULT_OK with a "path" extra. canRecord gates that last step, so it does nothing after state
 * has been saved.
 */
package com.velvara.property.activities.repair;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.velvara.property.R;
import com.velvara.property.image.AppUtils;
import com.velvara.property.widgets.MovieRecorderWidget;

import java.io.File;
import java.util.UUID;

public class MovieRecorderActivity extends Activity implements Handler.Callback {

    private MovieRecorderWidget recorderWidget;
    private String recordPath;
    /**
     * Cleared in onSaveInstanceState and set again in onResume; returnRecordedVideo does nothing
     * while it is false.
     */
    private boolean canRecord = true;
    private TextView recordingHintView;
    /**
     * Created along with the activity on the main thread, so it uses that thread's looper and both
     * completion paths deliver message 1 there.
     */
    private Handler handler = new Handler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_movie_recorder);
        recorderWidget = (MovieRecorderWidget) findViewById(R.id.movieRecorderView);
        recordingHintView = (TextView) findViewById(R.id.recording_hint);
        final ImageView closeView = (ImageView) findViewById(R.id.close_iv);
        Button shootButton = (Button) findViewById(R.id.shoot_button);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        shootButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        recordingHintView.setVisibility(View.VISIBLE);
                        // Set again on every press; completion goes through the handler rather
                        // than calling returnRecordedVideo directly.
                        recorderWidget.setRecordCompleteListener(new MovieRecorderWidget.RecordCompleteListener() {
                            @Override
                            public void onRecordComplete() {
                                handler.sendEmptyMessage(1);
                            }
                        });
                        break;
                    case MotionEvent.ACTION_UP:
                        recordingHintView.setVisibility(View.GONE);
                        // Releasing above the button cancels the recording
                        if (motionEvent.getY() < 0) {
                            if (recorderWidget.getRecordFile() != null) {
                                recorderWidget.getRecordFile().delete();
                            }
                            recorderWidget.stop();
                        } else {
                            // A time count above 1 is kept; a count of 0 or 1 deletes the file,
                            // stops the widget and shows a too-short toast.
                            if (recorderWidget.getTimeCount() > 1) {
                                handler.sendEmptyMessage(1);
                            } else {
                                if (recorderWidget.getRecordFile() != null) {
                                    recorderWidget.getRecordFile().delete();
                                }
                                recorderWidget.stop();
                                Toast.makeText(MovieRecorderActivity.this, "录制时间太短", Toast.LENGTH_SHORT).show();
                            }
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // getY is relative to the button, so a negative value means the finger is
                        // above its top edge; the hint switches between the release-to-cancel and
                        // move-up-to-cancel texts.
                        if (motionEvent.getY() < 0) {
                            recordingHintView.setText(getString(R.string.release_to_cancel));
                            recordingHintView.setBackgroundResource(R.drawable.recording_text_hint_bg);
                        } else {
                            recordingHintView.setText(getString(R.string.move_up_to_cancel));
                            recordingHintView.setBackgroundColor(getResources().getColor(R.color.transparent_alpha_50));
                        }
                        break;
                }
                // Always consumes the event, so the button keeps receiving MOVE and UP for the
                // whole gesture.
                return true;
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
        canRecord = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Any pause, such as the screen turning off or another activity covering this one,
        // finishes the activity.
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Clearing canRecord makes any message 1 still queued a no-op after the widget has been
        // stopped here.
        canRecord = false;
        recorderWidget.stop();
    }

    private void returnRecordedVideo() {
        if (canRecord) {
            recorderWidget.stop();
            recordPath = recorderWidget.getRecordFile().getAbsolutePath();
            try {
                AppUtils.recordVideo(UUID.randomUUID().toString(), this);
            } catch (Exception e) {
                e.printStackTrace();
                new File(Environment.getExternalStorageDirectory(), UUID.randomUUID().toString());
            }
            // A missing thumbnail means the video file is unusable
            Bitmap bitmap = ThumbnailUtils.createVideoThumbnail(recordPath, MediaStore.Video.Thumbnails.MINI_KIND);

            if (bitmap != null && !bitmap.isRecycled()) {
                Intent intent = new Intent();
                // The caller reads the recorded file's absolute path from the path extra.
                intent.putExtra("path", recorderWidget.getRecordFile().getAbsolutePath());
                setResult(RESULT_OK, intent);
                finish();
            } else {
                Toast.makeText(this, "视频受损，请重新录制！", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                returnRecordedVideo();
                return true;
        }
        return false;
    }
}
