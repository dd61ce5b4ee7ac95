package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;

/**
 * The community page's going-live path (an entry's streamer starts its stream, which then shows as
 * online) and the voice and video files the seeded posts name, for saving them.
 */
class CommunityPageRoutes {
    static void register(final StandInServer server) {
        final JSONObject store = server.store;

        // An entry's streamer starts the entry's stream: the Pili stream to publish to
        server.route("/api/community/live/", request -> {
            synchronized (store) {
                JSONArray entries = store.getJSONArray("entries");
                for (int i = 0; i < entries.length(); i++) {
                    JSONObject entry = entries.getJSONObject(i);
                    if (!entry.getString("entry_id").equals(request.get("entry"))) {
                        continue;
                    }
                    JSONArray streamers = entry.getJSONArray("streamers");
                    boolean streamer = false;
                    for (int j = 0; j < streamers.length(); j++) {
                        streamer |= String.valueOf(streamers.getInt(j)).equals(request.get("uid"));
                    }
                    JSONObject live = entry.getJSONObject("live");
                    if (!streamer) {
                        return StandInServer.reply(300).put("msg", "没有直播权限").put("info", "");
                    }
                    if (live.getInt("online") == 1) {
                        return StandInServer.reply(300).put("msg", "当前有人在直播，请稍等！").put("info", "");
                    }
                    live.put("online", 1);
                    JSONObject stream = new JSONObject().put("hub", "beiduofen")
                            .put("title", new JSONObject(request.get("stream")).getString("stream"))
                            .put("hosts", new JSONObject().put("publish", new JSONObject().put("rtmp", "publish.live.example")));
                    return StandInServer.reply(200).put("msg", "直播开始").put("info", stream.toString());
                }
                return StandInServer.reply(300).put("msg", "入口不存在").put("info", "");
            }
        });

        // The voice and video files the seeded posts name, for saving them
        JSONArray messages = store.optJSONArray("messages");
        for (int i = 0; i < messages.length(); i++) {
            file(server, messages.optJSONObject(i).optJSONObject("material").optString("material"));
        }
    }

    private static void file(StandInServer server, final String url) {
        if (url.startsWith("https://cdn.example/")) {
            final String type = url.endsWith(".mp4") ? "video/mp4" : "audio/amr";
            server.route(URI.create(url).getPath(),
                    request -> new StandInServer.Download(type, ("file " + url).getBytes(StandardCharsets.UTF_8)));
        }
    }
}
