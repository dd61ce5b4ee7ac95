package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * The forward-video screen's paths: the video list, the watermark request (members only) and the
 * files they name: each video's bytes, its watermarked copy (the video's bytes followed by the
 * watermark text last sent for it; the stand-in draws nothing on the video), covers and category icons.
 */
class ForwardVideoRoutes {
    private static final String FILES = "https://api.m.company.example/media/watermarked/";

    static void register(final StandInServer server) {
        final JSONObject store = server.store;
        final JSONArray videos = store.optJSONArray("videos");
        server.route("/api/c_videos/list/", request -> StandInServer.reply(200).put("info",
                StandInServer.page(videos, "video_id", request.get("type").equals("2") ? request.get("video_id") : "", 6)));
        server.route("/api/video/watermark/", request -> {
            if (!server.paid) {
                return StandInServer.reply(403).put("info", "开通会员后才能一键转发");
            }
            store.getJSONArray("video_forwards").put(new JSONObject(request.params));
            store.getJSONObject("video_watermarks").put(request.get("vid"), request.get("text"));
            return StandInServer.reply(200).put("info", FILES + request.get("vid"))
                    .put("yjzf", new JSONObject().put("download", FILES + request.get("vid"))
                            .put("name", video(videos, request.get("vid")).getString("name")));
        });
        for (int i = 0; i < videos.length(); i++) {
            final JSONObject video = videos.optJSONObject(i);
            final String id = video.optString("video_id");
            server.route(URI.create(video.optString("url")).getPath(),
                    request -> new StandInServer.Download("video/mp4", bytes(id)));
            server.route(URI.create(FILES + id).getPath(), request -> {
                String text = store.getJSONObject("video_watermarks").optString(id, null);
                if (text == null) {
                    return new byte[0]; // not made yet
                }
                ByteArrayOutputStream file = new ByteArrayOutputStream();
                file.write(bytes(id));
                file.write(text.getBytes(StandardCharsets.UTF_8));
                return new StandInServer.Download("video/mp4", file.toByteArray());
            });
            server.route(URI.create(video.optString("screen")).getPath(),
                    request -> StandInServer.png(Integer.parseInt(id)));
            server.route(URI.create(video.optString("category_img")).getPath(),
                    request -> StandInServer.png(video.optString("category").hashCode()));
        }
    }

    private static JSONObject video(JSONArray videos, String id) {
        for (int i = 0; i < videos.length(); i++) {
            if (videos.optJSONObject(i).optString("video_id").equals(id)) {
                return videos.optJSONObject(i);
            }
        }
        return null;
    }

    /** A video's file: 2 KB standing for its content. */
    static byte[] bytes(String id) {
        byte[] bytes = new byte[2048];
        Arrays.fill(bytes, (byte) Integer.parseInt(id));
        return bytes;
    }
}
