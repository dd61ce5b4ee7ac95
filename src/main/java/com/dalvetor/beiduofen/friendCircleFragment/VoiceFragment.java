/*
 * Records voice into one fixed AMR file on external storage with a single toggle button. It posts
 * the file when the shared commit broadcast carries commitType "4". A non-null recorder means a
 * recording is running: that decides what the button does and blocks posting. The length in whole
 * seconds, measured with elapsedRealtime, is sent as desc.
 */
package com.dalvetor.beiduofen.friendCircleFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;

import java.io.File;
import java.io.IOException;

/** 录音并发布语音（commitType 4） */
public class VoiceFragment extends fcBaseFragment implements View.OnClickListener {
    private Button recordBtn;
    private TextView voiceTime;
    /**
     * Non-null only while recording.
     */
    private MediaRecorder recorder;
    /**
     * Always the same path, so each new recording overwrites the last one.
     */
    private String voicePath;
    private long startTime;
    /**
     * Length of the last finished recording, in whole seconds.
     */
    private int seconds;

    private BroadcastReceiver commitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"4".equals(intent.getStringExtra("commitType"))) {
                return;
            }
            // Posting is refused while recording, because the file is not finished yet, or when
            // the file is missing or empty.
            if (recorder != null || !hasFile(voicePath)) {
                hideLoading();
                Toast.makeText(getActivity(), "请先录一段语音", Toast.LENGTH_SHORT).show();
                return;
            }
            // The content is empty and desc is the duration, for example "12".
            commitMaterial(voicePath, "KSY_VOICE", 4, "", "" + seconds);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getActivity().registerReceiver(commitReceiver, new IntentFilter("android.friendCircle.commit"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_voice, container, false);
        recordBtn = (Button) v.findViewById(R.id.record_btn);
        voiceTime = (TextView) v.findViewById(R.id.voice_time);
        recordBtn.setOnClickListener(this);
        return v;
    }

    @Override
    public void onClick(View v) {
        // The same button starts or stops recording, depending on whether a recorder exists.
        if (recorder == null) {
            startRecording();
        } else {
            stopRecording();
        }
    }

    private void startRecording() {
        File dir = new File(Environment.getExternalStorageDirectory(), "KSY/Voice");
        // The return value of mkdirs is not checked; an unusable directory shows up when prepare
        // throws.
        dir.mkdirs();
        voicePath = new File(dir, "voice.amr").getAbsolutePath();
        recorder = new MediaRecorder();
        // MediaRecorder needs this order: source, output format, encoder, output file, then
        // prepare and start.
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setOutputFile(voicePath);
        try {
            recorder.prepare();
            recorder.start();
        } catch (IOException e) {
            e.printStackTrace();
            // The recorder is released and set to null, so the next tap tries a fresh start.
            recorder.release();
            recorder = null;
            Toast.makeText(getActivity(), "无法录音", Toast.LENGTH_SHORT).show();
            return;
        }
        // elapsedRealtime is monotonic, so changing the wall clock does not affect the measured
        // length.
        startTime = SystemClock.elapsedRealtime();
        recordBtn.setText("停止录音");
        voiceTime.setText("正在录音…");
    }

    private void stopRecording() {
        // MediaRecorder.stop throws a RuntimeException when no valid data was recorded, for
        // example right after start.
        recorder.stop();
        recorder.release();
        recorder = null;
        // Integer division truncates, so 2750 ms gives 2.
        seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        recordBtn.setText("重新录音");
        // Shows the length with a seconds mark, for example 2".
        voiceTime.setText(seconds + "\"");
    }

    @Override
    public void onDestroy() {
        // A recording still running when the fragment is destroyed is released, not stopped.
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
        getActivity().unregisterReceiver(commitReceiver);
        super.onDestroy();
    }
}
