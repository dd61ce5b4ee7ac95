/*
 * Answers the start-screen paths from the seed's login_accounts, matched by uid, where an unknown
 * uid throws rather than giving an error reply.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

/** The start screen's paths: the user's top-bar title, ad view counts and the expiry reminder, from the accounts of the seed. */
class StartRoutes {
    static void register(final StandInServer server) {
        server.route("/api/new/user/info/", request -> new JSONObject()
                .put("msg", new JSONObject().put("title", account(server, request).getString("title"))));
        server.route("/api/get/viewcount/", request -> {
            JSONObject account = account(server, request);
            return StandInServer.reply(200).put("view_count", account.getString("view_count"))
                    .put("day_view_count", "今天你的广告曝光了" + account.getString("day_view_count") + "次");
        });
        server.route("/api/remind/expire/", request -> {
            JSONObject account = account(server, request);
            return StandInServer.reply(200).put("msg", account.getString("remind")).put("is_new", account.getInt("is_new"));
        });
    }

    private static JSONObject account(StandInServer server, StandInServer.Request request) throws Exception {
        JSONArray accounts = server.store.getJSONArray("login_accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("uid").equals(request.get("uid"))) {
                return accounts.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no account " + request.get("uid"));
    }
}
