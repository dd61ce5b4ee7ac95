package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Billing stand-in for the WeChat SDK: there is no WeChat app, so a payment request is kept in
 * {@link #sent} and answered refused (the user cancelled) by starting the app's own result screen
 * (wxapi.WXPayEntryActivity), as WeChat does. Only a test's own call to {@link #answerPaid(boolean)}
 * makes it answer paid.
 */
public class WXAPIFactory {
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());
    private static final String ERR_CODE = "stand_in_err_code";
    private static volatile boolean paid;

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                context.startActivity(new Intent()
                        .setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra(ERR_CODE, paid ? 0 : -2));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (!intent.hasExtra(ERR_CODE)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(ERR_CODE, -2);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
