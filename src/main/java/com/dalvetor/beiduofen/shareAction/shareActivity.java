/*
 * Shows the share popup for a web page whose url, title, description and image URL come from the
 * launching intent, and lives only as long as that popup. The activity is its own
 * PlatformActionListener. Success closes the popup, which finishes the activity, while error or
 * cancel only hide the progress indicator so the user can pick again.
 */
package com.dalvetor.beiduofen.shareAction;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalvetor.beiduofen.socialShare.ShareModel;
import com.dalvetor.beiduofen.socialShare.SharePopupWindow;

import java.util.HashMap;

/** 文章分享页：分享内容由 extras 传入，分享完成或取消后关闭 */
public class shareActivity extends Activity implements PlatformActionListener {
    private SharePopupWindow share;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final FrameLayout root = new FrameLayout(this);
        setContentView(root);
        Intent intent = getIntent();
        ShareModel model = new ShareModel();
        model.setUrl(intent.getStringExtra("url"));
        model.setTitle(intent.getStringExtra("title"));
        // The extra key is spelled "descption", and senders must use that same spelling.
        model.setText(intent.getStringExtra("descption"));
        model.setImageUrl(intent.getStringExtra("imageUrl"));
        model.setShareType(Platform.SHARE_WEBPAGE);
        share = new SharePopupWindow(this);
        share.setPlatformActionListener(this);
        share.initShareParams(model);
        // The copy-link option gets the same url as the share.
        share.setCopyUrl(model.getUrl());
        share.showShareWindow();
        // Closing the popup in any way finishes the activity.
        share.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
        // Posting delays showAtLocation until the root view is attached and has a window token;
        // showing it directly in onCreate would throw.
        root.post(new Runnable() {
            @Override
            public void run() {
                share.showAtLocation(root, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
        Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
        // dismiss triggers the dismiss listener, which finishes the activity.
        share.hideHUD();
        share.dismiss();
    }

    @Override
    public void onError(Platform platform, int action, Throwable error) {
        Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
        share.hideHUD();
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Toast.makeText(this, "分享取消", Toast.LENGTH_SHORT).show();
        share.hideHUD();
    }
}
