package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Community posting: upload tokens for Qiniu, saving a post (picture, voice, video) and paying for a task
 * or red packet with Alipay (a server-signed order) or WeChat (a prepay order). A saved post goes to
 * store "messages" in the shape the community list reads. A paid post is saved only when the payment
 * goes through, which here is when a test has set {@code server.paid}.
 */
class PostingRoutes {
    private static KeyPair alipayKeys;

    static void register(final StandInServer server) {
        final JSONObject store = server.store;
        try {
            if (!store.has("messages")) {
                store.put("messages", new JSONArray());
            }
            store.put("payment_orders", new JSONArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        server.route("/api/create/token/", request -> {
            String kind = request.get("policy").equals("KSY_VOICE") ? "voice"
                    : request.get("policy").equals("KSY_VIDEO") ? "video" : "image";
            String extension = kind.equals("voice") ? ".amr" : kind.equals("video") ? ".mp4" : ".jpg";
            JSONArray tokens = new JSONArray(), keys = new JSONArray(), uris = new JSONArray();
            for (int i = 0; i < Integer.parseInt(request.get("size")); i++) {
                String key = kind + "/" + UUID.randomUUID() + extension;
                tokens.put(QiniuRoutes.token(key));
                keys.put(key);
                uris.put("https://cdn.example/" + key);
            }
            return StandInServer.reply(200).put("token", tokens).put("img_key", keys).put("uri", uris);
        });
        server.route("/save/messages/", request -> StandInServer.reply(200).put("msg", "发布成功")
                .put("msg_id", save(store, request.params)));

        // Alipay: the server completes and signs the order the app built; the shop and room pages
        // (hosts api.shop.example, api.app.example) get the account to sign with on the device
        server.route("/api/payment/info/", request -> {
            if (request.host.equals("api.shop.example") || request.host.equals("api.app.example")) {
                return ShopRoutes.paymentInfo(server);
            }
            String order = "partner=\"2088000000000000\"&seller_id=\"pay@app.example\"&" + request.get("order")
                    + "&notify_url=\"https://api.example/notify/alipay/\"";
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(keys().getPrivate());
            signature.update(order.getBytes(StandardCharsets.UTF_8));
            JSONObject record = new JSONObject().put("sell", request.get("sell")).put("order", order)
                    .put("paid", server.paid);
            store.getJSONArray("payment_orders").put(record);
            if (server.paid && !request.get("mypara").isEmpty()) {
                record.put("msg_id", save(store, jsonMap(new JSONObject(request.get("mypara")))));
            }
            return StandInServer.reply(200).put("order", order)
                    .put("sign", Base64.getEncoder().encodeToString(signature.sign()));
        });

        // WeChat: a prepay order for the task or red packet sent
        server.route("/api/community/wxpay/", request -> {
            Map<String, String> pay = new TreeMap<>();
            pay.put("appid", "wx0000000000standin");
            pay.put("partnerid", "1900000000");
            pay.put("prepayid", "wx" + UUID.randomUUID().toString().replace("-", ""));
            pay.put("package", "Sign=WXPay");
            pay.put("noncestr", UUID.randomUUID().toString().replace("-", ""));
            pay.put("timestamp", "" + System.currentTimeMillis() / 1000);
            StringBuilder signed = new StringBuilder();
            for (Map.Entry<String, String> entry : pay.entrySet()) {
                signed.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
            signed.append("key=standin");
            pay.put("sign", String.format("%032X", new BigInteger(1,
                    MessageDigest.getInstance("MD5").digest(signed.toString().getBytes(StandardCharsets.UTF_8)))));
            JSONObject record = new JSONObject().put("prepayid", pay.get("prepayid")).put("paid", server.paid);
            store.getJSONArray("payment_orders").put(record);
            if (server.paid) {
                record.put("msg_id", save(store, request.params));
            }
            return StandInServer.reply(200).put("info", new JSONObject(pay));
        });
    }

    /** The RSA key Alipay orders are signed with, made once a run (also the shop's, for orders signed on the device). */
    static synchronized KeyPair keys() throws Exception {
        if (alipayKeys == null) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            alipayKeys = generator.generateKeyPair();
        }
        return alipayKeys;
    }

    private static Map<String, String> jsonMap(JSONObject object) throws Exception {
        Map<String, String> map = new TreeMap<>();
        for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
            String key = keys.next();
            map.put(key, object.getString(key));
        }
        return map;
    }

    /** Keeps a post in store "messages" as the community list (or, for homework, the task page) shows it; returns its msg_id. */
    private static String save(JSONObject store, Map<String, String> sent) throws Exception {
        String type = sent.getOrDefault("type", "1");
        String image = sent.getOrDefault("image", "");
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        String msgId = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        String task = sent.getOrDefault("msg_id", "");
        JSONObject material = new JSONObject()
                .put("content", sent.getOrDefault("content", ""))
                .put("image", type.equals("1") || type.equals("5") ? new JSONArray(image.isEmpty() ? "[]" : image) : image)
                .put("material", sent.getOrDefault("material", ""))
                .put("picture", sent.getOrDefault("picture", ""))
                .put("desc", sent.getOrDefault("desc", ""));
        JSONObject item = new JSONObject()
                .put("msg_id", msgId)
                .put("type", Integer.parseInt(type))
                .put("status", task.isEmpty() ? 1 : 3)
                .put("entry_id", sent.getOrDefault("entry_id", ""))
                .put("uid", Integer.parseInt("0" + sent.getOrDefault("uid", "")))
                .put("name", sent.getOrDefault("name", ""))
                .put("portrait", sent.getOrDefault("portrait", ""))
                .put("material", material)
                .put("pub_time", now)
                .put("active_time", now)
                .put("t_count", Integer.parseInt("0" + sent.getOrDefault("t_count", "")))
                .put("t_amount", sent.getOrDefault("t_amount", "0"))
                // a red packet holds its whole amount and number until they are grabbed
                .put("r_amount", type.equals("4") ? sent.getOrDefault("t_amount", "0") : "0")
                .put("r_count", type.equals("4") ? sent.getOrDefault("t_count", "0") : "0")
                .put("praise_count", 0)
                .put("comment_count", 0)
                .put("trample_count", 0)
                .put("fuzzy", new JSONObject().put("fuzzy", 0).put("enter", 0))
                .put("praises", new JSONArray())
                .put("comments", new JSONArray())
                .put("red_logs", new JSONArray())
                .put("task_logs", new JSONArray());
        if (!task.isEmpty()) {
            // homework handed in for the task (its msg_id sent): on the task's page, waiting for review
            item.put("task_msg", task);
        }
        store.getJSONArray("messages").put(item);
        return msgId;
    }
}
