/*
 * Login screen that posts the entered account and password along with the app's mark. On success
 * it saves the returned user profile, cookie and permission flags to default SharedPreferences,
 * relaunches the app's entry activity and closes itself. onCreate wires the button, and onClick
 * checks the input and sends the async request whose handler does the rest. A non-200 status shows
 * the server's msg and stores nothing.
 */
package com.dalvetor.beiduofen.homepage;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.common.BaseActivity;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

// 登录页（login_register 为 "login"）：用户、cookie 和权限存入默认的prefs
public class LoginAndRegisterActivity extends BaseActivity implements View.OnClickListener {
    private EditText account, password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        Bundle extras = getIntent().getExtras();
        // The title changes to 登录 only when the launching intent carries login_register = "login";
        // otherwise the layout's own title stays.
        if (extras != null && "login".equals(extras.getString("login_register"))) {
            ((TextView) findViewById(R.id.title)).setText("登录");
        }
        account = (EditText) findViewById(R.id.account);
        password = (EditText) findViewById(R.id.password);
        ((Button) findViewById(R.id.login_btn)).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the account is trimmed; the password is sent exactly as typed, so surrounding
        // spaces count.
        String name = account.getText().toString().trim();
        String pwd = password.getText().toString();
        // If either field is empty, a toast is shown here and no request is sent.
        if (TextUtils.isEmpty(name) || TextUtils.isEmpty(pwd)) {
            Toast.makeText(this, "请输入账号和密码", Toast.LENGTH_SHORT).show();
            return;
        }
        RequestParams params = new RequestParams();
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("account", name);
        params.put("password", pwd);
        HttpUtil.post("https://api.app.example/api/user/login/", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    JSONObject object = new JSONObject(new String(responseBody));
                    // Any status other than 200 shows the server's msg and returns without
                    // touching preferences.
                    if (object.getInt("status") != 200) {
                        Toast.makeText(context, object.getString("msg"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    JSONObject info = object.getJSONObject("info");
                    // Every value is put before the single commit, so if any key is missing, the
                    // JSONException jumps past commit and nothing from this response is saved.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString("userId", info.getString("uid"));
                    editor.putString("userName", info.getString("name"));
                    editor.putString("portrait", info.getString("portrait"));
                    editor.putString("entry_id", info.getString("entry_id"));
                    editor.putString("cookie", info.getString("cookie"));
                    editor.putString("service_tel", info.getString("service_tel"));
                    editor.putString("app_name", info.getString("app_name"));
                    editor.putInt("isPay", info.getInt("is_pay"));
                    editor.putInt("payType", info.getInt("pay_type"));
                    editor.putInt("shareType", info.getInt("share_type"));
                    editor.putInt("top_ad_edit", info.getInt("top_ad_edit"));
                    editor.putInt("is_member", info.getInt("is_member"));
                    editor.putInt("article_edit", info.getInt("article_edit"));
                    editor.putInt("can_paste_link", info.getInt("can_paste_link"));
                    // commit writes synchronously, so the values are stored before refreshDate
                    // runs and before the next activity starts.
                    editor.commit();
                    MyApplication.getInstance().refreshDate();
                    Toast.makeText(context, "登录成功", Toast.LENGTH_SHORT).show();
                    // The package's launch intent restarts the app at its entry activity; if there
                    // is none, the screen just closes.
                    Intent home = getPackageManager().getLaunchIntentForPackage(getPackageName());
                    if (home != null) {
                        startActivity(home);
                    }
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // Every network or HTTP error shows the same network hint, whatever the status
                // code.
                error.printStackTrace();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
