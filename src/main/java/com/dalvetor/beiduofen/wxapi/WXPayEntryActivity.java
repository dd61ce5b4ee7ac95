/*
 * Receives WeChat's answer as an intent: handleIntent passes it to onResp, which turns a payment
 * response into a broadcast and closes the screen. onNewIntent runs the same path when this
 * activity instance is reused.
 */
package com.dalvetor.beiduofen.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvetor.beiduofen.common.MyApplication;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

// 微信支付结果页：结果通过广播 "android.wx.pay" 发出，status 为 success、cancel 或 fail
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created with the same mark as in WxPay.
        api = WXAPIFactory.createWXAPI(this, MyApplication.getInstance().getMark());
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof PayResp) {
            String status;
            // 0 maps to success and -2 to cancel; any other code, -1 for example, maps to fail.
            if (resp.errCode == 0) {
                status = "success";
            } else if (resp.errCode == -2) {// 用户取消
                status = "cancel";
            } else {
                status = "fail";
            }
            Intent intent = new Intent("android.wx.pay");
            intent.putExtra("status", status);
            sendBroadcast(intent);
        }
        // Finishes on every response, including ones that are not payments, which send nothing.
        finish();
    }
}
