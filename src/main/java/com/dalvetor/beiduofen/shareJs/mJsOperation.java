/*
 * Extends the base JS bridge so that, when the host is a KSYCoreWebViewActivity, gallery, camera
 * and crop results are left to that activity and every other activity result is passed to this
 * bridge. A shared-preference listener copies the bridge's mCameraImageUri into the activity once
 * the stored "web_card_camera_uri" value equals it, so the activity holds the same URI when the
 * camera returns. For any other activity type, neither the listener nor the result hook is
 * installed.
 */
package com.dalvetor.beiduofen.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.dalvetor.beiduofen.activitys.KSYCoreWebViewActivity;

/** 网页 JS 接口 "client"；相册、拍照、裁剪结果由 KSYCoreWebViewActivity 处理，其余结果回到接口 */
public class mJsOperation extends BaseJsOperation {
    /**
     * Kept in a field because the preference manager holds change listeners only weakly; without a
     * strong reference the listener could be collected and stop firing.
     */
    private SharedPreferences.OnSharedPreferenceChangeListener cameraUriListener;

    public mJsOperation(final Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
        super(activity, context, webView, webView_index, webUrl);
        if (activity instanceof KSYCoreWebViewActivity) {
            // 调起相机时写入 "web_card_camera_uri"
            cameraUriListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    // Compares against the string form of mCameraImageUri, so a null URI matches
                    // only a stored "null"; changes to any other key are ignored.
                    if ("web_card_camera_uri".equals(key) && sp.getString(key, "").equals("" + mCameraImageUri)) {
                        ((KSYCoreWebViewActivity) activity).mCameraImageUri = mCameraImageUri;
                    }
                }
            };
            PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(cameraUriListener);
            ((KSYCoreWebViewActivity) activity).setOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    // These three codes return false without touching the bridge; every other code
                    // goes to the bridge's own onActivityResult and returns true.
                    if (requestCode == REQ_CODE_GALLERY || requestCode == REQ_CODE_CAMERA || requestCode == REQ_CODE_CROPPhOTO) {
                        return false;
                    }
                    mJsOperation.this.onActivityResult(requestCode, resultCode, data);
                    return true;
                }
            });
        }
    }
}
