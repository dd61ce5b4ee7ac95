/*
 * Exercises LoginAndRegisterActivity in login mode under Robolectric. logIn builds it with
 * login_register "login", fills in account and password, and taps login. A success must finish the
 * activity, store the user, session cookie, pay type, membership and service number in default
 * preferences, and start the app's launch activity. A failure must write none of this.
 */
package com.dalvetor.beiduofen.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dalvetor.beiduofen.AppTest;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.common.MyApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginAndRegisterActivityTest extends AppTest {
    private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    private LoginAndRegisterActivity logIn(String account, String password) {
        // The "login" extra selects login mode; the title then reads the login caption.
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class,
                new Intent().putExtra("login_register", "login")).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        return login;
    }

    @Test
    public void signsInAndKeepsTheUserAndRights() {
        LoginAndRegisterActivity login = logIn("13800000001", "beiduofen1");
        assertEquals("登录", ((TextView) login.findViewById(R.id.title)).getText().toString());
        // The activity finishes only after the server answers, so the test waits for that before
        // reading preferences.
        waitFor(login::isFinishing);
        assertEquals("2001", sp.getString("userId", ""));
        assertEquals("王小明", sp.getString("userName", ""));
        assertEquals("8", sp.getString("entry_id", ""));
        assertEquals("400-800-1234", sp.getString("service_tel", ""));
        assertTrue(sp.getString("cookie", "").startsWith("sessionid="));
        assertEquals(1, sp.getInt("payType", 0));
        assertEquals(0, sp.getInt("isPay", -1));
        assertEquals(0, MyApplication.getInstance().getIs_member());
        assertEquals(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.dalvetor.beiduofen")
                .getComponent(), shadowOf(login).getNextStartedActivity().getComponent());

        // With server.paid set, the second account is stored with isPay 1 and gets article_edit in
        // MyApplication.
        server.paid = true;
        waitFor(logIn("13800000002", "beiduofen2")::isFinishing);
        assertEquals("2002", sp.getString("userId", ""));
        assertEquals(1, sp.getInt("isPay", 0));
        assertEquals(1, MyApplication.getInstance().getArticle_edit());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldSignsNobodyIn() {
        LoginAndRegisterActivity login = logIn("13800000001", "");
        // The empty-password toast comes without any request. Only the wrong password reaches the
        // server, so exactly one login request is recorded.
        assertEquals("请输入账号和密码", ShadowToast.getTextOfLatestToast());
        login = logIn("13800000001", "wrong");
        waitFor(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, server.received("/api/user/login/").size());
        assertFalse(login.isFinishing());
        // A failed login writes no userId key at all.
        assertFalse(sp.contains("userId"));
    }
}
