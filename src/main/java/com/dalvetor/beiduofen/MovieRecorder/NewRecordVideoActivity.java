/*
 * Records a short portrait MP4 from the camera with MediaRecorder and then hands it on. The record
 * button toggles startRecord and stopRecord, and the tick runnable ends a recording by itself
 * after MAX_TIME seconds; both paths then call sendVideo. sendVideo either passes the file to
 * TextActivity or starts a chain: Video_token fetches an upload token and key, the file goes to
 * Qiniu, and chatLog writes the key and length to the room's chat log, broadcasts and closes the
 * screen. One camera is opened in onCreate, lent to the recorder while recording and released in
 * onDestroy.
 */
package com.dalvetor.beiduofen.MovieRecorder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.TextActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;

/**
 * 录制小视频（extra url 为发起的页面）：社区 commitType 为 "3" 时交给 TextActivity 发布，
 * 直播间上传七牛后写入聊天记录（type 4），并发 android.live.update.chatlog 广播
 */
public class NewRecordVideoActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    // 最长录制时长，单位秒
    private static final int MAX_TIME = 10;
    private Context context;
    /**
     * Page that opened the recorder; getMark reads the room mark from it.
     */
    private String webUrl;
    private SurfaceHolder holder;
    private Camera camera;
    private MediaRecorder mRecorder;
    /**
     * True between startRecord and stopRecord, and decides what the record button does.
     */
    private boolean isRecording = false;
    /**
     * Absolute path of the current recording, set in startRecord and read by the hand-off and the
     * upload.
     */
    private String FileName;
    private Button btn_record;
    private TextView tv_time;
    /**
     * Whole seconds recorded, reset by startRecord; chatLog sends it as the message content.
     */
    private int time = 0;
    /**
     * Created on the main thread, so tick runs where it may update views.
     */
    private Handler handler = new Handler();

    // 每秒累计一次录像时长，到最长时长时结束
    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            // First runs one second after start and then every second, so time counts whole
            // seconds.
            time++;
            tv_time.setText(time + "s");
            // At MAX_TIME (10) the recording ends exactly as a manual stop would; otherwise tick
            // schedules itself again.
            if (time >= MAX_TIME) {
                stopRecord();
                sendVideo();
            } else {
                handler.postDelayed(this, 1000);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_video);
        context = this;
        webUrl = getIntent().getStringExtra("url");
        holder = ((SurfaceView) findViewById(R.id.record_preview)).getHolder();
        holder.addCallback(this);
        btn_record = (Button) findViewById(R.id.btn_record);
        btn_record.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        tv_time = (TextView) findViewById(R.id.tv_time);

        // Opened here and released only in onDestroy, so preview and every recording share one
        // camera.
        camera = Camera.open();
        // Portrait preview; setOrientationHint(90) in startRecord gives the file the same
        // rotation.
        camera.setDisplayOrientation(90);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.e("record_video", "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.btn_back:
            finish();
            break;
        case R.id.btn_record:
            // One button both starts and finishes a recording, and finishing also sends it.
            if (isRecording) {
                stopRecord();
                sendVideo();
            } else {
                startRecord();
            }
            break;
        default:
            break;
        }
    }

    private void startRecord() {
        // A new file for each recording in the app's external files folder, named by the current
        // time in milliseconds.
        FileName = new File(getExternalFilesDir(null), System.currentTimeMillis() + ".mp4").getAbsolutePath();
        // The camera must be unlocked before MediaRecorder can take it over.
        camera.unlock();
        mRecorder = new MediaRecorder();
        mRecorder.setCamera(camera);
        // These setters follow the order MediaRecorder requires: sources, then output format, then
        // size and encoders, then output file and preview, then prepare and start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecorder.setVideoSize(640, 480);
        mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Marks the video to be shown turned 90 degrees, matching the portrait preview.
        mRecorder.setOrientationHint(90);
        mRecorder.setOutputFile(FileName);
        mRecorder.setPreviewDisplay(holder.getSurface());
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            Log.e("record_video", "prepare() failed");
        }
        mRecorder.start();
        isRecording = true;
        btn_record.setText("完成");
        time = 0;
        handler.postDelayed(tick, 1000);
    }

    private void stopRecord() {
        // Cancels the timer first so a pending tick cannot stop the recorder a second time.
        handler.removeCallbacks(tick);
        // stop finishes the MP4 file; release frees the recorder, and null tells onDestroy none is
        // active.
        mRecorder.stop();
        mRecorder.release();
        mRecorder = null;
        isRecording = false;
    }

    /*
     * 社区发视频交给发布页；直播间里上传后写入聊天记录
     */
    private void sendVideo() {
        // commitType defaults to empty in shared preferences; only "3" takes the community path.
        String commitType = PreferenceManager.getDefaultSharedPreferences(context).getString("commitType", "");
        if (commitType.equals("3")) {
            Intent intent = new Intent(context, TextActivity.class);
            intent.putExtra("fc_video_fileName", FileName);
            startActivity(intent);
            finish();
        } else {
            btn_record.setEnabled(false);
            btn_record.setText("上传中");
            Video_token();
        }
    }

    /*
     * 获取七牛的视频上传的token，上传视频
     */
    private void Video_token() {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.live.example/api/qiniu/token/";
        RequestParams params = new RequestParams();
        // Requests a token for a video upload; the reply carries status, info as the token and
        // key.
        params.put("policy", "video");

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] header, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    // Only status 200 continues to the upload; any other reply ends the chain
                    // here.
                    if (object.getInt("status") == 200) {
                        String token = object.getString("info");
                        String key = object.getString("key");
                        UploadManager uploadManager = new UploadManager();
                        // When the upload completes, the key it reports goes to chatLog; info is
                        // only logged.
                        uploadManager.put(FileName, key, token, new UpCompletionHandler() {
                            @Override
                            public void complete(String key, ResponseInfo info, JSONObject res) {
                                Log.i("qiniu_info---", info + "");
                                chatLog(key);
                            }
                        }, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] header, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /*
     * 视频消息写入直播间聊天记录，再通知直播间
     */
    private void chatLog(String key) {
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.live.example/api/write/chat/log/";
        RequestParams params = new RequestParams();
        // The entry names the user by the stored userId, the room by the opener's URL, type 4 for
        // video, the length in seconds as content and the upload key as material.
        params.put("uid", PreferenceManager.getDefaultSharedPreferences(context).getString("userId", ""));
        params.put("lb_mark", getMark(webUrl));
        params.put("type", 4);
        params.put("content", time + "");
        params.put("material", key);

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] header, byte[] bytes) {
                String data = new String(bytes);
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("status") == 200) {
                        // Only on status 200 does the room get the update broadcast with type 4
                        // and this screen close.
                        Intent intent = new Intent("android.live.update.chatlog");
                        intent.putExtra("type", 4);
                        sendBroadcast(intent);
                        finish();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] header, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }

    /*
     * RoomId 获取函数
     */
    private String getMark(String webUrl) {
        // Keeps everything after the first "/?lb=", skipping its five characters: ".../?lb=123"
        // gives "123".
        return webUrl.substring(webUrl.indexOf("/?lb=") + 5);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending tick so it cannot run after teardown, then frees a recorder that is
        // still active and the camera.
        handler.removeCallbacks(tick);
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
        camera.release();
    }
}
