/*
 * Sends the community page's like, comment, delete and report requests and then tells the view to
 * refresh. Each request goes through post, which adds the host prefix and sends the parameters
 * through HttpUtil. post then parses the reply as JSON and runs the given callback only when
 * "status" is 200; otherwise it toasts the server's "msg", and a network failure toasts a fixed
 * hint. The like, comment and delete-message callbacks change the caller's lists in place before
 * notifying the view, so the view only sees changes made to the very lists it passed in. The user
 * id is read from SharedPreferences under "userId".
 */
package com.dalvetor.beiduofen.community.mvp.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.CommentConfig;
import com.dalvetor.beiduofen.bean.MtaskBean;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.List;

/**
 * 社区页评论、点赞、举报、删除的请求
 */
public class CirclePresenter implements CircleContract.Presenter {
    /**
     * Base URL that every request path below is appended to.
     */
    private static final String HOST = "https://api.service.example";
    private final CircleContract.View view;
    private final Context context;

    public CirclePresenter(CircleContract.View view, Context context) {
        this.view = view;
        this.context = context;
    }

    // status为200时回调done，否则提示msg
    private void post(String path, RequestParams params, final Done done) {
        HttpUtil.post(HOST + path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                try {
                    // The body is decoded with the default charset. A reply that is not JSON, or
                    // that lacks "status" or "msg", is only printed, and the user sees nothing.
                    JSONObject answer = new JSONObject(new String(bytes));
                    if (answer.getInt("status") == 200) {
                        done.run(answer);
                    } else {
                        Toast.makeText(context, answer.getString("msg"), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                // Every failure the handler reports gets this same network hint, whatever its
                // status code.
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Success callback. It may throw JSONException while reading reply fields, and post catches
     * it.
     */
    private interface Done {
        void run(JSONObject answer) throws JSONException;
    }

    private String userId() {
        // Returns an empty string when no user id is stored.
        return PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
    }

    // type：0为CommBean，1为MtaskBean
    private static String msgId(Object bean, int type) {
        // Any type value other than 0 is treated as MtaskBean.
        return type == 0 ? ((CommBean) bean).getMsg_id() : ((MtaskBean) bean).getMsg_id();
    }

    @Override
    public void upDateAdapter() {
        view.updateMessage();
    }

    // 点赞，已赞过则取消
    @Override
    public void addFavort(final List<String> lists, Object object, SharedPreferences sp, int type, final List<Integer> uidList) {
        final String portrait = sp.getString("portrait", "");
        // If no userId is stored, Integer.valueOf throws NumberFormatException before any request
        // is sent.
        final Integer uid = Integer.valueOf(sp.getString("userId", ""));
        // The like state is decided from the local uid list before sending: praise 1 likes the
        // post and praise 0 removes the like.
        final boolean liked = uidList.contains(uid);
        RequestParams params = new RequestParams();
        params.put("msg_id", msgId(object, type));
        params.put("uid", String.valueOf(uid));
        params.put("portrait", portrait);
        params.put("praise", liked ? 0 : 1);
        post("/api/praise/", params, new Done() {
            @Override
            public void run(JSONObject answer) {
                // The index is looked up again when the reply arrives, and the change is applied
                // only if the list still disagrees. A repeated reply therefore adds no second
                // entry and removes nothing extra. Both lists are changed at the same index, which
                // relies on them being parallel: with uidList [3, 7] and user 7 already liked,
                // index 1 is removed from both.
                int index = uidList.indexOf(uid);
                if (liked && index >= 0) {
                    uidList.remove(index);
                    lists.remove(index);
                } else if (!liked && index < 0) {
                    uidList.add(uid);
                    lists.add(portrait);
                }
                view.updateAddFavort();
            }
        });
    }

    // 评论，config.type为"reply"时为回复
    public void addComment(final CommentConfig config, SharedPreferences sp) {
        final String uid = sp.getString("userId", "");
        final boolean reply = "reply".equals(config.type);
        RequestParams params = new RequestParams();
        params.put("msg_id", config.todo == 0 ? config.getC_circleItem().getMsg_id() : config.getM_circleItem().getMsg_id());
        params.put("uid", uid);
        params.put("name", config.c_name);
        params.put("portrait", config.c_portrait);
        params.put("content", config.content);
        params.put("type", config.type);
        // Reply-target fields are sent only when the comment is a reply.
        if (reply) {
            params.put("r_name", config.r_name);
            params.put("r_portrait", config.r_portrait);
            params.put("r_comment_id", config.r_comment_id);
        }
        post("/api/add/comment/", params, new Done() {
            @Override
            public void run(JSONObject answer) throws JSONException {
                // The new comment is built from the request values plus the server's comment_id
                // and pub_time, then appended to config.c_lists so it shows without a reload.
                ReMark comment = new ReMark();
                comment.setComment_id(answer.getInt("comment_id"));
                comment.setPub_time(answer.getString("pub_time"));
                comment.setContent(config.content);
                comment.setName(config.c_name);
                comment.setPortrait(config.c_portrait);
                comment.setUid(Integer.parseInt(uid));
                comment.setBe_name(reply ? config.r_name : "");
                comment.setBe_portrait(reply ? config.r_portrait : "");
                config.c_lists.add(comment);
                view.update2AddComment();
            }
        });
    }

    @Override
    public void deleteComment(int commentId) {
        RequestParams params = new RequestParams();
        params.put("comment_id", commentId);
        params.put("uid", userId());
        post("/api/del/comment/", params, new Done() {
            @Override
            public void run(JSONObject answer) {
                // No list is changed here; only the view is notified.
                view.update2DeleteComment();
            }
        });
    }

    @Override
    public void showEditTextBody(CommentConfig config) {
        // Same effect as replyComments: both show the input area with the given config.
        view.updateEditTextBodyVisible(View.VISIBLE, config);
    }

    @Override
    public void replyComments(CommentConfig config) {
        view.updateEditTextBodyVisible(View.VISIBLE, config);
    }

    // 举报，type：0动态，1任务页
    @Override
    public void addPress(Object pBean, SharedPreferences sp, int type) {
        RequestParams params = new RequestParams();
        params.put("msg_id", msgId(pBean, type));
        params.put("uid", sp.getString("userId", ""));
        post("/api/report/", params, new Done() {
            @Override
            public void run(JSONObject answer) {
                // Only the success case gives feedback here; failures go through the toasts in
                // post.
                Toast.makeText(context, "举报成功", Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 删除帖子，conditions："main"动态，"task"任务页
    @Override
    public void deleteMessage(String msgId, final List lists, final Object object, String conditions, final HashMap<Boolean, List> map, boolean isMain) {
        RequestParams params = new RequestParams();
        params.put("msg_id", msgId);
        params.put("uid", userId());
        params.put("type", conditions);
        post("/api/del/message/", params, new Done() {
            @Override
            public void run(JSONObject answer) {
                // The post is removed by equality from the displayed list and from every list in
                // map, so no cached copy keeps it.
                lists.remove(object);
                for (List list : map.values()) {
                    list.remove(object);
                }
                view.updateMessage();
            }
        });
    }
}
