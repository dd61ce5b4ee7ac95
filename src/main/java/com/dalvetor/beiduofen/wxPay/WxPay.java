/*
 * Starts a WeChat payment for an order whose details earlier code left in the default shared
 * preferences. wxPay posts those values, with the user id and the app mark, to the server's prepay
 * endpoint. On a JSON answer with status 200 it builds a PayReq from the nested info object and
 * hands it to the WeChat API made in the constructor. The outcome comes back later through
 * WXPayEntryActivity, not through this class.
 */
package com.dalvetor.beiduofen.wxPay;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网页订单的微信支付（prefs wx_* 由 wxpayAction 写入）：服务端预下单后调起微信，结果经广播 "android.wx.pay" 返回
 */
public class WxPay {
    private String api = "https://api.example";
    private Context context;
    private SharedPreferences sp;
    private IWXAPI iwxapi;

    public WxPay(Context context) {
        this.context = context;
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
    }

    public void wxPay() {
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        // Any value missing from the preferences is sent as an empty string.
        params.put("uid", sp.getString("userId", ""));
        params.put("subject", sp.getString("wx_subject", ""));
        params.put("body", sp.getString("wx_body", ""));
        params.put("price", sp.getString("wx_price", ""));
        params.put("sell", sp.getString("wx_pay_type", ""));
        params.put("extra", sp.getString("wx_attach", ""));
        HttpUtil.post(api + "/api/wxpay/info/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    // Decoded with the platform default charset; a body that is not JSON lands in
                    // the catch below.
                    JSONObject object = new JSONObject(new String(responseBody));
                    // Any other status ends here, with no call and no log.
                    if (object.getInt("status") == 200) {
                        // info arrives as a JSON string inside the answer, so it is parsed a
                        // second time.
                        JSONObject info = new JSONObject(object.getString("info"));
                        PayReq req = new PayReq();
                        req.appId = info.getString("appid");
                        req.partnerId = info.getString("partnerid");
                        req.prepayId = info.getString("prepayid");
                        req.nonceStr = info.getString("noncestr");
                        req.timeStamp = info.getString("timestamp");
                        req.packageValue = info.getString("package");
                        req.sign = info.getString("sign");
                        req.extData = "app data";
                        // Registered with the appid the server sent, not the mark the API object
                        // was created with, just before the request goes out.
                        iwxapi.registerApp(req.appId);
                        iwxapi.sendReq(req);
                    }
                } catch (JSONException e) {
                    Log.e("WxPay", "prepay", e);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network or HTTP error is only printed; nothing is retried or shown to the
                // user.
                error.printStackTrace();
            }
        });
    }
}
