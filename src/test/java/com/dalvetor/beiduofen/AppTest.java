package com.dalvetor.beiduofen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.dalvetor.beiduofen.homepage.LoginAndRegisterActivity;
import com.dalvetor.beiduofen.wxapi.WXPayEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Runs each test on Robolectric against a fresh stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = StandInServer.start();
    }

    /** Lets the replies still on their way reach this test's server, not the next test's. */
    @After
    public void letRequestsLand() throws InterruptedException {
        Thread.sleep(200);
    }

    /** Runs the main looper, its clock going on, until the condition holds: replies come back from worker threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("condition not met in time");
    }

    /** Signs in on the login screen the intent opens; the screen, once it has finished. */
    public static LoginAndRegisterActivity logIn(Intent intent, String account, String password) {
        LoginAndRegisterActivity login = Robolectric.buildActivity(LoginAndRegisterActivity.class, intent).setup().get();
        ((EditText) login.findViewById(R.id.account)).setText(account);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        return login;
    }

    /** WeChat answers on the app's result screen, which the WeChat stand-in started. */
    public static void weChatAnswers() {
        Intent answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        while (answer.getComponent() == null
                || !WXPayEntryActivity.class.getName().equals(answer.getComponent().getClassName())) {
            answer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
    }
}
