/*
 * Answers from the in-memory seed store. Imports, uploads, failure reports and payments only
 * append records there, new ids count up from 1001, and picture addresses point at cdn.example.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Paths of the in-app web screen and its JavaScript bridge: the article page's ads, importing an
 * article from a pasted link, pictures the pages upload, payment orders, failure reports; and the
 * pasted pages the seed names.
 */
class WebRoutes {
    static void register(final StandInServer server) {
        final JSONObject store = server.store;

        // Ads of the article page
        server.route("/api/ad/models/", request -> new JSONObject().put("data", store.getJSONArray("bottom_ads")));
        server.route("/api/user/top_ad/", request -> {
            JSONObject ads = store.getJSONObject("top_ads");
            return StandInServer.reply(200).put("msg", ads.optJSONObject(request.get("uid")) != null
                    ? ads.getJSONObject(request.get("uid")) : ads.getJSONObject("default"));
        });

        // Failure reports: article import (reason 2, 3, 4) and share (5)
        server.route("/api/record/fetch/fail/", request -> {
            store.getJSONArray("fail_reports").put(new JSONObject(request.params));
            return StandInServer.reply(200);
        });

        // Article import: the id of one of the app's own article links; a pasted page made into an article
        server.route("/api/post/id/", request -> {
            Matcher id = Pattern.compile("/post/(\\d+)").matcher(request.get("url"));
            if (!id.find() || post(store, id.group(1)) == null) {
                throw new IllegalArgumentException("no article at " + request.get("url"));
            }
            return new JSONObject().put("msg", Integer.parseInt(id.group(1)));
        });
        server.route("/api/url/fetch/", request -> {
            Matcher title = Pattern.compile("<title>(.*?)</title>", Pattern.DOTALL).matcher(request.get("content"));
            if (!title.find()) {
                return StandInServer.reply(400);
            }
            JSONArray posts = store.getJSONArray("posts");
            String postId = String.valueOf(1001 + posts.length());
            JSONArray urls = new JSONArray();
            Matcher img = Pattern.compile("<img[^>]*src=\"([^\"]+)\"").matcher(request.get("content"));
            while (img.find()) {
                String name = "post" + postId + "_" + urls.length();
                urls.put(new JSONObject().put("d_url", img.group(1)).put("o_url", img.group(1))
                        .put("r_url", "https://cdn.example/" + name).put("filename", name).put("token", QiniuRoutes.token(name)));
            }
            posts.put(new JSONObject().put("post_id", postId).put("url", request.get("url"))
                    .put("user_id", request.get("user_id")).put("title", title.group(1)).put("images", urls));
            return new JSONObject().put("article", new JSONObject().put("post_id", postId)
                    .put("count", urls.length()).put("urls", urls));
        });
        server.route("/api/post/image/fetch/", request -> {
            post(store, request.get("post_id")).put("images_fetched", true);
            return StandInServer.reply(200);
        });

        // Pictures the pages upload (base64 data URIs); the answer is the picture's address
        StandInServer.Route upload = request -> {
            JSONArray pictures = store.getJSONArray("pictures");
            String url = "https://cdn.example/upload/" + (pictures.length() + 1) + ".png";
            pictures.put(new JSONObject().put("url", url).put("base64", request.get("base64")));
            return StandInServer.reply(200).put("msg", url);
        };
        server.route("/api/android/img/", upload);
        server.route("/api/post/img/", upload);

        // WeChat prepay for a page's payment; nothing here pays it
        server.route("/api/wxpay/info/", request -> {
            JSONObject wxpay = store.getJSONObject("wxpay");
            JSONArray payments = store.getJSONArray("payments");
            String prepayId = "wx" + (1001 + payments.length());
            String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
            payments.put(new JSONObject(request.params).put("prepayid", prepayId).put("way", "wxpay"));
            // The sign is a Base64 SHA-256 of the prepay id plus the timestamp, and noncestr is
            // its first 16 characters, not a WeChat Pay signature made with a merchant key.
            return StandInServer.reply(200).put("info", new JSONObject().put("appid", wxpay.getString("appid"))
                    .put("partnerid", wxpay.getString("partnerid")).put("prepayid", prepayId)
                    .put("package", "Sign=WXPay").put("noncestr", sign(prepayId).substring(0, 16))
                    .put("timestamp", timestamp).put("sign", sign(prepayId + timestamp)));
        });

        // Other sites' pages that the seed names
        final JSONObject pages = store.optJSONObject("pages");
        for (Iterator<String> paths = pages.keys(); paths.hasNext(); ) {
            final String path = paths.next();
            server.route(path, request -> pages.getString(path));
        }
    }

    private static JSONObject post(JSONObject store, String postId) throws JSONException {
        JSONArray posts = store.getJSONArray("posts");
        for (int i = 0; i < posts.length(); i++) {
            if (posts.getJSONObject(i).getString("post_id").equals(postId)) {
                return posts.getJSONObject(i);
            }
        }
        return null;
    }

    private static String sign(String text) throws Exception {
        return Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
    }
}
