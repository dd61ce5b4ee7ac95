package standin;

import org.json.JSONObject;

/** The paths the stand-in answers, grouped by the screens that call them. */
class Routes {
    static void register(final StandInServer server) {
        final JSONObject store = server.store;

        // Short texts
        server.route("/api/get/jokes/", request -> StandInServer.reply(200).put("info",
                StandInServer.page(store.getJSONArray("jokes"), "joke_id",
                        request.get("type").equals("2") ? request.get("joke_id") : "", 10)));
        server.route("/api/save/share_joke/", request -> {
            store.getJSONArray("joke_shares").put(new JSONObject(request.params));
            return StandInServer.reply(200);
        });

        // New version download
        server.route("/download/update.apk", request -> new byte[2048]);

        ForwardVideoRoutes.register(server);
        CommunityRoutes.register(server);
        WebRoutes.register(server);
        PostingRoutes.register(server);
        QiniuRoutes.register(server);
        LoginRoutes.register(server);
        StartRoutes.register(server);
        LiveRoutes.register(server);
        ShopRoutes.register(server);
        CommunityPageRoutes.register(server);
    }
}
