/*
 * Posts a recorded video. The file path comes from the "fileName" argument, and the file's name is
 * shown. The fragment listens for the shared "android.friendCircle.commit" broadcast. When
 * commitType is "3", it hides the keyboard, checks that the file is non-empty and passes it with
 * the caption to commitMaterial.
 */
package com.dalvetor.beiduofen.friendCircleFragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;

import java.io.File;

/** 发布视频（commitType 3），录制的文件由 "fileName" 传入 */
public class VideoFragment extends fcBaseFragment {
    private EditText editText;
    private String fileName;

    /**
     * Registered from onCreate to onDestroy, so it also receives commit broadcasts meant for other
     * types; the commitType check filters them out.
     */
    private BroadcastReceiver commitReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!"3".equals(intent.getStringExtra("commitType"))) {
                return;
            }
            closeKeyBoard(editText);
            if (!hasFile(fileName)) {
                // The loading indicator is hidden here because no upload will start to hide it
                // later.
                hideLoading();
                Toast.makeText(getActivity(), "没有可发布的视频", Toast.LENGTH_SHORT).show();
                return;
            }
            // Concatenating with "" turns the Editable into a String. The desc field is empty for
            // video.
            commitMaterial(fileName, "KSY_VIDEO", 3, "" + editText.getText(), "");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments fileName stays null, and hasFile reports no video.
        if (getArguments() != null) {
            fileName = getArguments().getString("fileName");
        }
        // Registered on the activity, so it must be unregistered in onDestroy to avoid a leaked
        // receiver.
        getActivity().registerReceiver(commitReceiver, new IntentFilter("android.friendCircle.commit"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_video, container, false);
        editText = (EditText) v.findViewById(R.id.editText);
        TextView info = (TextView) v.findViewById(R.id.video_info);
        if (hasFile(fileName)) {
            info.setText("视频：" + new File(fileName).getName());
        } else {
            info.setText("没有可发布的视频");
        }
        return v;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(commitReceiver);
        super.onDestroy();
    }
}
