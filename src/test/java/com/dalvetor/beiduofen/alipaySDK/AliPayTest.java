/*
 * Pays for a membership through AliPay while PayTask answers paid. It then checks the order
 * request, the signed order string, the success toast, the removal of the stored userId and the
 * login screen started in login mode. The @After reset keeps the paid answer from reaching other
 * tests.
 */
package com.dalvetor.beiduofen.alipaySDK;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.homepage.LoginAndRegisterActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AliPayTest extends AppTest {
    @After
    public void unpaid() {
        PayTask.answerPaid(false);
    }

    @Test
    public void aPaidMembershipSignsTheUserOutToLogInAgain() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(page);
        // The ali_* preferences supply the order's subject, body and price, so price "98" must
        // come back as total_fee "98".
        sp.edit().putString("userId", "1001").putString("cookie", "sessionid=1").putString("ali_pay_type", "1")
                .putString("ali_subject", "会员").putString("ali_body", "一年会员").putString("ali_price", "98").commit();
        PayTask.answerPaid(true);
        // The same activity is passed as context and as the last argument, and its finishing is
        // what the test waits for.
        new AliPay(page, new View(page), page).get_alipay_account("1");

        waitFor(page::isFinishing);
        assertEquals("1", server.received("/api/payment/info/").get(0).get("sell"));
        assertTrue(PayTask.lastOrder.contains("total_fee=\"98\""));
        // The order string ends with the RSA sign type, so the signature comes before it.
        assertTrue(PayTask.lastOrder.endsWith("\"&sign_type=\"RSA\""));
        assertEquals("支付成功,请重新登录", ShadowToast.getTextOfLatestToast());
        assertFalse(sp.contains("userId"));
        Intent login = shadowOf(page).getNextStartedActivity();
        assertEquals(LoginAndRegisterActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("login", login.getStringExtra("login_register"));
    }
}
