package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.UUID;

/** Signing in with an account of the seed (stubs/data/login.json); rights and VIP answer unpaid unless paid. */
class LoginRoutes {
    static void register(final StandInServer server) {
        server.route("/api/user/login/", request -> {
            JSONArray accounts = server.store.getJSONArray("login_accounts");
            for (int i = 0; i < accounts.length(); i++) {
                JSONObject account = accounts.getJSONObject(i);
                if (account.getString("account").equals(request.get("account"))
                        && account.getString("password").equals(request.get("password"))) {
                    int paid = server.paid ? 1 : 0;
                    JSONObject info = new JSONObject(account.toString());
                    info.remove("account");
                    info.remove("password");
                    info.put("cookie", "sessionid=" + UUID.randomUUID().toString().replace("-", ""))
                            .put("is_pay", paid).put("is_member", paid).put("top_ad_edit", paid)
                            .put("article_edit", paid).put("can_paste_link", paid);
                    return StandInServer.reply(200).put("msg", "登录成功").put("info", info);
                }
            }
            return StandInServer.reply(300).put("msg", "账号或密码错误");
        });
    }
}
