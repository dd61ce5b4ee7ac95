/*
 * Shows a pull-to-refresh list of videos fetched from a remote JSON endpoint, plays one row at a
 * time inline, and lets a paying user request a watermarked copy of a video, download it into the
 * camera folder and open a forward dialog. onCreate loads the first page into the lists field,
 * which VideoListAdapter reads for every row; refresh replaces that list and load-more appends a
 * page keyed by the last video_id. The forward path runs user_can_forward, then uploadWaterVideo,
 * then loadData on a background thread, which retries through the adapter's handler. Once all
 * bytes are written, loadData reaches mHandler through downLoadSuccess, so the spinner and
 * OneKeyDialog appear on the UI thread. indexPostion marks the playing row, and MediaHelp holds
 * the shared player that the lifecycle methods pause, resume and release.
 */
package com.dalvetor.beiduofen.forwardVideo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.forwardVideo.dialog.ForwardVideoDialog;
import com.dalvetor.beiduofen.forwardVideo.widget.MediaHelp;
import com.dalvetor.beiduofen.forwardVideo.widget.VideoSuperPlayer;
import com.dalvetor.beiduofen.homepage.PayDialog;
import com.dalvetor.beiduofen.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardVideoActivity extends Activity {

    /**
     * Value sent as the type parameter for the first page and for pull-to-refresh; load-more
     * requests send mtype instead.
     */
    private static final int TYPE_OLD = 1;
    private Context mContext;

    private VideoListAdapter adapter;

    private List<Thing> lists;

    private MyListView listView;
    private RelativeLayout video_help_id;
    private RelativeLayout btn_back;

    private Activity activity;

    private Button player;

    private SharedPreferences sp;

    private int type = TYPE_OLD;

    private RefreshLayout swipeRefreshLayout;

    /**
     * Load-more requests pair this value with the last loaded video_id as the paging cursor.
     */
    private int mtype = 2;

    /**
     * Read from the private forwardVideo preferences by initDialog; it is true only until the help
     * dialog has been queued once.
     */
    private boolean isFirstIn = false;

    private static final int GO_FORWARD_VIDEO = 1001;

    private ProgressDialog mm_progressDlg;
    /**
     * Posted one second after loading() shows the spinner; its handler hides the spinner and opens
     * OneKeyDialog with downloadUrl and name.
     */
    private static final int LOADING = 1000;
    /**
     * Set by uploadWaterVideo from the yjzf object of a successful response and read when
     * OneKeyDialog opens, so it always holds the most recent forward request's link.
     */
    private String downloadUrl;
    private String name;
    private ProgressBar loading;
    /**
     * Position of the row whose inline player is shown, with -1 meaning none; MyOnclick sets it,
     * closeVideo resets it, and getView compares every row against it.
     */
    private int indexPostion = -1;

    private int lastPosition;

    /**
     * Counts failed loadData attempts across retries; it is reset to 0 when the fourth attempt
     * fails.
     */
    private int downloadTries = 0;

    /**
     * Sent once the downloaded byte count reaches the reported size; it cancels the progress
     * dialog and starts loading().
     */
    private static final int GO_LOAD = 1006;

    /**
     * Created on the main thread along with the activity, so messages sent from the download
     * thread or from timers are handled on the UI thread.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADING:
                    loading.setVisibility(View.GONE);
                    new OneKeyDialog(mContext, activity, downloadUrl, name).show();
                    break;
                case GO_FORWARD_VIDEO:
                    new ForwardVideoDialog(mContext).show();
                    break;
                case GO_LOAD:
                    mm_progressDlg.cancel();
                    loading();
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Releases the shared player before the activity goes away, so no video stays loaded in
        // it.
        MediaHelp.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        MobclickAgent.onResume(this);
        MediaHelp.resume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Reports the pause to the analytics agent and pauses the shared MediaHelp player that
        // onResume later resumes.
        MobclickAgent.onPause(this);
        MediaHelp.pause();
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Moves the shared player to the playback position returned in the result's position
        // extra, or to 0 when that extra is absent.
        MediaHelp.getInstance().seekTo(data.getIntExtra("position", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forward_video);
        mContext = this;
        activity = this;
        sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Runs before the views are looked up; it only posts a message, so the help dialog opens
        // after onCreate returns.
        initDialog();
        video_help_id = (RelativeLayout) findViewById(R.id.video_help_id);
        btn_back = (RelativeLayout) findViewById(R.id.btn_back);
        loading = (ProgressBar) findViewById(R.id.loading);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        listView = (MyListView) findViewById(R.id.listview);
        adapter = new VideoListAdapter(this);
        // getLists returns an empty list at once; rows appear later, when the request callback
        // fills this same list and calls notifyDataSetChanged.
        lists = getLists();
        listView.setAdapter(adapter);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        video_help_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new ForwardVideoDialog(mContext).show();
            }
        });
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The one-second delay keeps the refresh spinner visible. If the list is still
                // empty beforehand, a network-failure toast is shown. The list is then replaced by
                // a fresh empty one and the adapter redrawn, and the new response fills it later.
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (lists.size() == 0) {
                            Toast.makeText(ForwardVideoActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        }
                        lists.clear();
                        lists = getLists();
                        adapter.notifyDataSetChanged();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Load-more needs at least one row, because ToPullUpdate reads the last
                        // item's video_id; with an empty list only the toast is shown, and the
                        // loading indicator is cleared after two seconds.
                        if (lists.size() == 0) {
                            Toast.makeText(ForwardVideoActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            Log.e("ToPullUpdate---", lists.size() + "");
                            ToPullUpdate();
                        }
                        swipeRefreshLayout.setLoading(false);
                    }
                }, 2000);
            }
        });
        initVariable();
    }

    /**
     * Prepares the horizontal, determinate progress dialog that loadData shows and whose maximum
     * it sets to the file size.
     */
    public void initVariable() {

        // 进度条
        mm_progressDlg = new ProgressDialog(this);

        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    /**
     * Shows the spinner; one second later, LOADING hides it and opens OneKeyDialog.
     */
    public void loading() {
        loading.setVisibility(View.VISIBLE);
        mHandler.sendEmptyMessageDelayed(LOADING, 1000);
    }


    /**
     * Starts an asynchronous GET and returns the result list immediately, while it is still empty.
     * When status is 200, onSuccess adds one Thing per element of the info array, each with the
     * default watermark text. A missing key throws JSONException and stops parsing, keeping the
     * items added so far. notifyDataSetChanged runs after any successful response, even when
     * nothing was added; failures are only logged.
     */
    public List<Thing> getLists() {
        final List<Thing> list = new ArrayList<>();
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.m.company.example/api/c_videos/list/";
        RequestParams params = new RequestParams();
        params.put("type", type);
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(bytes);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String videoList = jsonObject.getString("info");
                        Log.d("videoList", videoList);
                        JSONArray jsonArray = new JSONArray(videoList);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                            Thing thing = new Thing();
                            thing.setCategory_img(jsonObjectList.getString("category_img"));
                            thing.setScreen(jsonObjectList.getString("screen"));
                            thing.setCategory(jsonObjectList.getString("category"));
                            thing.setName(jsonObjectList.getString("name"));
                            thing.setDuration(jsonObjectList.getString("duration"));
                            thing.setUrl(jsonObjectList.getString("url"));
                            thing.setPub_time(jsonObjectList.getString("pub_time"));
                            thing.setEt_water("水印改写处");//首次进来，默认水印值
                            thing.setVideo_id(jsonObjectList.getInt("video_id"));
                            list.add(thing);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
        return list;
    }

    /**
     * * 上拉更新
     */
    public void ToPullUpdate() {
        Log.e("uploadMainInfo", "uploadMainInfo");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.m.company.example/api/c_videos/list/";
        // The last row's video_id is the paging cursor, so lists must not be empty here; the
        // onLoad runnable checks this before calling.
        int video_id = lists.get(lists.size() - 1).getVideo_id();
        RequestParams params = new RequestParams();
        params.put("type", mtype);
        params.put("video_id", video_id);
        Log.e("video_id---",video_id+"");
        // Unlike getLists, this appends new items straight to the lists field and notifies the
        // adapter only when status is 200.
        client.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(bytes);
                Log.e("data------", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int status = jsonObject.getInt("status");
                    if (status == 200) {
                        String videoList = jsonObject.getString("info");
                        Log.d("videoList", videoList);
                        JSONArray jsonArray = new JSONArray(videoList);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObjectList = jsonArray.getJSONObject(i);
                            Thing thing = new Thing();
                            thing.setCategory_img(jsonObjectList.getString("category_img"));
                            thing.setScreen(jsonObjectList.getString("screen"));
                            thing.setCategory(jsonObjectList.getString("category"));
                            thing.setName(jsonObjectList.getString("name"));
                            thing.setDuration(jsonObjectList.getString("duration"));
                            thing.setUrl(jsonObjectList.getString("url"));
                            thing.setPub_time(jsonObjectList.getString("pub_time"));
                            thing.setEt_water("水印改写处");//首次进来，默认水印值
                            thing.setVideo_id(jsonObjectList.getInt("video_id"));
                            lists.add(thing);
                        }
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("JSONException", "JSONException");
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                Log.e("onFailure------", "onFailure");
            }
        });
    }


    /**
     * Binds each Thing in the activity's lists field to a row and carries the forward flow; its
     * holder field is reassigned by every getView call and read afterwards by loadTime.
     */
    class VideoListAdapter extends BaseAdapter {
        private LayoutInflater layoutInflater;
        private VideoViewHolder holder;
        private Context context;
        private String category_url;
        private String screen_map;
        /**
         * Handler codes: CONTINUE retries a forward request for the row given in arg1, and FAIL
         * ends a download with a failure toast.
         */
        private static final int CONTINUE = 100;
        private static final int FAIL = 200;

        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case CONTINUE:
                        int itemPosition = msg.arg1;
                        // The watermark is read at retry time, so any change made to the row's
                        // watermark since the first attempt is sent.
                        String water_forward = lists.get(itemPosition).getEt_water();
                        uploadWaterVideo(water_forward, itemPosition);
                        break;
                    case FAIL:
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                }
            }
        };

        /**
         * The activity uses this constructor; it is the one that creates layoutInflater, which
         * getView needs to inflate rows.
         */
        public VideoListAdapter(Context context) {
            this.context = context;
            this.layoutInflater = LayoutInflater.from(this.context);
        }

        public VideoListAdapter(Context context, final AttributeSet attrs) {
            this.context = context;
        }

        public VideoListAdapter(Context context, final AttributeSet attrs,
                                final int defStyle) {
            this.context = context;
        }

        @Override
        public int getCount() {
            // The lists field is read on every call, so when refresh reassigns that field the
            // adapter follows the new list.
            return lists.size();
        }

        @Override
        public Object getItem(int position) {
            return lists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            lastPosition = position;
            Log.e("position------", "" + position);
            holder = null;
            // Rows are recycled. A new row is inflated and its views cached in a VideoViewHolder
            // tag; otherwise the cached holder is reused, and every listener and text below is
            // rebound to the new position.
            if (convertView == null) {
                convertView = layoutInflater.inflate(R.layout.listview_forward, null);
                holder = new VideoViewHolder();
                holder.add_water = (LinearLayout) convertView.findViewById(R.id.add_water);
                holder.one_key = (LinearLayout) convertView.findViewById(R.id.one_key);
                holder.screen = (ImageView) convertView.findViewById(R.id.screen);
                holder.category_img = (ImageView) convertView.findViewById(R.id.category_img);
                holder.category = (TextView) convertView.findViewById(R.id.category);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.mPlayBtnView = (ImageView) convertView.findViewById(R.id.play_btn);
                holder.mVideoViewLayout = (VideoSuperPlayer) convertView.findViewById(R.id.video);
                holder.pub_time = (TextView) convertView.findViewById(R.id.pub_time);
                holder.forward_imageButton = (ImageButton) convertView.findViewById(R.id.forward_imageButton);
                holder.tv_watermark = (TextView) convertView.findViewById(R.id.tv_watermark);
                convertView.setTag(holder);
            } else {
                holder = (VideoViewHolder) convertView.getTag();
            }
            holder.mPlayBtnView.setOnClickListener(new MyOnclick(holder.screen, holder.mPlayBtnView, holder.mVideoViewLayout, position));
            Log.e("index---", indexPostion + "," + position);
            // Only the row at indexPostion shows the player. Every other row shows its thumbnail
            // and play button and closes its player, because a recycled view may still hold the
            // one that was playing.
            if (indexPostion == position) {
                holder.mVideoViewLayout.setVisibility(View.VISIBLE);
                holder.screen.setVisibility(View.GONE);
                holder.mPlayBtnView.setVisibility(View.GONE);
            } else {
                holder.mVideoViewLayout.setVisibility(View.GONE);
                holder.screen.setVisibility(View.VISIBLE);
                holder.mPlayBtnView.setVisibility(View.VISIBLE);
                holder.mVideoViewLayout.close();
            }

            final View finalConvertView = convertView;
            final VideoViewHolder finalHolder = holder;
            // relativeLayout is looked up only here, on a forward click of this holder. The
            // add-watermark and one-key handlers below hide it, so they rely on that click having
            // happened first.
            holder.forward_imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finalHolder.relativeLayout = (RelativeLayout) finalConvertView.findViewById(R.id.btn_linear);
                    if (!finalHolder.relativeLayout.isShown()) {
                        finalHolder.relativeLayout.setVisibility(View.VISIBLE);
                    } else {
                        finalHolder.relativeLayout.setVisibility(View.INVISIBLE);
                    }
                }
            });

            holder.add_water.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new ModifyWaterDialog(context, lists, position).show();
                    finalHolder.relativeLayout.setVisibility(View.INVISIBLE);
                }
            });
            //回显默认显示水印
            holder.tv_watermark.setText(lists.get(position).getEt_water());
            //点击一键转发
            final String forward_water = lists.get(position).getEt_water();
            // forward_water is captured when the row is bound. isPay defaults to 0 when it is
            // missing, which leads to the pay dialog instead of the upload.
            holder.one_key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int isPay = sp.getInt("isPay", 0);
                    user_can_forward(isPay, forward_water, position);
                    finalHolder.relativeLayout.setVisibility(View.INVISIBLE);
                }
            });

            category_url = lists.get(position).getCategory_img();
            showImage.show(category_url, holder.category_img, false, true, 0);

            screen_map = lists.get(position).getScreen();
            showImage.show(screen_map, holder.screen, false, true, R.drawable.image6);
            holder.category.setText(lists.get(position).getCategory());
            holder.name.setText(lists.get(position).getName());
            //实时计算时间
            loadTime(position);
            return convertView;
        }

        /**
         * Only an isPay of exactly 1 starts the upload; any other value, including the default 0,
         * opens PayDialog.
         */
        public void user_can_forward(int isPay, String forward_water, int position) {
            if (isPay == 1) {
                uploadWaterVideo(forward_water, position);
            } else {
                new PayDialog(context).show();
            }
        }

        /**
         * * 上传转发视频使用情况
         */
        public void uploadWaterVideo(final String forward_water, final int position) {
            // Posts the user id, watermark text, video URL and id, share way, device and app mark.
            // On status 200 it stores the yjzf download link and name for OneKeyDialog and passes
            // the info URL to loadData. A JSON error is only printed and stops there; a network
            // failure shows a toast.
            AsyncHttpClient mclient = new AsyncHttpClient();
            String url = "https://api.m.company.example/api/video/watermark/";
            RequestParams params = new RequestParams();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            String uid = sharedPreferences.getString("userId", "");
            params.put("uid", uid);
            params.put("text", forward_water);
            params.put("vurl", lists.get(position).getUrl());
            params.put("vid", lists.get(position).getVideo_id());
            params.put("share_way", "一键分享");
            params.put("device", "android");
            params.put("mark", MyApplication.getInstance().getMark());
            mclient.post(url, params, new AsyncHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] bytes) {
                    System.out.println("statusCode-------------------" + statusCode);
                    String data = new String(bytes);
                    Log.d("data------", data);
                    try {
                        JSONObject jsonObject = new JSONObject(data);
                        int status = jsonObject.getInt("status");
                        if (status == 200) {
                            final String info = jsonObject.getString("info");
                            JSONObject object = jsonObject.getJSONObject("yjzf");
                            downloadUrl = object.getString("download");
                            name = object.getString("name");
                            Log.i("download---", downloadUrl);
                            Log.i("name---", name);
                            if (info != null) {
                                loadData(position, info);
                                Log.e("down_info", info);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    Toast.makeText(ForwardVideoActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * Shows the progress dialog and, on a new thread, downloads the file at mInfo into the
         * camera folder of external storage. If the server does not yet report usable content, the
         * attempt is counted. It is then either retried a second later through CONTINUE, which
         * repeats uploadWaterVideo and so this method, or reported through FAIL.
         */
        public void loadData(final int position, final String mInfo) {
            mm_progressDlg.show();
            final String dirPath = Environment.getExternalStorageDirectory() + "/DCIM/Camera/";

            new Thread() {
                @Override
                public void run() {
                    super.run();
                    try {
                        URL url = new URL(mInfo);
                        int len = url.openConnection().getContentLength();
                        Log.e("len", len + "");
                        // A negative length, a length of exactly 30 or empty content all lead to
                        // the retry path below; each check here opens its own connection.
                        if (len >= 0 && len != 30 && !TextUtils.isEmpty(url.openConnection().getContent().toString())) {
                            Log.i("content---", url.getContent().toString());
                            Log.i("content---", url.openConnection().getContentType().toString());
                            String contentType = url.openConnection().getContentType().toString();
                            String name = mInfo.substring(mInfo.lastIndexOf("/") + 1);
                            DataInputStream dataInputStream = new DataInputStream(url.openStream());
                            // The file name is the last path segment of mInfo plus the subtype of
                            // the content type, so a segment abc served as video/mp4 is saved as
                            // abc.mp4.
                            File file = new File(dirPath + name + "." + contentType.substring(contentType.indexOf("/") + 1));
                            Log.i("file---", file + "");
                            FileOutputStream fileOutputStream = new FileOutputStream(file);
                            byte[] buffer = new byte[1024];
                            int length;
                            int count = 0;
                            // The progress maximum is the size reported by yet another connection.
                            // Success is signalled only when the byte count equals it exactly, and
                            // it fires inside the loop, before the streams are closed.
                            int size = url.openConnection().getContentLength();
                            mm_progressDlg.setMax(size);
                            while ((length = dataInputStream.read(buffer)) > 0) {
                                fileOutputStream.write(buffer, 0, length);
                                count += length;
                                mm_progressDlg.setProgress(count);
                                if (count == mm_progressDlg.getMax()) {
                                    downLoadSuccess();
                                }
                            }
                            dataInputStream.close();
                            fileOutputStream.close();
                            // Asks the media scanner to index the new file so that it shows up in
                            // gallery apps.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(file));
                            context.sendBroadcast(intent);
                            return;
                        }
                        // 文件尚未生成，重试，第4次失败后提示下载失败
                        downloadTries++;
                        Log.e("data----a--", downloadTries + "");
                        // Trace: attempts 1 to 3 each schedule a retry one second later, and
                        // attempt 4 sends FAIL and resets the counter, so the next forward starts
                        // counting from zero.
                        if (downloadTries == 4) {
                            handler.sendEmptyMessage(FAIL);
                            downloadTries = 0;
                        } else {
                            // The retry goes through the adapter handler, so uploadWaterVideo runs
                            // on the UI thread with the row position taken from arg1.
                            Timer timer = new Timer();
                            TimerTask timerTask = new TimerTask() {
                                @Override
                                public void run() {
                                    Message message = Message.obtain();
                                    message.arg1 = position;
                                    message.what = CONTINUE;
                                    handler.sendMessage(message);
                                }
                            };
                            timer.schedule(timerTask, 1000);
                        }
                    } catch (MalformedURLException e) {
                        // A malformed URL is only printed and sends no FAIL message, whereas an
                        // IOException cancels the dialog and shows the failure toast.
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                        handler.sendEmptyMessage(FAIL);
                    }
                }
            }.start();
        }

        /**
         * * 实时计算时间
         */
        public void loadTime(int position) {
            // Turns the row's pub_time into a relative label in holder.pub_time by comparing
            // calendar fields one level at a time, treating a month as 30 days and a year as 365.
            // pub_time must hold a date split by - and a time split by :, separated by a space;
            // anything shorter throws.
            Calendar c = Calendar.getInstance();
            Log.i("Calendar", c.toString());
            int year = c.get(Calendar.YEAR);
            // Calendar months start at 0, so 1 is added to match the published month.
            int month = c.get(Calendar.MONTH)+1;
            int day = c.get(Calendar.DAY_OF_MONTH);
            int hour = c.get(Calendar.HOUR_OF_DAY);
            int minute = c.get(Calendar.MINUTE);

            String time = lists.get(position).getPub_time();
            String[] time_data = time.split(" ");
            String left = time_data[0];
            String right = time_data[1];
            String[] time_left = left.split("-");
            String[] time_right = right.split(":");
            int compare_year = Integer.parseInt(time_left[0]);
            int compare_month = Integer.parseInt(time_left[1]);
            int compare_day = Integer.parseInt(time_left[2]);
            int compare_hour = Integer.parseInt(time_right[0]);
            int compare_minute = Integer.parseInt(time_right[1]);

            //小于一年
            if (year == compare_year) {
                //小于一个月
                if (month == compare_month) {
                    //小于一天
                    if (day == compare_day) {
                        //小于一小时
                        if (hour == compare_hour) {
                            //刚刚
                            if (minute == compare_minute) {
                                holder.pub_time.setText("刚刚");
                            } else {
                                //小于60分钟
                                holder.pub_time.setText(minute - compare_minute + "分钟前");
                            }
                            //大于一小时
                        } else {
                            //小时差为1
                            if (hour - compare_hour == 1) {

                                //今天的分钟数小于昨天分钟数时，用60分钟加上今天的分钟数减去昨天的分钟数
                                if (compare_minute > minute) {
                                    // Example: now 10:05 and published 09:50 give an hour
                                    // difference of 1, and 60 - 50 + 5 = 15 minutes.
                                    holder.pub_time.setText(60 - compare_minute + minute + "分钟前");
                                } else {
                                    //分钟一样
                                    holder.pub_time.setText("1小时前");
                                }
                            } else {
                                // Two or more hours apart on the same day shows only the whole
                                // hour difference; the minutes are ignored.
                                long s = hour - compare_hour;
                                holder.pub_time.setText(s + "小时前");
                            }

                        }
                    } else {
                        if (day - compare_day == 1) {
                            //如果时间差是一天,先计算24点钟
                            if (compare_hour > hour) {
                                // Example: now 03:00 and published 22:00 the previous day give 24
                                // - (22 - 3) = 5 hours.
                                holder.pub_time.setText(24 - (compare_hour - hour) + "小时前");
                            } else {
                                holder.pub_time.setText("一天前");
                            }
                            //时间差大于一天
                        } else {
                            //今天大于发布时间时
                            long s = day - compare_day;
                            holder.pub_time.setText(s + "天前");
                        }
                    }
                } else {
                    //大于一个月
                    //今天大于发布时间时，比如今天是26号，发布时间是1号，月数证明已经满了大于一个月了
                    if (day > compare_day) {
                        long d = day - compare_day;
                        // Example: now the 26th of month 3 and published on the 1st of month 2
                        // give 30 * 1 + 25 = 55 days.
                        long m = 30 * (month - compare_month);
                        long t = m + d;
                        holder.pub_time.setText(t + "天前");
                    }//差1个月，但是时间不够1个月，比如现在1号，发布时间28号，day-compare_day是负值
                    else if (day < compare_day) {
                        long d = compare_day - day;
                        long m = 30 * (month - compare_month);
                        // Example: now the 1st of month 3 and published on the 28th of month 2
                        // give 30 * 1 - 27 = 3 days.
                        long t = m - d;
                        holder.pub_time.setText(t + "天前");
                    }//日期相同时，时间差就是整整一个月
                    else {
                        holder.pub_time.setText("30天前");//这样的话一个月是一个固定值30天，不能用365除以12得到值
                    }
                }
            } else {
                if (compare_month == month) {
                    if (compare_day > day) {
                        long t = compare_day - day;
                        // Same month in a later year but an earlier day: published on the 20th and
                        // now the 5th give 365 - 15 = 350 days, whatever the number of years
                        // between them.
                        holder.pub_time.setText(365 - t + "天前");
                    } else {
                        //小于等于29天都算是不够一个月，如果不是12月份的话，如果大于29天算是一个月，大于365天算一年，大于724天算2年；
                        // 这刚好都算不上，一般这个月发布的，到明年一个月前发布的算是一整年
                        holder.pub_time.setText(year - compare_year + "年前");
                    }
                } else if (year - compare_year == 1 && compare_month > month) {
                    //跨年但不满一年，比如去年12月发布，今年1月查看，按天数算
                    long t = 30 * (month + 12 - compare_month) + day - compare_day;
                    // Example: published on the 20th of month 12 and now the 5th of month 1 of the
                    // next year give 30 * (1 + 12 - 12) + 5 - 20 = 15 days.
                    holder.pub_time.setText(t + "天前");
                } else {
                    // All other cross-year cases show only the year difference; for example, month
                    // 3 of one year to month 5 of the next gives 1 year.
                    holder.pub_time.setText(year - compare_year + "年前");
                }
            }
        }

        /**
         * Starts inline playback for one row. It releases whatever the shared player held, marks
         * this position as playing and loads the row's URL into its player from the start. It then
         * redraws the list so every other row falls back to its thumbnail.
         */
        class MyOnclick implements View.OnClickListener {

            ImageView screen;
            ImageView mPlayBtnView;
            VideoSuperPlayer mSuperVideoPlayer;
            int position;

            public MyOnclick(ImageView screen, ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, int position) {
                this.screen = screen;

                this.position = position;

                this.mSuperVideoPlayer = mSuperVideoPlayer;
                this.mPlayBtnView = mPlayBtnView;

            }

            @Override
            public void onClick(View view) {
                // 视频重新播放前，释放掉上一个视频
                MediaHelp.release();
                indexPostion = position;
                mSuperVideoPlayer.setVisibility(View.VISIBLE);

                mSuperVideoPlayer.loadAndPlay(MediaHelp.getInstance(), lists.get(position).getUrl(), 0, false, mPlayBtnView, screen);

                mSuperVideoPlayer.setVideoPlayCallback(new MyVideoPlayCallback(screen, mPlayBtnView, mSuperVideoPlayer, lists.get(position)));
                notifyDataSetChanged();
            }
        }

        /**
         * Returns the row to its thumbnail state when playback is closed or finishes, and clears
         * indexPostion so that no row is treated as playing on the next redraw.
         */
        class MyVideoPlayCallback implements VideoSuperPlayer.VideoPlayCallbackImpl {


            ImageView screen;
            ImageView mPlayBtnView;
            Thing info;
            VideoSuperPlayer mSuperVideoPlayer;

            public MyVideoPlayCallback(ImageView screen, ImageView mPlayBtnView, VideoSuperPlayer mSuperVideoPlayer, Thing info) {
                this.screen = screen;
                this.mPlayBtnView = mPlayBtnView;

                this.info = info;

                this.mSuperVideoPlayer = mSuperVideoPlayer;
            }

            @Override
            public void onCloseVideo() {
                closeVideo();
            }

            @Override
            public void onPlayFinish() {
                closeVideo();
                MediaHelp.release();
            }

            private void closeVideo() {
                indexPostion = -1;
                mSuperVideoPlayer.close();
                MediaHelp.release();

                mPlayBtnView.setVisibility(View.VISIBLE);
                screen.setVisibility(View.VISIBLE);

                mSuperVideoPlayer.setVisibility(View.GONE);
            }
        }


        /**
         * Cached child views of one row; relativeLayout is filled in later, by the forward button
         * handler, rather than in getView.
         */
        class VideoViewHolder {
            public TextView category;
            public TextView name;
            public TextView duration;

            public TextView pub_time;


            public ImageView screen;
            public ImageView category_img;

            public ImageView mPlayBtnView;
            public VideoSuperPlayer mVideoViewLayout;

            public LinearLayout add_water;
            public LinearLayout one_key;

            public RelativeLayout relativeLayout;

            public ImageButton forward_imageButton;

            public TextView tv_watermark;
        }
    }

    /**
     * Called from the download thread; sending through mHandler moves the progress-dialog cancel
     * and the spinner onto the UI thread.
     */
    public void downLoadSuccess() {
        mHandler.sendEmptyMessage(GO_LOAD);
    }

    /**
     * Shows the help dialog only on the first visit. The flag defaults to true, the message is
     * queued for after onCreate, and false is committed synchronously so later launches skip it.
     */
    public void initDialog() {
        SharedPreferences perPreferences = getSharedPreferences("forwardVideo", MODE_PRIVATE);
        isFirstIn = perPreferences.getBoolean("isFirstIn", true);

        if (isFirstIn) {
            Message message = Message.obtain();
            message.what = GO_FORWARD_VIDEO;
            mHandler.sendMessage(message);
            SharedPreferences.Editor editor = perPreferences.edit();
            editor.putBoolean("isFirstIn", false);
            editor.commit();
        }
    }


    /**
     * Sends the same GO_LOAD message as downLoadSuccess.
     */
    public void down(){
        mHandler.sendEmptyMessage(GO_LOAD);
    }


}
