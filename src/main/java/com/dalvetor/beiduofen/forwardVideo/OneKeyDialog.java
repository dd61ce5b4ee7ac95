/*
 * Tells the user the video was saved and offers two share buttons. Each button calls share with a
 * ShareSDK platform name, for WeChat Moments or a WeChat friend. share builds web-page share
 * parameters, attaches a listener and starts the share. The listener's results go to toast, which
 * moves the message onto the UI thread.
 */
package com.dalvetor.beiduofen.forwardVideo;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

/**
 * 一键转发：视频保存到相册后，以下载链接(downloadUrl)分享到微信好友或朋友圈
 */
public class OneKeyDialog extends AlertDialog {
    /**
     * context creates the dialog. activity is kept for toasts from share callbacks. name is both
     * the message text and the share title.
     */
    public OneKeyDialog(Context context, final Activity activity, final String downloadUrl, final String name) {
        super(context);
        setTitle("一键转发");
        setMessage("视频已保存到相册：" + name);
        setButton(BUTTON_POSITIVE, "朋友圈", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(activity, "WechatMoments", downloadUrl, name);
            }
        });
        setButton(BUTTON_NEUTRAL, "微信好友", new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(activity, "Wechat", downloadUrl, name);
            }
        });
        setButton(BUTTON_NEGATIVE, "取消", (OnClickListener) null);
    }

    /**
     * Shares downloadUrl as a web page link, using name as both title and text.
     */
    private static void share(final Activity activity, String platformName, String downloadUrl, String name) {
        Platform.ShareParams params = new Platform.ShareParams();
        // With the web-page share type, the URL is the link target of the shared card.
        params.setShareType(Platform.SHARE_WEBPAGE);
        params.setTitle(name);
        params.setText(name);
        params.setUrl(downloadUrl);
        // A new listener is set on each share, replacing any earlier one on the same platform
        // object.
        Platform platform = ShareSDK.getPlatform(platformName);
        platform.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
                toast(activity, "分享成功");
            }

            @Override
            public void onError(Platform platform, int action, Throwable error) {
                toast(activity, "分享失败");
            }

            @Override
            public void onCancel(Platform platform, int action) {
                toast(activity, "取消分享");
            }
        });
        // Returns without waiting; the outcome arrives later through the listener.
        platform.share(params);
    }

    // 分享回调不在主线程
    private static void toast(final Activity activity, final String text) {
        // runOnUiThread runs the Runnable at once if already on the UI thread; otherwise it posts
        // it there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
