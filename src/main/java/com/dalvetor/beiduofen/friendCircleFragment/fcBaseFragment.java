/*
 * Shared base for the post fragments. It provides keyboard, loading and refresh helpers, a WeChat
 * pay request, and the two-step media upload. commitMaterial asks the server for an upload token
 * and uploads the file to Qiniu with it. saveMessage then posts the message record with user
 * fields from default SharedPreferences. On success it sends a refresh broadcast and a success
 * broadcast; every failure goes through failed.
 */
package com.dalvetor.beiduofen.friendCircleFragment;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.dalvetor.beiduofen.activitys.TextActivity;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

/** 圈子发布页公共部分（图片/作业、视频、语音） */
public class fcBaseFragment extends Fragment {

    public void closeKeyBoard(EditText editText) {
        // Uses the field's window token, so it only has an effect while editText is attached.
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    // 通知圈子页刷新列表
    public void sendToUpdate() {
        // Tells listeners of "android.fc.update.now" to reload; this class only sends it.
        getActivity().sendBroadcast(new Intent("android.fc.update.now"));
    }

    /**
     * Casts the host to TextActivity, so these fragments must live in that activity.
     */
    public void hideLoading() {
        ((TextActivity) getActivity()).hideLoading();
    }

    // 微信支付，结果通过广播 "android.wx.pay" 返回
    public void wxPay(String appId, String partnerId, String prepayId, String nonceStr, String timeStamp,
                      String packageValue, String sign) {
        // Copies the given fields into the request unchanged; extData is a fixed string.
        PayReq req = new PayReq();
        req.appId = appId;
        req.partnerId = partnerId;
        req.prepayId = prepayId;
        req.nonceStr = nonceStr;
        req.timeStamp = timeStamp;
        req.packageValue = packageValue;
        req.sign = sign;
        req.extData = "app data";
        // The API object is created with MyApplication's getMark value and registered with the
        // request's appId.
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(getActivity(), MyApplication.getInstance().getMark());
        iwxapi.registerApp(req.appId);
        iwxapi.sendReq(req);
    }

    // 发布语音（type 4）或视频（type 3）：先取 token 上传七牛，再保存消息
    public void commitMaterial(final String filePath, String policy, final int type, final String content,
                               final String desc) {
        // policy picks the kind of upload and size 1 asks for one slot, so index 0 of each
        // response array is read.
        RequestParams params = new RequestParams();
        params.put("policy", policy);
        params.put("size", 1);
        HttpUtil.post("https://api.m.appserver.example/api/create/token/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // The body is decoded with the platform default charset.
                    JSONObject object = new JSONObject(new String(responseBody));
                    // This is the "status" field in the JSON body, separate from the HTTP status
                    // code.
                    if (object.getInt("status") != 200) {
                        failed("上传失败");
                        return;
                    }
                    // The returned uri, not the upload key, becomes the message's material.
                    final String uri = object.getJSONArray("uri").getString(0);
                    // Uploads filePath under the returned key with the returned token, passing no
                    // extra options.
                    new UploadManager().put(filePath, object.getJSONArray("img_key").getString(0),
                            object.getJSONArray("token").getString(0), new UpCompletionHandler() {
                                @Override
                                public void complete(String key, ResponseInfo info, JSONObject response) {
                                    Log.i("upload---", "" + info);
                                    // The message is saved only after the upload succeeds, so a
                                    // failed upload never creates a record.
                                    if (info.isOK()) {
                                        saveMessage(type, uri, content, desc);
                                    } else {
                                        failed("上传失败");
                                    }
                                }
                            }, null);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Catches missing keys or a non-JSON body in the token response.
                    failed("上传失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // Network failure of the token request; nothing has been uploaded yet.
                failed("请检查网络");
            }
        });
    }

    /**
     * Builds the message form; material is the uploaded file's uri.
     */
    private void saveMessage(int type, String material, String content, String desc) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getActivity());
        RequestParams params = new RequestParams();
        // When the isCommit preference is true, the stored task_msg_id is sent as msg_id.
        if (sp.getBoolean("isCommit", false)) {
            params.put("msg_id", sp.getString("task_msg_id", ""));
        }
        // Missing preferences are sent as empty strings.
        params.put("uid", sp.getString("userId", ""));
        params.put("name", sp.getString("userName", ""));
        params.put("portrait", sp.getString("portrait", ""));
        // image and picture are empty because the media goes in material.
        params.put("image", "");
        params.put("picture", "");
        params.put("material", material);
        params.put("type", "" + type);
        params.put("content", content);
        params.put("desc", desc);
        params.put("entry_id", sp.getString("entry_id", ""));
        HttpUtil.post("https://api.m.appserver.example/save/messages/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    if (object.getInt("status") == 200) {
                        // Sends the refresh broadcast first, then hides loading, then sends
                        // "android.fc.commit.success".
                        sendToUpdate();
                        hideLoading();
                        getActivity().sendBroadcast(new Intent("android.fc.commit.success"));
                    } else {
                        // Shows the server's own msg text.
                        failed(object.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    failed("发布失败");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                failed("请检查网络");
            }
        });
    }

    /**
     * Shared failure path: hides the loading indicator and shows tip.
     */
    private void failed(String tip) {
        hideLoading();
        Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
    }

    boolean hasFile(String path) {
        // A missing file has length 0, so missing and empty files both count as absent. A null
        // path returns false before File is created.
        return path != null && new File(path).length() > 0;
    }
}
