/*
 * Shows a swipe-to-refresh, scroll-to-load list of jokes fetched from a remote JSON API, with a
 * help dialog and a share-logging request. onCreate queues a refresh, and the refresh and load
 * callbacks post delayed messages to the shared handler; the handler calls getArticle, whose async
 * callbacks parse the reply with Gson into info_list and append it to the adapter's list.
 * info_list is state shared by the handler and the callbacks: it holds the most recently fetched
 * page, and its last joke_id is the cursor for the next older page. sendJokeIdToServer posts one
 * share record and only logs the reply.
 */
package com.dalvetor.beiduofen.littleArticle;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.ArticleListBean;
import com.dalvetor.beiduofen.common.BaseActivity;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.helpDialog.ArticleHelpDialog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class LittleArticleListActivity extends BaseActivity implements SwipeRecyclerView.OnRefreshAndLoadListener,View.OnClickListener{
    private SwipeRecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private SwipeRefreshLayout mSwipeRefreshWidget;
    private LittleArticleAdapter adapter;
    private RelativeLayout btn_back;
    private TextView tvTitle;
    private Context context;
    private int downCount = 1;
    private int upCount = 1;
    private List<ArticleListBean.InfoBean> info_list = new ArrayList<>();
    private ImageView image;
    private int densityDpi;
    private SharedPreferences sp;
    /**
     * Read from the "ArticleEdit" preferences in initArticle; true only until the help dialog has
     * been queued once.
     */
    private boolean isFirstIn = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_litter_article_list);

        // The screen density is kept in a field and in the application singleton; init uses it to
        // size the help icon, so this must run before init.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi;
        Log.i("desityDpi----",densityDpi+"");
        MyApplication.getInstance().setDensityDpi(densityDpi);

        context = this;
        // Message 5 is only queued here and handled after onCreate returns, so context, which the
        // dialog needs, is already set by then.
        initArticle();
        sp = PreferenceManager.getDefaultSharedPreferences(context);
        init();
        // Platforms above API 11 use android.content.ClipboardManager, older ones
        // android.text.ClipboardManager; the adapter is built with whichever one applies.
        if (android.os.Build.VERSION.SDK_INT > 11){
            ClipboardManager c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            adapter = new LittleArticleAdapter(context,c);
        }else{
            android.text.ClipboardManager c = (android.text.ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            adapter = new LittleArticleAdapter(context,c);
        }

        mRecyclerView.setAdapter(adapter);

        // Posting defers this until the view is attached, so the spinner can show; message 2 then
        // triggers the first page load 100 ms later.
        mSwipeRefreshWidget.post(new Runnable() {
            @Override
            public void run() {
                mSwipeRefreshWidget.setRefreshing(true);
                handler.sendEmptyMessageDelayed(2, 100);
            }

        });
    }

    public void init() {
        mSwipeRefreshWidget = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_widget);
        mRecyclerView = (SwipeRecyclerView) findViewById(R.id.list);

        mSwipeRefreshWidget.setColorSchemeResources(R.color.ksy_green,
                R.color.ksy_green, R.color.ksy_green,R.color.ksy_green);
        // The end offset is 50 dp converted to pixels, for example 150 px on a 3.0 density screen,
        // so the spinner stops below the top edge.
        mSwipeRefreshWidget.setProgressViewOffset(true, -50, (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                50F,
                getResources().getDisplayMetrics()));
        mRecyclerView.setOnRefreshAndLoadListener(mSwipeRefreshWidget, this);

        // use this setting to improve recycleview's performance
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        tvTitle = (TextView) findViewById(R.id.tvTitle);
        tvTitle.setText("段子分享");
        tvTitle.setTextColor(getResources().getColor(R.color.black));
        image = (ImageView) findViewById(R.id.image);
        image.setBackgroundDrawable(getResources().getDrawable(R.drawable.article_help));
        ViewGroup.LayoutParams para = image.getLayoutParams();
        // Width and height are raw pixels: 70 at 480 dpi or more, otherwise 50.
        int size = (densityDpi >= 480 ? 70 : 50);
        para.width = size;
        para.height = size;
        image.setLayoutParams(para);
        image.setVisibility(View.VISIBLE);
        btn_back.setOnClickListener(this);
        image.setOnClickListener(this);
    }

    private void initArticle() {
        SharedPreferences perPreferences = getSharedPreferences("ArticleEdit",
                MODE_PRIVATE);
        // Defaults to true, so the help dialog appears on the first launch; commit writes false
        // synchronously, so it is not queued again.
        isFirstIn = perPreferences.getBoolean("isFirstIn", true);

        if (isFirstIn) {
            Message message = Message.obtain();
            message.what = 5;
            handler.sendMessage(message);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstIn",false);
            editor.commit();
        }
    }

    /**
     * Message codes: 2 is the initial load, 0 a pull-down refresh, 1 a load of older items, 5 the
     * first-launch help dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 2:
                    // The spinner is hidden before the async request returns; the
                    // notifyDataSetChanged calls in this handler run before the new data arrives,
                    // and the response callback notifies again.
                    mSwipeRefreshWidget.setRefreshing(false);
                    // With scroll type 1, the joke_id argument of -1 is never sent.
                    getArticle("1",-1,1);
                    adapter.notifyDataSetChanged();
                    break;
                //下拉刷新
                case 0:
                    mSwipeRefreshWidget.setRefreshing(false);
                    // Both lists are emptied before refetching, so the adapter shows only the
                    // fresh first page.
                    adapter.getInfo_list().clear();
                    info_list.clear();
                    getArticle("1",-1,1);
                    adapter.notifyDataSetChanged();
                    break;
                //上滑加载
                case 1:
                    //上一页没有段子时不再加载
                    if (info_list.size() == 0) {
                        mRecyclerView.completeLoad();
                        break;
                    }
                    // The cursor is the last joke in the latest page; joke_id must be a numeric
                    // string or parseInt throws.
                    getArticle("2",Integer.parseInt(info_list.get(info_list.size()-1).getJoke_id()),2);
                    adapter.notifyDataSetChanged();
                   break;
                case 5:
                    new ArticleHelpDialog(context).show();
                    break;

            }
        }
    };
    @Override
    public void onRefresh() {
        // Both listener callbacks defer work by 100 ms through the handler, so list changes run in
        // handleMessage on the handler's thread.
        handler.sendEmptyMessageDelayed(0, 100);
    }

    @Override
    public void onUpLoad() {
        handler.sendEmptyMessageDelayed(1,100);
    }

    @Override
    public void onClick(View v) {
      switch(v.getId()){
          case R.id.image:
              new ArticleHelpDialog(context).show();
              break;
          case R.id.btn_back:
              finish();
              break;
          default:
          break;
      }
    }

    /**
     * Posts the joke id, the stored userId (empty if never saved), the device type and a share-way
     * label; the reply's status is only logged, and failures are ignored.
     */
    public void sendJokeIdToServer(String jokeId){
        String url = "https://api.m.jokeshare.example/api/save/share_joke/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.put("joke_id",""+jokeId);
        params.put("uid",sp.getString("userId",""));
        params.put("device","android");
        params.put("share_way","复制");
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------"+statusCode);
              String data = new String(responseBody);
                try {
                    JSONObject object = new JSONObject(data);
                    // getInt throws JSONException if status is missing or not numeric; the catch
                    // only prints it.
                    Log.i("stauts---",object.getInt("status")+"");
                    if(object.getInt("status") == 200){
                        Log.i("success","success");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

            }
        });

       }

    /**
     * type "1" requests the newest jokes and type "2" older ones; scroll_type 1 sends no joke_id,
     * while scroll_type 2 adds joke_id as the cursor.
     */
    public void getArticle(String type,int joke_id,final int scroll_type) {
        String url = "https://api.m.jokeshare.example/api/get/jokes/";
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        Log.i("type-----",type);
        params.put("type",type);
        if (scroll_type == 1){
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("status------------" + statusCode);
                    String data  = new String(responseBody);
                    Gson gson = new Gson();
                    ArticleListBean bean = gson.fromJson(data,ArticleListBean.class);
                    // With a status other than 200, nothing is added; on the older-items path
                    // completeLoad is then not called either.
                    if (bean.getStatus()==200){
                        for (int i=0; i< bean.getInfo().size(); i++){
                            // info_list is not cleared on this path: on the first load it starts
                            // empty, and on a refresh the handler has already cleared it.
                            info_list.add(bean.getInfo().get(i));
                        }
                        // The whole of info_list is appended to the adapter's list, which is the
                        // new page only because info_list was empty beforehand.
                        adapter.getInfo_list().addAll(info_list);
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    error.printStackTrace();
                }
            });
        }else {
            // For example, if the last shown joke has id 1200, the request carries type=2 and
            // joke_id=1200.
            params.put("joke_id",joke_id);
            client.get(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                    System.out.println("statusCode--------" + statusCode);
                    // Clearing first leaves info_list holding only this page, so its last item
                    // becomes the next cursor; an empty page makes the handler stop loading more.
                    info_list.clear();
                    String data = new String(responseBody);
                    Gson gson = new Gson();
                    ArticleListBean bean = gson.fromJson(data, ArticleListBean.class);
                    if (bean.getStatus() == 200) {
                        for (int i = 0; i < bean.getInfo().size(); i++) {
                            info_list.add(bean.getInfo().get(i));
                        }
                        adapter.getInfo_list().addAll(info_list);
                        // Ends the load-more state of SwipeRecyclerView once the page has been
                        // appended.
                        mRecyclerView.completeLoad();
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                    // Failures are only printed, so the list keeps its current items.
                    error.printStackTrace();
                }
            });

        }

    }
}
