package standin;

import org.json.JSONObject;

/**
 * The live room's upload paths: a Qiniu upload token and key for a voice or video message, and
 * the room's chat log the uploaded message is written to (kept in {@code chat_logs}, seed:
 * stubs/data/chatlogs.json).
 */
class LiveRoutes {
    static void register(final StandInServer server) {
        final JSONObject store = server.store;

        // Upload token for the object key, in the form the Qiniu stand-in checks
        server.route("/api/qiniu/token/", request -> {
            String policy = request.get("policy");
            String key = "live/" + policy + "/" + System.nanoTime() + (policy.equals("video") ? ".mp4" : ".amr");
            return StandInServer.reply(200).put("info", QiniuRoutes.token(key)).put("key", key);
        });

        // A voice (type 3) or video (type 4) message of a room
        server.route("/api/write/chat/log/", request -> {
            synchronized (store) {
                store.getJSONArray("chat_logs").put(new JSONObject(request.params));
            }
            return StandInServer.reply(200);
        });
    }
}
