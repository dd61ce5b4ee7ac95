package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.bean.RedLogs;
import com.dalvetor.beiduofen.bean.TaskLogs;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.utils.Parse;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads further pages of community messages into mlists and shows them through the adapter. The
 * position reached is kept in SharedPreferences between calls.
 */
public class HomePageActivity extends Activity  implements View.OnClickListener, CircleContract.View {
    /**
     * //数据源
     */
    private List mlists = new ArrayList<>();
    private String order = "";              //排序方式
    private boolean isFromTask=false;       //判断是否用的task/info/
    private boolean isPuse=false;           //当前页面是否是暂停状态
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String pubtime;                 //发布时间
    private String task_msg_id;
    private Toast mToast=null;
    private PLVideoTextureView mVideoView;
    private CommAdapter adapter;
    private int online;
    private int show;
    private String myOwn;
    private String ifHead;
    private boolean isshow;
    /**
     * Keyed by isshow. The value is the list filled by the messages endpoint.
     */
    HashMap<Boolean,List> hashMap =new HashMap<Boolean,List>();

    @Override
    protected void onPause() {
        // The flag is set before anything else, so it already reads true while the rest of the
        // pause runs.
        isPuse=true;
        // The player is paused only when online is 1 and the view exists. Otherwise it keeps its
        // current state.
        if (online==1){
            if (mVideoView != null) {
                mToast = null;
                mVideoView.pause();
            }
        }
        // Analytics pause is recorded before the superclass pause.
        MobclickAgent.onPause(this);
        super.onPause();
        // Clearing keep-screen-on lets the display sleep while the page is not in the foreground.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * 数据动态加载
     */
    public void getLoadData() {
        RequestParams rp = new RequestParams();
        // This path goes to task/info/ and hands the whole response to Parse, which returns the
        // list that replaces mlists. The page is always "1" and the cursor comes from "pubP_time",
        // not the "l_*" keys used below.
        if (isFromTask) {
            pubtime = sp.getString("pubP_time", "");
            rp.put("msg_id", task_msg_id );
            rp.put("page", "1");
            rp.put("uid", sp.getString("userId", "") );
            rp.put("time", pubtime );
            rp.put("type", "load" );
            String url = "https://api.community.example/api/task/info/";
            HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    // Decoded with the platform default charset.
                    String data = new String(bytes);
                    Log.i("datatyt:", data);
                    // A JSONException here is swallowed. The list keeps its previous contents and
                    // no message is shown.
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        JSONArray newdata = dataObject.getJSONArray("data");
                        if (newdata.length() != 0) {
                            mlists = Parse.parse(data, mlists, hashMap,editor);
                            adapter.notifyDataSetChanged();
                            // pubtime is read from "pubP_time" again after parsing, so it reflects
                            // whatever the preference holds once Parse has run with the editor.
                            pubtime = sp.getString("pubP_time", "");
                        }else{
                            // This "no more content" message is shown only when the data array is
                            // empty.
                            Toast.makeText(getBaseContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed request leaves the list and the stored cursor unchanged.
                    System.out.println("刷新失败");
                }
            });
        }else{
            String url = "https://api.community.example/api/get/messages/";       //加载更多
            rp.put("entry_id",sp.getString("entry_id",""));
                // With no order set, only a toast is shown. The request below still goes out
                // carrying just entry_id, with no time, type or uid.
                if(TextUtils.isEmpty(order)){
                    Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
                }
                else if (order.equals("pub_time")) {
                    // "isHead" takes precedence over myOwn. When it matches, uid comes from
                    // "Myself_uid". A non-empty myOwn sends that value instead, and otherwise no
                    // uid is sent.
                    if("isHead".equals(ifHead)){
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));
                    }else if(!TextUtils.isEmpty(myOwn)){
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    }else {
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                    }
                    Log.i("l_put_time--", sp.getString("l_pub_time", "")+",time");
                } else if (order.equals("praise")) {
                    if("isHead".equals(ifHead)){
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));
                    }else if(!TextUtils.isEmpty(myOwn)){
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    }else {
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                    }
                } else if (order.equals("comment")) {
                    if("isHead".equals(ifHead)){
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));
                    }else if(!TextUtils.isEmpty(myOwn)){
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    }else {
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                    }
                } else if (order.equals("t_amount")) {
                    if("isHead".equals(ifHead)){
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));

                    }else if(!TextUtils.isEmpty(myOwn)){
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    }else {
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                    }
                } else if (order.equals("active_time")) {
                    if("isHead".equals(ifHead)){
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));

                    }else if(!TextUtils.isEmpty(myOwn)){
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", myOwn);
                    }else {
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                    }
                }
             // The handler delivers callbacks to the looper of the thread that created it.
             // Touching the adapter inside them therefore needs this method to be called from the
             // main thread.
             HttpUtil.get(url, rp, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    ArrayList<TaskLogs> taskLogsList;
                    ArrayList<ReMark> reMarkArrayList;
                    String data = new String(bytes);
                    Log.i("data666:", data);
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        Log.i("sdcsdcs",""+dataObject.getInt("status"));
                        // Only status 200 is parsed. Any other status adds nothing and shows no
                        // toast, but the cursor write and adapter refresh below still run.
                        if (dataObject.getInt("status") == 200) {
                            JSONArray jsonArray = dataObject.getJSONArray("data");//数组
                            Log.e("jsonArray", "" + jsonArray.length());
                            if (jsonArray.length() != 0) {
                                // Each bean is appended as soon as it is built. A missing key in a
                                // later element throws and ends the loop, so earlier elements of
                                // the page stay in the list.
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j); //每一个数组的值
                                    CommBean commBean = new CommBean();

                                    // 判断类型

                                    if(!isshow){
                                        if(jsonObject.getInt("type")!=4){
                                            commBean.setStatus(jsonObject.getInt("status"));
                                            commBean.setActive_time(jsonObject.getString("active_time"));
                                            JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                            ArrayList<RedLogs> redLogsList = new ArrayList<RedLogs>();
                                            for (int m = 0; m < jsonArray1.length(); m++) {
                                                RedLogs redLogs = new RedLogs();
                                                JSONObject object1 = jsonArray1.getJSONObject(m);
                                                redLogs.setCurrency(object1.getString("currency"));
                                                redLogs.setPrice(object1.getString("price"));
                                                redLogs.setDesc(object1.getString("desc"));
                                                redLogs.setName(object1.getString("name"));
                                                redLogs.setUid(object1.getInt("uid"));
                                                redLogsList.add(redLogs);
                                            }
                                            commBean.setRedLogsList(redLogsList);
                                            JSONObject object2 = jsonObject.getJSONObject("material");
                                            commBean.setContent(object2.getString("content"));
                                            // For types 1 and 5 "image" must be a JSON array,
                                            // which is stored as a picture list. For every other
                                            // type it must be a plain string. A mismatch throws
                                            // JSONException.
                                            if( jsonObject.getInt("type")==1 ||jsonObject.getInt("type")==5 ){
                                                JSONArray array3= object2.getJSONArray("image");
                                                List<String> mlisd=new ArrayList<String>();
                                                for(int k=0;k<array3.length();k++)
                                                {
                                                    mlisd.add( array3.get(k).toString());
                                                }
                                                commBean.setImage_picture(mlisd);
                                            }else {
                                                commBean.setImage(object2.getString("image"));
                                            }
                                            commBean.setMaterial(object2.getString("material"));
                                            commBean.setPicture(object2.getString("picture"));
                                            // An empty desc is stored as "", the same value
                                            // getString returned.
                                            if (TextUtils.isEmpty(object2.getString("desc"))) {
                                                commBean.setDesc("");
                                            } else commBean.setDesc(object2.getString("desc"));
                                            JSONArray array = jsonObject.getJSONArray("praises");
                                            List<String> imgLikes = new ArrayList<String>();
                                            List<Integer> uidLikes = new ArrayList<Integer>();
                                            for (int n = 0; n < array.length(); n++) {
                                                JSONObject object1 = array.getJSONObject(n);
                                                imgLikes.add(object1.getString("portrait"));
                                                uidLikes.add(object1.getInt("uid"));
                                            }
                                            commBean.setImgPraise(imgLikes);
                                            commBean.setUidPraise(uidLikes);
                                            commBean.setName(jsonObject.getString("name"));
                                            commBean.setT_count(jsonObject.getInt("t_count"));
                                            commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                            commBean.setMsg_id(jsonObject.getString("msg_id"));
                                            commBean.setR_amount(jsonObject.getString("r_amount"));
                                            JSONArray mArray = jsonObject.getJSONArray("comments");
                                            reMarkArrayList = new ArrayList<ReMark>();
                                            for (int k = 0; k < mArray.length(); k++) {
                                                ReMark reviews = new ReMark();
                                                JSONObject mObject = mArray.getJSONObject(k);
                                                reviews.setContent(mObject.getString("content"));
                                                reviews.setPub_time(mObject.getString("pub_time"));
                                                reviews.setBe_name(mObject.getString("be_name"));
                                                reviews.setUid(mObject.getInt("uid"));
                                                reviews.setBe_uid(mObject.getInt("be_uid"));
                                                reviews.setBe_portrait(mObject.getString("be_portrait"));
                                                reviews.setPortrait(mObject.getString("portrait"));
                                                reviews.setComment_id(mObject.getInt("comment_id"));
                                                reviews.setName(mObject.getString("name"));
                                                reMarkArrayList.add(reviews);
                                            }
                                            commBean.setReMarkList(reMarkArrayList);
                                            JSONArray mJsonArray = jsonObject.getJSONArray("task_logs");
                                            taskLogsList = new ArrayList<TaskLogs>();
                                            for (int m = 0; m < mJsonArray.length(); m++) {
                                                TaskLogs taskLogs = new TaskLogs();
                                                JSONObject object6 = mJsonArray.getJSONObject(m);
                                                taskLogs.setCurrency(object6.getString("currency"));
                                                taskLogs.setPrice(object6.getString("price"));
                                                taskLogs.setDesc(object6.getString("desc"));
                                                taskLogs.setName(object6.getString("name"));
                                                taskLogs.setUid(object6.getInt("uid"));
                                                taskLogsList.add(taskLogs);
                                            }
                                            commBean.setTaskLogsList(taskLogsList);
                                            commBean.setComment_count(jsonObject.getInt("comment_count"));
                                            commBean.setPub_time(jsonObject.getString("pub_time"));
                                            JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                            commBean.setFuzzy(object1.getInt("fuzzy"));
                                            commBean.setEnter(object1.getInt("enter"));
                                            commBean.setR_count(jsonObject.getString("r_count"));
                                            commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                            commBean.setPortrait(jsonObject.getString("portrait"));
                                            commBean.setT_amount(jsonObject.getString("t_amount"));
                                            commBean.setType(jsonObject.getInt("type"));
                                            commBean.setUid(jsonObject.getInt("uid"));
                                            mlists.add(commBean);
                                        }
                                    }else{
                                        commBean.setStatus(jsonObject.getInt("status"));
                                        commBean.setActive_time(jsonObject.getString("active_time"));
                                        JSONArray jsonArray1 = jsonObject.getJSONArray("red_logs");
                                        ArrayList<RedLogs> redLogsList = new ArrayList<RedLogs>();
                                        for (int m = 0; m < jsonArray1.length(); m++) {
                                            RedLogs redLogs = new RedLogs();
                                            JSONObject object1 = jsonArray1.getJSONObject(m);
                                            redLogs.setCurrency(object1.getString("currency"));
                                            redLogs.setPrice(object1.getString("price"));
                                            redLogs.setDesc(object1.getString("desc"));
                                            redLogs.setName(object1.getString("name"));
                                            redLogs.setUid(object1.getInt("uid"));
                                            redLogsList.add(redLogs);
                                        }
                                        commBean.setRedLogsList(redLogsList);
                                        JSONObject object2 = jsonObject.getJSONObject("material");
                                        commBean.setContent(object2.getString("content"));
                                        if( jsonObject.getInt("type")==1 ||jsonObject.getInt("type")==5 ){
                                            JSONArray array3= object2.getJSONArray("image");
                                            List<String> mlisd=new ArrayList<String>();
                                            for(int k=0;k<array3.length();k++)
                                            {
                                                mlisd.add( array3.get(k).toString());
                                            }
                                            commBean.setImage_picture(mlisd);
                                        }else {
                                            commBean.setImage(object2.getString("image"));
                                        }
                                        commBean.setMaterial(object2.getString("material"));
                                        commBean.setPicture(object2.getString("picture"));
                                        if (TextUtils.isEmpty(object2.getString("desc"))) {
                                            commBean.setDesc("");
                                        } else commBean.setDesc(object2.getString("desc"));
                                        JSONArray array = jsonObject.getJSONArray("praises");
                                        List<String> imgLikes = new ArrayList<String>();
                                        List<Integer> uidLikes = new ArrayList<Integer>();
                                        for (int n = 0; n < array.length(); n++) {
                                            JSONObject object1 = array.getJSONObject(n);
                                            imgLikes.add(object1.getString("portrait"));
                                            uidLikes.add(object1.getInt("uid"));
                                        }
                                        commBean.setImgPraise(imgLikes);
                                        commBean.setUidPraise(uidLikes);
                                        commBean.setName(jsonObject.getString("name"));
                                        commBean.setT_count(jsonObject.getInt("t_count"));
                                        commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                        commBean.setMsg_id(jsonObject.getString("msg_id"));
                                        commBean.setR_amount(jsonObject.getString("r_amount"));
                                        JSONArray mArray = jsonObject.getJSONArray("comments");
                                        reMarkArrayList = new ArrayList<ReMark>();
                                        for (int k = 0; k < mArray.length(); k++) {
                                            ReMark reviews = new ReMark();
                                            JSONObject mObject = mArray.getJSONObject(k);
                                            reviews.setContent(mObject.getString("content"));
                                            reviews.setPub_time(mObject.getString("pub_time"));
                                            reviews.setBe_name(mObject.getString("be_name"));
                                            reviews.setUid(mObject.getInt("uid"));
                                            reviews.setBe_uid(mObject.getInt("be_uid"));
                                            reviews.setBe_portrait(mObject.getString("be_portrait"));
                                            reviews.setPortrait(mObject.getString("portrait"));
                                            reviews.setComment_id(mObject.getInt("comment_id"));
                                            reviews.setName(mObject.getString("name"));
                                            reMarkArrayList.add(reviews);
                                        }
                                        commBean.setReMarkList(reMarkArrayList);
                                        commBean.setComment_count(jsonObject.getInt("comment_count"));
                                        commBean.setPub_time(jsonObject.getString("pub_time"));
                                        JSONObject object1 = jsonObject.getJSONObject("fuzzy");
                                        commBean.setFuzzy(object1.getInt("fuzzy"));
                                        commBean.setEnter(object1.getInt("enter"));
                                        commBean.setR_count(jsonObject.getString("r_count"));
                                        commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                        commBean.setPortrait(jsonObject.getString("portrait"));
                                        commBean.setT_amount(jsonObject.getString("t_amount"));
                                        commBean.setType(jsonObject.getInt("type"));
                                        commBean.setUid(jsonObject.getInt("uid"));

                                        JSONArray jsonArray6 = jsonObject.getJSONArray("task_logs");
                                        taskLogsList = new ArrayList<TaskLogs>();
                                        for (int m = 0; m < jsonArray6.length(); m++) {
                                            TaskLogs taskLogs = new TaskLogs();
                                            JSONObject object6 = jsonArray6.getJSONObject(m);
                                            taskLogs.setCurrency(object6.getString("currency"));
                                            taskLogs.setPrice(object6.getString("price"));
                                            taskLogs.setDesc(object6.getString("desc"));
                                            taskLogs.setName(object6.getString("name"));
                                            taskLogs.setUid(object6.getInt("uid"));
                                            taskLogsList.add(taskLogs);
                                        }
                                        commBean.setTaskLogsList(taskLogsList);
                                        // Position is the index within this response page only, so
                                        // every loaded page starts again at 0.
                                        commBean.setPosition(j);
                                        mlists.add(commBean);
                                    }

                                }
                                // Both keys can map to the same list object as mlists, so later
                                // additions show up under either key.
                                hashMap.put(isshow, mlists);
                            } else {
                                // This message appears only for a 200 response whose data array is
                                // empty.
                                Toast.makeText(HomePageActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 记录最后一条的分页标记
                    if (!mlists.isEmpty()) {
                        CommBean lCb=(CommBean) mlists.get(mlists .size()-1);
                        editor.putString("l_pub_time", lCb.getPub_time());
                        Log.e("l_l_pub_time",lCb.getPub_time());
                        // Each sort order reads back its own key on the next call. pub_time,
                        // t_amount and active_time are stored as strings, while praise and comment
                        // counts are stored as ints and sent as their decimal text.
                        editor.putInt("l_praise_count", lCb.getPraise_count());
                        editor.putInt("l_comment_count", lCb.getComment_count());
                        editor.putString("l_t_amount", lCb.getT_amount());
                        editor.putString("l_active_time", lCb.getActive_time());
                        editor.commit();
                    }
                    // The adapter is refreshed even when nothing was added or the response failed
                    // to parse.
                    adapter.notifyDataSetChanged();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    // A failed request leaves the list, the stored cursor and the adapter
                    // untouched.
                    throwable.printStackTrace();
                    Log.e("onFailure------","onFailure");

                }
            });
         }
    }
}
