package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelbase.BaseReq;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Billing stand-in for the WeChat SDK: there is no WeChat app, so a payment request is kept in
 * {@link #sent} and refused (unpaid); nothing pays.
 */
public class WXAPIFactory {
    public static final List<BaseReq> sent = Collections.synchronizedList(new ArrayList<BaseReq>());

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                return false;
            }
        };
    }
}
