package com.dalvetor.beiduofen.shareJs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import com.dalvetor.beiduofen.activitys.KSYCoreWebViewActivity;

/**
 * The JavaScript bridge "client" of the in-app web screen's pages. The screen handles the album, camera
 * and crop results of a page's picture itself, with the camera picture's Uri that the bridge keeps
 * handed to it; the results of the bridge's own camera, album and top-ad editor come back to the bridge.
 */
public class mJsOperation extends BaseJsOperation {
    private SharedPreferences.OnSharedPreferenceChangeListener cameraUriListener;

    public mJsOperation(final Activity activity, Context context, WebView webView, WebView webView_index, String webUrl) {
        super(activity, context, webView, webView_index, webUrl);
        if (activity instanceof KSYCoreWebViewActivity) {
            // the bridge writes "web_card_camera_uri" as it starts the camera
            cameraUriListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
                @Override
                public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
                    if ("web_card_camera_uri".equals(key) && sp.getString(key, "").equals("" + mCameraImageUri)) {
                        ((KSYCoreWebViewActivity) activity).mCameraImageUri = mCameraImageUri;
                    }
                }
            };
            PreferenceManager.getDefaultSharedPreferences(context).registerOnSharedPreferenceChangeListener(cameraUriListener);
            ((KSYCoreWebViewActivity) activity).setOnActivityResultListener(new PreferenceManager.OnActivityResultListener() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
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
