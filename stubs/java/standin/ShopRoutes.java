package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

/**
 * The shop and live-room paths (shop page and live room screens): entering a room (its play address
 * while its host streams), starting a room's stream, the shop's Alipay account for the orders the
 * app signs itself, rewards and goods bought in a room (kept in {@code live_payments}; paid only when
 * a test has set {@code server.paid}) and the Alipay results the room records. Seed: stubs/data/shop.json.
 */
class ShopRoutes {
    private static final String PUBLISH_HOST = "pili-publish.live.example";
    private static final String PLAY_HOST = "pili-live-rtmp.live.example";

    static void register(final StandInServer server) {
        final JSONObject store = server.store;

        // Entering a room: the play address while its host streams, else ""
        server.route("/api/rtmp/stream/", request -> {
            JSONObject room = room(store, "lb_mark", request.get("mark"));
            JSONObject stream = room == null ? null : room.optJSONObject("stream");
            return new JSONObject().put("online", stream == null ? 0 : 1).put("rtmp", stream == null ? ""
                    : "rtmp://" + PLAY_HOST + "/" + stream.getString("hub") + "/" + stream.getString("title"));
        });

        // The host starts streaming: the stream of the room given, or of the user's own room
        server.route("/api/create/stream/", request -> {
            JSONObject room = request.get("lb_mark").isEmpty() ? room(store, "uid", request.get("uid"))
                    : room(store, "lb_mark", request.get("lb_mark"));
            if (room == null || !room.getString("uid").equals(request.get("uid"))) {
                return StandInServer.reply(400).put("msg", "你还没有自己的直播间");
            }
            String mark = room.getString("lb_mark");
            JSONObject stream = new JSONObject().put("id", "z1." + room.getString("hub") + "." + mark)
                    .put("hub", room.getString("hub")).put("title", mark)
                    .put("hosts", new JSONObject().put("publish", new JSONObject().put("rtmp", PUBLISH_HOST))
                            .put("play", new JSONObject().put("rtmp", PLAY_HOST)));
            room.put("stream", stream);
            JSONObject host = account(store, request.get("uid"));
            return StandInServer.reply(200).put("msg", "直播已创建").put("info", stream).put("lb_mark", mark)
                    .put("logo", room.getString("logo")).put("name", host.getString("name"))
                    .put("headimg", host.getString("portrait"));
        });

        // The shop's Alipay account, for an order the app signs (a reward or goods in a room)
        server.route("/api/get/alipay_account/", request -> {
            JSONObject account = store.getJSONObject("shop_alipay");
            return StandInServer.reply(200).put("info", new JSONObject().put("partner", account.getString("partner"))
                    .put("seller", account.getString("seller")).put("rsa_private", privateKey()));
        });

        // A reward or goods paid in a room
        StandInServer.Route livePayment = request -> {
            store.getJSONArray("live_payments").put(new JSONObject(request.params)
                    .put("kind", request.path.equals("/api/buy/goods/") ? "goods" : "reward").put("paid", server.paid));
            return StandInServer.reply(server.paid ? 200 : 300);
        };
        server.route("/api/buy/goods/", livePayment);
        server.route("/api/send/reward/", livePayment);

        // The result of each Alipay payment of a room
        server.route("/api/record/payment/", request -> {
            store.getJSONArray("payment_records").put(new JSONObject(request.params));
            return StandInServer.reply(200);
        });
    }

    /** /api/payment/info/ of the shop and room pages: the account to sign an order with on the device. */
    static JSONObject paymentInfo(StandInServer server) throws Exception {
        JSONObject account = server.store.getJSONObject("shop_alipay");
        return StandInServer.reply(200).put("info", new JSONObject().put("partner", account.getString("partner"))
                .put("count", account.getString("seller")).put("private", privateKey()));
    }

    /** The private key of the stand-in's Alipay signing key (PKCS#8, Base64). */
    private static String privateKey() throws Exception {
        return Base64.getEncoder().encodeToString(PostingRoutes.keys().getPrivate().getEncoded());
    }

    private static JSONObject room(JSONObject store, String key, String value) throws Exception {
        JSONArray rooms = store.getJSONArray("live_rooms");
        for (int i = 0; i < rooms.length(); i++) {
            if (rooms.getJSONObject(i).getString(key).equals(value)) {
                return rooms.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject account(JSONObject store, String uid) throws Exception {
        JSONArray accounts = store.getJSONArray("login_accounts");
        for (int i = 0; i < accounts.length(); i++) {
            if (accounts.getJSONObject(i).getString("uid").equals(uid)) {
                return accounts.getJSONObject(i);
            }
        }
        throw new IllegalArgumentException("no account " + uid);
    }
}
