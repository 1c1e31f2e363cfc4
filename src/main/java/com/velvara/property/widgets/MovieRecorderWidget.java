/*
 * Surface view that shows the back camera's preview once its surface exists and records video from
 * the same camera. Starting a recording first stops any previous one and opens the camera if
 * needed. It then unlocks the camera for a new MediaRecorder that writes H.264/AAC MPEG-4 into a
 * file from AppUtils.recordVideo, and posts a one-second tick on the main looper. The tick counts
 * seconds; on reaching MAX_SECONDS it stops the recording and notifies the listener. Surface
 * destruction ends the recording and releases the camera.
 */
package com.velvara.property.widgets;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.velvara.property.image.AppUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

/**
 * 视频录制: the back camera's preview; setRecordCompleteListener starts a recording into a new
 * mp4 file, which stops by itself after MAX_SECONDS and then tells the listener.
 */
public class MovieRecorderWidget extends SurfaceView implements SurfaceHolder.Callback {

    private static final String TAG = "MovieRecorderWidget";
    /**
     * Longest recording, in seconds.
     */
    public static final int MAX_SECONDS = 10;

    /**
     * Main-looper handler, so the tick and the listener callback run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private File recordFile;
    /**
     * Seconds counted by tick since the last start. It is kept after a stop and reset to 0 by the
     * next start, whether that start succeeds or fails.
     */
    private int timeCount;
    private RecordCompleteListener recordCompleteListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            // Example: after a start, ticks come at 1 s, 2 s and so on. The tenth tick raises
            // timeCount to 10, which reaches MAX_SECONDS and ends the recording.
            timeCount++;
            if (timeCount >= MAX_SECONDS) {
                stop();
                if (recordCompleteListener != null) {
                    recordCompleteListener.onRecordComplete();
                }
            } else {
                // Reposts itself for the next second while under the limit.
                handler.postDelayed(this, 1000);
            }
        }
    };

    public MovieRecorderWidget(Context context) {
        this(context, null);
    }

    public MovieRecorderWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    /**
     * Starts a recording; the listener is told when it reaches its maximum length.
     */
    public void setRecordCompleteListener(RecordCompleteListener listener) {
        this.recordCompleteListener = listener;
        // Ends any running recording first, so only one MediaRecorder holds the camera.
        stop();
        recordFile = null;
        try {
            openCamera();
            // The file name comes from a random UUID, so each recording gets a new file.
            recordFile = AppUtils.recordVideo(UUID.randomUUID().toString(), getContext());
            // The camera must be unlocked before MediaRecorder can use it; releaseRecorder locks
            // it again.
            camera.unlock();
            mediaRecorder = new MediaRecorder();
            // MediaRecorder needs the camera, preview surface, sources, output format, encoders,
            // size, bit rate and file set before prepare, with sources before format and format
            // before encoders.
            mediaRecorder.setCamera(camera);
            mediaRecorder.setPreviewDisplay(getHolder().getSurface());
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoSize(640, 480);
            mediaRecorder.setVideoEncodingBitRate(1024 * 1024);
            // Stores a 90-degree rotation in the file, matching the preview rotation set in
            // openCamera.
            mediaRecorder.setOrientationHint(90);
            mediaRecorder.setOutputFile(recordFile.getAbsolutePath());
            mediaRecorder.prepare();
            mediaRecorder.start();
            timeCount = 0;
            handler.postDelayed(tick, 1000);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "record failed", e);
            // On any failure the recorder, if one was created, is released and the camera
            // relocked. A file that was already assigned is deleted, so getRecordFile returns
            // null.
            releaseRecorder();
            if (recordFile != null) {
                recordFile.delete();
                recordFile = null;
            }
            timeCount = 0;
        }
    }

    /**
     * Stops the recording, if one runs; the file stays.
     */
    public void stop() {
        // Removing the tick first keeps it from firing on a recorder that is being released.
        handler.removeCallbacks(tick);
        if (mediaRecorder != null) {
            try {
                // MediaRecorder.stop throws a RuntimeException when nothing valid was recorded;
                // the error is logged and the recorder is released anyway.
                mediaRecorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop failed", e);
            }
        }
        releaseRecorder();
    }

    public File getRecordFile() {
        return recordFile;
    }

    /**
     * Whole seconds recorded.
     */
    public int getTimeCount() {
        return timeCount;
    }

    private void releaseRecorder() {
        // The camera is locked back for this process only after the recorder has released it.
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
            if (camera != null) {
                camera.lock();
            }
        }
    }

    private void openCamera() throws IOException {
        // Opens the camera and starts the preview only once; both surfaceCreated and a recording
        // start call this.
        if (camera == null) {
            camera = Camera.open();
            // Rotates the preview by 90 degrees, as for a portrait screen.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(getHolder());
            camera.startPreview();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            openCamera();
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Stops the recording before releasing the camera, because the recorder is using the
        // unlocked camera.
        stop();
        releaseCamera();
    }

    /**
     * Told when a recording reaches its maximum length.
     */
    public interface RecordCompleteListener {
        void onRecordComplete();
    }
}
