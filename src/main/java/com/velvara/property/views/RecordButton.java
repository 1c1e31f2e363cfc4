/*
 * Press-and-hold voice recording. ACTION_DOWN builds a timestamped .amr path and asks the attached
 * AudioRecorder to start. ACTION_UP or ACTION_CANCEL stops the recorder and, if the stop worked,
 * hands the path to the RecordListener. recordPath is the state the two steps share: it is
 * non-null only after a start succeeded, which lets finishRecording tell a real recording from a
 * press that never began one. setAudioRecord must be called before the first press, or presses
 * record nothing.
 */
package com.velvara.property.views;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Button;

import com.velvara.property.image.AppUtils;

import java.io.File;
import java.io.IOException;

/**
 * 按住说话: records a voice clip while held; on release the recorder stops and the listener gets
 * the clip's path.
 */
public class RecordButton extends Button {

    private static final String TAG = "RecordButton";
    private static final String VOICE_DIR = "velvara/voice";

    private AudioRecorder audioRecorder;
    private RecordListener recordListener;
    /**
     * Non-null only between a successful start and the matching finish.
     */
    private String recordPath;

    public RecordButton(Context context) {
        this(context, null);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("按住 说话");
    }

    public void setAudioRecord(AudioRecorder audioRecorder) {
        this.audioRecorder = audioRecorder;
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Down, up and cancel are consumed so the button keeps the whole gesture; any other action
        // goes to Button's own handling.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecording();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                finishRecording();
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecording() {
        if (audioRecorder == null) {
            return;
        }
        // The file is <external storage>/velvara/voice/voice_<current millis>.amr, so each press
        // writes to a new file.
        recordPath = Environment.getExternalStorageDirectory() + File.separator + VOICE_DIR
                + File.separator + "voice_" + System.currentTimeMillis() + ".amr";
        try {
            audioRecorder.start(recordPath);
            setText("松开 结束");
        } catch (IOException e) {
            Log.e(TAG, "start recording failed", e);
            // Clearing the path makes the coming up or cancel event do nothing, instead of
            // stopping a recorder that never started.
            recordPath = null;
        }
    }

    private void finishRecording() {
        if (recordPath == null) {
            return;
        }
        audioRecorder.stop();
        setText("按住 说话");
        String path = recordPath;
        // Cleared before the callback, so a second up or cancel event finds no recording.
        recordPath = null;
        // A clip whose stop failed is not reported to the listener.
        if (recordListener != null && !audioRecorder.stopFailed) {
            recordListener.recordEnd(path);
        }
    }

    /**
     * Told the clip's path when a recording ends.
     */
    public interface RecordListener {
        void recordEnd(String path);
    }

    /**
     * The microphone: records AMR into a file.
     */
    public static class AudioRecorder {
        private MediaRecorder recorder;
        /**
         * Set by stop and read by finishRecording right after it; reset at the start of each stop
         * so an earlier failure does not carry over.
         */
        private boolean stopFailed;

        public void start(String path) throws IOException {
            // The target file is created through AppUtils before MediaRecorder is given the path.
            AppUtils.createFile(path);
            recorder = new MediaRecorder();
            // MediaRecorder needs the source, then the output format, then the encoder, then the
            // output file, in this order, before prepare.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(path);
            try {
                recorder.prepare();
            } catch (IOException e) {
                // On a failed prepare the recorder is released and the error is passed on, so
                // startRecording can clear its path.
                recorder.release();
                recorder = null;
                throw e;
            }
            recorder.start();
        }

        public void stop() {
            stopFailed = false;
            if (recorder == null) {
                return;
            }
            try {
                // MediaRecorder.stop throws a RuntimeException when no valid audio was captured,
                // for example after a very short press; the recorder is released either way.
                recorder.stop();
            } catch (RuntimeException e) {
                Log.e(TAG, "stop recording failed", e);
                stopFailed = true;
            }
            recorder.release();
            recorder = null;
        }
    }
}
