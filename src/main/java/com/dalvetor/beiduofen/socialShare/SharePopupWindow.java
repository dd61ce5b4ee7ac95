/*
 * Builds a share panel in code: one row of four platform buttons, then copy-link and cancel
 * buttons. Callers set the listener, the ShareModel and the copy URL, call showShareWindow to
 * build the content, and then show the window themselves. Each platform share sets the local and
 * application-wide loading flags and opens a progress dialog. Nothing in this class calls hideHUD,
 * so the code that receives the share result has to call it to clear both flags and close the
 * dialog.
 */
package com.dalvetor.beiduofen.socialShare;

import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dalvetor.beiduofen.common.MyApplication;

/** 分享面板：各平台（ShareSDK）和复制链接，分享中显示进度框 */
public class SharePopupWindow extends PopupWindow {
    private static final String WECHAT_MOMENTS = "WechatMoments";
    /**
     * PLATFORMS and LABELS are parallel arrays: index i of each describes the same button, so both
     * must keep the same length and order.
     */
    private static final String[] PLATFORMS = {"Wechat", WECHAT_MOMENTS, "QQ", "QZone"};
    private static final String[] LABELS = {"微信好友", "朋友圈", "QQ好友", "QQ空间"};
    private Context context;
    private PlatformActionListener platformActionListener;
    private ShareModel shareModel;
    private String copyUrl;
    /**
     * Progress dialog of the share in progress; null when none is shown.
     */
    private ProgressDialog hud;
    /**
     * Set true when a share starts and false in hideHUD, in step with the application's loading
     * flag.
     */
    public boolean isloading;

    public SharePopupWindow(Context context) {
        super(context);
        this.context = context;
    }

    public void setPlatformActionListener(PlatformActionListener platformActionListener) {
        this.platformActionListener = platformActionListener;
    }

    /**
     * Must be called before any share button is tapped, because share() reads every field of this
     * model.
     */
    public void initShareParams(ShareModel shareModel) {
        this.shareModel = shareModel;
    }

    public void setCopyUrl(String copyUrl) {
        this.copyUrl = copyUrl;
    }

    // 只生成面板，由调用方显示
    public void showShareWindow() {
        // Each call builds a fresh view tree and replaces the previous content. Row buttons get
        // zero width and weight 1, so the four share the row equally.
        LinearLayout panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(Color.WHITE);
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < PLATFORMS.length; i++) {
            // Copied to a final local so each anonymous listener captures its own platform name
            // instead of the loop index.
            final String platform = PLATFORMS[i];
            row.addView(button(LABELS[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    share(platform);
                }
            }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        panel.addView(row);
        panel.addView(button("复制链接", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setText(copyUrl);
                Toast.makeText(context, "链接已复制", Toast.LENGTH_SHORT).show();
                dismiss();
            }
        }));
        panel.addView(button("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }));
        setContentView(panel);
        // Spans the full width, and its height follows the panel's content.
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    // 直接分享到朋友圈，不弹面板
    public void sendTimelineMsg() {
        // Posting to the main looper lets callers on any thread start the share, because share()
        // creates a progress dialog.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                share(WECHAT_MOMENTS);
            }
        });
    }

    /**
     * Resets both loading flags and dismisses the dialog if one exists. A second call only resets
     * the flags.
     */
    public void hideHUD() {
        isloading = false;
        MyApplication.getInstance().setLoading(false);
        if (hud != null) {
            hud.dismiss();
            hud = null;
        }
    }

    /**
     * Starts one share. It sets both loading flags, shows a progress dialog, copies all five model
     * fields into ShareParams, and hands them to the named platform with the current action
     * listener. The dialog stays up until hideHUD runs.
     */
    private void share(String name) {
        isloading = true;
        MyApplication.getInstance().setLoading(true);
        hud = ProgressDialog.show(context, null, "正在分享…");
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(shareModel.getTitle());
        params.setText(shareModel.getText());
        params.setUrl(shareModel.getUrl());
        params.setImageUrl(shareModel.getImageUrl());
        params.setShareType(shareModel.getShareType());
        Platform platform = ShareSDK.getPlatform(name);
        platform.setPlatformActionListener(platformActionListener);
        platform.share(params);
    }

    /**
     * Plain button with a label and a click action; the caller supplies the layout params.
     */
    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(context);
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }
}
