/*
 * Shows a live camera preview beside host and room details and the RTMP publish address built from
 * the stream JSON in the intent. onCreate fills the labels and opens the default camera, the
 * surface callbacks start and stop the preview, and onDestroy releases the camera. The camera
 * field is the shared state: null means opening failed or the screen was torn down, and the
 * surface callbacks and onDestroy check it before use. tv_state reports each step from opening to
 * previewing.
 */
package com.dalvetor.beiduofen.LiveVideo;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

/**
 * 摄像头直播页：stream_json_str 为服务端创建的Pili流；直播间传 LB_MARK、HOST_LOGO、NAME、HEAD_IMG，社区传 isDiscuss
 * 这里只做预览并显示推流地址，编码推流交给推流SDK
 */
public class SWCodecCameraStreamingActivity extends Activity implements SurfaceHolder.Callback {
    private Camera camera;
    private TextView tv_state;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while the preview is on screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_camera_streaming);
        Intent intent = getIntent();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.camera_preview);
        surfaceView.getHolder().addCallback(this);
        tv_state = (TextView) findViewById(R.id.tv_state);
        ImageLoader.getInstance().displayImage(intent.getStringExtra("HOST_LOGO"), (ImageView) findViewById(R.id.host_logo));
        ImageLoader.getInstance().displayImage(intent.getStringExtra("HEAD_IMG"), (ImageView) findViewById(R.id.head_img));
        ((TextView) findViewById(R.id.host_name)).setText(intent.getStringExtra("NAME"));
        TextView tv_room = (TextView) findViewById(R.id.tv_room);
        // Any non-null isDiscuss value, even an empty one, marks a community stream; otherwise the
        // label uses LB_MARK.
        if (intent.getStringExtra("isDiscuss") != null) {
            tv_room.setText("社区直播");
        } else {
            tv_room.setText("直播间：" + intent.getStringExtra("LB_MARK"));
        }
        ((TextView) findViewById(R.id.tv_publish_url)).setText("推流地址：" + getPublishUrl(intent.getStringExtra("stream_json_str")));
        findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Camera.open throws a RuntimeException when the camera is busy or unavailable; the screen
        // then stays up with the error text and camera left null.
        try {
            camera = Camera.open();
            // Turns the preview 90 degrees for the portrait layout.
            camera.setDisplayOrientation(90);
            tv_state.setText("摄像头已打开");
        } catch (RuntimeException e) {
            Log.e("streaming", "camera open failed", e);
            tv_state.setText("无法打开摄像头");
        }
    }

    // 推流地址 rtmp://host/hub/title
    private String getPublishUrl(String streamJson) {
        try {
            JSONObject stream = new JSONObject(streamJson);
            String host = stream.getJSONObject("hosts").getJSONObject("publish").getString("rtmp");
            return "rtmp://" + host + "/" + stream.getString("hub") + "/" + stream.getString("title");
        } catch (JSONException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Without a camera the surface is left empty.
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            tv_state.setText("预览中");
        } catch (IOException e) {
            Log.e("streaming", "preview failed", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the preview stops here; the camera stays open until onDestroy.
        if (camera != null) {
            camera.stopPreview();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (camera != null) {
            // Frees the hardware for other apps, and null makes any later callback skip it.
            camera.release();
            camera = null;
        }
    }
}
