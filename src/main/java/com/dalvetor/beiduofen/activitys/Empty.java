/*
 * Shows nothing of its own: it opens LoginAndRegisterActivity with login_register set to "login"
 * and finishes at once, so Back from the login screen does not come back here.
 */
package com.dalvetor.beiduofen.activitys;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvetor.beiduofen.homepage.LoginAndRegisterActivity;

/** 未登录时由启动页打开，转到登录页 */
public class Empty extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent login = new Intent(this, LoginAndRegisterActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("login_register", "login");
        login.putExtras(bundle);
        startActivity(login);
        finish();
    }
}
