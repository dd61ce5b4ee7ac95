package com.alipay.sdk.app;

import android.app.Activity;

/**
 * Billing stand-in for the Alipay SDK: every payment answers unpaid (the user cancelled).
 * Only a test's own call to {@link #answerPaid(boolean)} makes it answer paid.
 */
public class PayTask {
    private static volatile boolean paid;
    public static volatile String lastOrder;

    public PayTask(Activity activity) {
    }

    public static void answerPaid(boolean answerPaid) {
        paid = answerPaid;
    }

    public String pay(String orderInfo, boolean showLoading) {
        lastOrder = orderInfo;
        if (paid) {
            return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
        }
        return "resultStatus={6001};memo={用户取消};result={}";
    }

    public String getVersion() {
        return "stand-in";
    }
}
