package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The community page's paths. They act on the stored {@code messages} list (feed posts of an entry,
 * and homework rows, which carry {@code task_msg}, the msg_id of their task), the {@code entries},
 * the {@code community_users} and the {@code community_image}, the prefix, replace and suffix of picture
 * rows' thumbnails (seed: stubs/data/community.json).
 */
class CommunityRoutes {
    private static final int PAGE = 10;

    static void register(final StandInServer server) {
        final JSONObject store = server.store;

        // Entry header, live stream, red-packet rain schedule and the asker's rights
        server.route("/api/entry/info/", request -> {
            synchronized (store) {
                String uid = request.get("uid");
                String kUid = request.get("k_uid");
                JSONObject entry = entry(store, request.get("entry_id"));
                JSONObject reply = StandInServer.reply(200);
                long now = System.currentTimeMillis();
                if (uid.isEmpty()) {
                    JSONObject live = entry.getJSONObject("live");
                    JSONObject red = entry.getJSONObject("red");
                    reply.put("entry", new JSONObject().put("logo", entry.getString("logo"))
                            .put("picture", entry.getString("picture")).put("name", entry.getString("name"))
                            .put("order", entry.getString("order")).put("edit", isIn(entry, "admins", kUid) ? 1 : 0)
                            .put("introduce", entry.getString("introduce")).put("accept", entry.getJSONArray("accept"))
                            .put("title", entry.getString("title")));
                    reply.put("live", new JSONObject().put("rtmp", live.getString("rtmp"))
                            .put("live", isIn(entry, "streamers", kUid) ? 1 : 0)
                            .put("own_stream", live.getString("own_stream")).put("online", live.getInt("online")));
                    reply.put("red", new JSONObject().put("state", red.getString("state")).put("show", red.getInt("show"))
                            .put("interval", red.getInt("interval")).put("last", red.getString("last"))
                            .put("start", time(now - 3600000L)).put("end", time(now + 86400000L))
                            .put("next", time(now + red.getLong("next_in") * 1000)));
                } else {
                    JSONObject user = user(store, uid);
                    reply.put("entry", new JSONObject().put("logo", user.getString("portrait"))
                            .put("picture", user.getString("picture")).put("name", user.getString("name"))
                            .put("order", "pub_time").put("edit", uid.equals(kUid) ? 1 : 0)
                            .put("introduce", entry == null ? "" : entry.getString("introduce"))
                            .put("accept", entry == null ? new JSONArray() : entry.getJSONArray("accept"))
                            .put("title", user.getString("name")));
                    reply.put("live", new JSONObject().put("rtmp", "").put("live", 0).put("own_stream", "").put("online", 0));
                    reply.put("red", new JSONObject().put("state", "off").put("show", 0).put("interval", 0).put("last", "0")
                            .put("start", time(now)).put("end", time(now)).put("next", time(now)));
                }
                // sending posts and comments is open to whoever has sent a red packet there
                boolean sent = false;
                for (JSONObject message : list(store.getJSONArray("messages"))) {
                    sent |= message.getInt("type") == 4 && String.valueOf(message.getInt("uid")).equals(kUid)
                            && (entry == null || message.getString("entry_id").equals(entry.getString("entry_id")));
                }
                reply.put("has_privilege", new JSONObject().put("admin", entry != null && isIn(entry, "admins", kUid) ? 1 : 0)
                        .put("send", sent ? 1 : 0));
                return reply;
            }
        });

        // The feed: an entry's posts, or one person's; "load" pages go on after the cursor "time"
        server.route("/api/get/messages/", request -> {
            synchronized (store) {
                String entryId = request.get("entry_id");
                String uid = request.get("uid");
                JSONObject entry = entry(store, entryId);
                String order = entry == null ? "pub_time" : entry.getString("order");
                List<JSONObject> posts = new ArrayList<>();
                int count = 0;
                for (JSONObject message : list(store.getJSONArray("messages"))) {
                    if (message.has("task_msg") || !entryId.isEmpty() && !message.getString("entry_id").equals(entryId)
                            || !uid.isEmpty() && !String.valueOf(message.getInt("uid")).equals(uid)) {
                        continue;
                    }
                    posts.add(message);
                    if (message.getInt("type") == 4 && Integer.parseInt(message.getString("r_count")) > 0) {
                        count++;
                    }
                }
                JSONArray data = page(posts, order, request.get("type").equals("load") ? request.get("time") : null);
                JSONObject reply = StandInServer.reply(200).put("data", data);
                if (!request.get("type").equals("load")) {
                    reply.put("count", count).put("image", store.getJSONObject("community_image"));
                }
                return reply;
            }
        });

        // A task and the homework handed in for it
        server.route("/api/task/info/", request -> {
            synchronized (store) {
                String kUid = request.get("uid");
                JSONObject task = message(store, request.get("msg_id"));
                JSONObject entry = entry(store, task.getString("entry_id"));
                List<JSONObject> rows = new ArrayList<>();
                for (JSONObject message : list(store.getJSONArray("messages"))) {
                    if (task.getString("msg_id").equals(message.optString("task_msg"))) {
                        rows.add(message);
                    }
                }
                JSONObject material = task.getJSONObject("material");
                JSONObject info = new JSONObject().put("status", task.getInt("status")).put("name", task.getString("name"))
                        .put("pub_time", task.getString("pub_time")).put("fuzzy", task.getJSONObject("fuzzy"))
                        .put("r_amount", task.getString("t_amount")).put("r_count", Integer.parseInt(task.getString("r_count")))
                        .put("type", 5).put("portrait", task.getString("portrait")).put("msg_id", task.getString("msg_id"))
                        .put("uid", task.getInt("uid")).put("praises", task.getJSONArray("praises"))
                        .put("comments", task.getJSONArray("comments"))
                        .put("material", new JSONObject().put("content", material.getString("content"))
                                .put("picture", material.getString("picture")).put("image", material.getJSONArray("image")));
                return StandInServer.reply(200).put("image", store.getJSONObject("community_image"))
                        .put("admin", isIn(entry, "admins", kUid) ? 1 : 0)
                        .put("task", String.valueOf(task.getInt("uid")).equals(kUid) ? 1 : 0)
                        .put("task_info", info)
                        .put("data", page(rows, "pub_time", request.get("type").equals("load") ? request.get("time") : null));
            }
        });

        // A new header picture for an entry (its admins) or a person's page (the person)
        server.route("/api/entry/picture/", request -> {
            synchronized (store) {
                String kUid = request.get("k_uid");
                String eUid = request.get("e_uid");
                JSONObject owner = eUid.isEmpty() ? entry(store, request.get("entry_id")) : user(store, eUid);
                if (eUid.isEmpty() ? !isIn(owner, "admins", kUid) : !eUid.equals(kUid)) {
                    return StandInServer.reply(300).put("msg", "没有权限");
                }
                String url = "https://cdn.example/upload/picture-" + (server.received("/api/entry/picture/").size()) + ".png";
                owner.put("picture", url);
                return StandInServer.reply(200).put("msg", url);
            }
        });

        // The task's owner (or an entry admin) passes (1) or rejects (4) a homework; a pass pays the reward
        server.route("/api/homework/state/", request -> {
            synchronized (store) {
                JSONObject task = message(store, request.get("t_msg"));
                JSONObject homework = message(store, request.get("hm_msg"));
                String kUid = request.get("k_uid");
                if (!String.valueOf(task.getInt("uid")).equals(kUid)
                        && !isIn(entry(store, task.getString("entry_id")), "admins", kUid)) {
                    return StandInServer.reply(300).put("msg", "没有权限");
                }
                int state = Integer.parseInt(request.get("state"));
                homework.put("status", state);
                if (state == 1) {
                    int left = Integer.parseInt(task.getString("r_count")) - 1;
                    task.put("r_count", String.valueOf(left));
                    if (left == 0) {
                        task.put("status", 3);
                    }
                    homework.put("money", task.getString("t_amount"));
                    task.getJSONArray("task_logs").put(new JSONObject().put("currency", "元")
                            .put("price", task.getString("t_amount")).put("desc", "完成任务获得")
                            .put("name", request.get("h_name")).put("uid", Integer.parseInt(request.get("h_uid"))));
                }
                return StandInServer.reply(200);
            }
        });

        // Grabbing a red packet: an equal share of what is left, once a person
        server.route("/api/get/red/pack/", request -> {
            synchronized (store) {
                JSONObject red = message(store, request.get("msg_id"));
                int left = Integer.parseInt(red.getString("r_count"));
                for (JSONObject log : list(red.getJSONArray("red_logs"))) {
                    if (String.valueOf(log.getInt("uid")).equals(request.get("uid"))) {
                        return StandInServer.reply(300).put("msg", "你已经抢过这个红包了");
                    }
                }
                if (left == 0) {
                    return StandInServer.reply(300).put("msg", "手慢了，红包已经被抢完了");
                }
                double amount = Double.parseDouble(red.getString("r_amount"));
                String money = String.format(Locale.US, "%.2f", amount / left);
                red.put("r_count", String.valueOf(left - 1));
                red.put("r_amount", String.format(Locale.US, "%.2f", amount - Double.parseDouble(money)));
                JSONArray logs = new JSONArray().put(new JSONObject().put("currency", "元").put("price", money)
                        .put("desc", "抢到了").put("name", request.get("name")).put("uid", Integer.parseInt(request.get("uid"))));
                for (JSONObject log : list(red.getJSONArray("red_logs"))) {
                    logs.put(log);
                }
                red.put("red_logs", logs);
                return StandInServer.reply(200).put("money", money);
            }
        });

        // Comments, replies, likes, reports and deletions
        server.route("/api/add/comment/", request -> {
            synchronized (store) {
                JSONObject post = message(store, request.get("msg_id"));
                int id = 0;
                int beUid = 0;
                for (JSONObject message : list(store.getJSONArray("messages"))) {
                    for (JSONObject comment : list(message.getJSONArray("comments"))) {
                        id = Math.max(id, comment.getInt("comment_id"));
                        if (String.valueOf(comment.getInt("comment_id")).equals(request.get("r_comment_id"))) {
                            beUid = comment.getInt("uid");
                        }
                    }
                }
                boolean reply = request.get("type").equals("reply");
                String now = time(System.currentTimeMillis());
                post.getJSONArray("comments").put(new JSONObject().put("comment_id", id + 1)
                        .put("uid", Integer.parseInt(request.get("uid"))).put("name", request.get("name"))
                        .put("portrait", request.get("portrait")).put("content", request.get("content")).put("pub_time", now)
                        .put("be_uid", beUid).put("be_name", reply ? request.get("r_name") : "")
                        .put("be_portrait", reply ? request.get("r_portrait") : ""));
                post.put("active_time", now);
                return StandInServer.reply(200).put("comment_id", id + 1).put("pub_time", now);
            }
        });
        server.route("/api/del/comment/", request -> {
            synchronized (store) {
                for (JSONObject message : list(store.getJSONArray("messages"))) {
                    JSONArray comments = message.getJSONArray("comments");
                    for (int i = 0; i < comments.length(); i++) {
                        JSONObject comment = comments.getJSONObject(i);
                        if (String.valueOf(comment.getInt("comment_id")).equals(request.get("comment_id"))) {
                            if (!String.valueOf(comment.getInt("uid")).equals(request.get("uid"))) {
                                return StandInServer.reply(300).put("msg", "只能删除自己的评论");
                            }
                            comments.remove(i);
                            return StandInServer.reply(200);
                        }
                    }
                }
                return StandInServer.reply(300).put("msg", "评论不存在");
            }
        });
        server.route("/api/praise/", request -> {
            synchronized (store) {
                JSONArray praises = message(store, request.get("msg_id")).getJSONArray("praises");
                int uid = Integer.parseInt(request.get("uid"));
                for (int i = praises.length() - 1; i >= 0; i--) {
                    if (praises.getJSONObject(i).getInt("uid") == uid) {
                        praises.remove(i);
                    }
                }
                if (request.get("praise").equals("1")) {
                    praises.put(new JSONObject().put("portrait", request.get("portrait")).put("uid", uid));
                }
                return StandInServer.reply(200).put("praise_count", praises.length());
            }
        });
        server.route("/api/report/", request -> {
            synchronized (store) {
                if (!store.has("reports")) {
                    store.put("reports", new JSONArray());
                }
                store.getJSONArray("reports").put(new JSONObject().put("msg_id", request.get("msg_id")).put("uid", request.get("uid")));
                return StandInServer.reply(200);
            }
        });
        server.route("/api/del/message/", request -> {
            synchronized (store) {
                JSONArray messages = store.getJSONArray("messages");
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    if (message.getString("msg_id").equals(request.get("msg_id"))) {
                        String uid = request.get("uid");
                        JSONObject task = message.has("task_msg") ? message(store, message.getString("task_msg")) : null;
                        if (!String.valueOf(message.getInt("uid")).equals(uid)
                                && !isIn(entry(store, message.getString("entry_id")), "admins", uid)
                                && !(task != null && String.valueOf(task.getInt("uid")).equals(uid))) {
                            return StandInServer.reply(300).put("msg", "没有权限");
                        }
                        messages.remove(i);
                        return StandInServer.reply(200);
                    }
                }
                return StandInServer.reply(300).put("msg", "内容不存在");
            }
        });
    }

    private static String time(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static List<JSONObject> list(JSONArray array) throws JSONException {
        List<JSONObject> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            items.add(array.getJSONObject(i));
        }
        return items;
    }

    private static JSONObject entry(JSONObject store, String entryId) throws JSONException {
        for (JSONObject entry : list(store.getJSONArray("entries"))) {
            if (entry.getString("entry_id").equals(entryId)) {
                return entry;
            }
        }
        return null;
    }

    private static JSONObject user(JSONObject store, String uid) throws JSONException {
        for (JSONObject user : list(store.getJSONArray("community_users"))) {
            if (String.valueOf(user.getInt("uid")).equals(uid)) {
                return user;
            }
        }
        throw new IllegalArgumentException("no user " + uid);
    }

    static JSONObject message(JSONObject store, String msgId) throws JSONException {
        for (JSONObject message : list(store.getJSONArray("messages"))) {
            if (message.getString("msg_id").equals(msgId)) {
                return message;
            }
        }
        throw new IllegalArgumentException("no message " + msgId);
    }

    private static boolean isIn(JSONObject entry, String list, String uid) throws JSONException {
        if (entry != null) {
            for (int i = 0; i < entry.getJSONArray(list).length(); i++) {
                if (String.valueOf(entry.getJSONArray(list).getInt(i)).equals(uid)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The sort key of a post for an entry's order: text for times, a number for counts and amounts. */
    private static Comparable<?> key(JSONObject post, String order) throws JSONException {
        switch (order) {
            case "praise":
                return (double) post.getJSONArray("praises").length();
            case "comment":
                return (double) post.getJSONArray("comments").length();
            case "t_amount":
                return Double.parseDouble(post.getString("t_amount"));
            case "active_time":
                return post.getString("active_time");
            default:
                return post.getString("pub_time");
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Comparable a, Comparable b) {
        return a.compareTo(b);
    }

    /**
     * One page of posts, highest key first: the first page, or (cursor given) the posts whose key is
     * below the cursor. Each post goes out with every key the page reads, its counts from its lists.
     */
    private static JSONArray page(List<JSONObject> posts, final String order, String cursor) throws JSONException {
        final List<JSONObject> sorted = new ArrayList<>(posts);
        final List<Comparable<?>> keys = new ArrayList<>();
        for (JSONObject post : sorted) {
            keys.add(key(post, order));
        }
        List<Integer> index = new ArrayList<>();
        for (int i = 0; i < sorted.size(); i++) {
            index.add(i);
        }
        Collections.sort(index, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return CommunityRoutes.compare(keys.get(b), keys.get(a));
            }
        });
        Comparable<?> after = cursor == null ? null
                : order.equals("pub_time") || order.equals("active_time") ? cursor : (Comparable<?>) Double.parseDouble(cursor);
        JSONArray page = new JSONArray();
        for (int i : index) {
            if (page.length() < PAGE && (after == null || compare(keys.get(i), after) < 0)) {
                JSONObject post = new JSONObject(sorted.get(i).toString());
                post.put("praise_count", post.getJSONArray("praises").length());
                post.put("comment_count", post.getJSONArray("comments").length());
                if (!post.has("money")) {
                    post.put("money", "0");
                }
                page.put(post);
            }
        }
        return page;
    }
}
