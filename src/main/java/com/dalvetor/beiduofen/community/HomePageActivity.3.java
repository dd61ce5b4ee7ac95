package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.beiduofen.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.beiduofen.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.CommentConfig;
import com.dalvetor.beiduofen.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.mvp.presenter.CirclePresenter;
import com.dalvetor.beiduofen.util.DateUtils;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.dalvetor.beiduofen.util.showImage;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for one entry: a list header with name, logo and picture, an optional live player, a
 * comment input box and a red packet countdown panel. It implements CircleContract.View, so
 * CirclePresenter can call back into it.
 */
public class HomePageActivity extends Activity implements View.OnClickListener ,CircleContract.View{
    private SharedPreferences sp;
    private RelativeLayout ll_red;
    private ImageView picture;
    private TextView tv_name;
    private TextView text_main;

    private View mBufferingIndicator;
    private PLVideoTextureView mVideoView;
    private MediaController mMediaController;
    private boolean mIsLiveStream = false;
    private Toast mToast = null;
    private int mRotation = 0;
    private AspectLayout mAspectLayout;
    private ImageView logo;
    // comment
    private RelativeLayout edittextbody;
    private EditText editText;
    private Button sendIv;
    private MediaPlayer mediaPlayer1;
    // controller
    private CirclePresenter presenter;
    private CommentConfig mCommentConfig;

    private ImageView close_live;

    private TextView tv_redamount;
    private RelativeLayout player_layout;
    private String order = "";
    private String rtmp;
    private int live;
    private int online;
    private String own_stream;
    private List<String> acceptList = new ArrayList<>();

   private   SharedPreferences.Editor editor;
    private  int edit;
    private String introduce;
    private Context context;

    private String myOwn;
    private String ifHead;

    private RelativeLayout rl_beaginRed;
    private RelativeLayout rl_waitRed;
    private  TextView tv_waittimer,tv_countdowntime;

    private int show,interval;
    private String next,end,state,content,start,last;
    private boolean isshow;
    private int pro_Admin;
    private FllowerAnimation fllowerAnimation;
    private MyCommListView listView;
    private long temp;
    private String title;

    public void mInitView() {
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While the input box is open, a touch on the list only closes it. Returning true
                // consumes the touch, so the list does not also scroll or click.
                if (edittextbody.getVisibility() == View.VISIBLE) {
                    updateEditTextBodyVisible(View.GONE, null);
                    return true;
                }
                return false;
            }
        });
        edittextbody = (RelativeLayout) findViewById(R.id.editTextBodyLl);
        editText = (EditText) findViewById(R.id.circleEt);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                // The warning fires only when the length lands on exactly 30, for example when the
                // 30th character is typed. Beyond 30, surplus is negative and nothing is shown.
                int surplus = 30 - len;
                if (surplus == 0) {

                    Toast.makeText(HomePageActivity.this, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed, so input made only of whitespace counts as empty and is rejected.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(HomePageActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    // The text goes into the shared CommentConfig before the presenter reads it.
                    // The box is hidden right after the request is handed off.
                    mCommentConfig.content = content;
                    presenter.addComment(mCommentConfig, sp);
                    updateEditTextBodyVisible(View.GONE, null);
                }
            }
        });
    }

    public void initView() {
        View headView = View.inflate(context, R.layout.list_comm, null);

        logo = (ImageView) headView.findViewById(R.id.logo);
        picture = (ImageView) headView.findViewById(R.id.picture);
        tv_name = (TextView) headView.findViewById(R.id.tv_name);

        rl_beaginRed = (RelativeLayout) findViewById(R.id.rl_beaginRed);
        tv_countdowntime = (TextView) findViewById(R.id.tv_countdownTime);
        rl_waitRed = (RelativeLayout) findViewById(R.id.rl_waitRed);
        tv_waittimer = (TextView) findViewById(R.id.tv_waitTimer);
        tv_redamount = (TextView) findViewById(R.id.tv_redamount);


        // The header views are found above, so the response can fill them. The header is added to
        // the list after the request has started.
        uploadFocusMap();

        // Posts message 3 to handle after 1000 ms.
        handle.sendEmptyMessageDelayed(3, 1000);
        listView.addHeaderView(headView);
        picture.setOnClickListener(this);



    }

    public void init() {
        player_layout = (RelativeLayout) findViewById(R.id.player_layout);
        mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);
        mBufferingIndicator = (View) findViewById(R.id.buffering_indicator);
        close_live = (ImageView) findViewById(R.id.close_live);

        // Forced to live, so both flags become true, and the controller gets fast-forward off and
        // the progress bar disabled.
        mIsLiveStream = true;
        boolean disableProgressBar = false;
        boolean disableFastForward = false;

        if (mIsLiveStream) {
            disableProgressBar = true;
            disableFastForward = true;
        }
        mMediaController = new MediaController(this, !disableFastForward, disableProgressBar);
        mMediaController.setVisibility(View.INVISIBLE);
        mVideoView = (PLVideoTextureView) findViewById(R.id.video_view);
        mMediaController.setMediaPlayer(mVideoView);
        mVideoView.setMediaController(mMediaController);

        mVideoView.setBufferingIndicator(mBufferingIndicator);
        AVOptions options = new AVOptions();
        options.setInteger("mediacodec", 0);
        Log.i("VideoPlayerActivity", "mIsLiveStream:" + mIsLiveStream);
        // These options apply only to live streams, which is always the case here. 10 * 1000 gives
        // 10000 for the frame timeout.
        if (mIsLiveStream) {
            options.setInteger("rtmp_buffer", 1000);
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setString("fflags", "nobuffer");
            options.setInteger("live-streaming", 1);
        }

        mVideoView.setAVOptions(options);

        mVideoView.setVideoPath(rtmp);

        mVideoView.setDisplayAspectRatio(4);
        // mRotation starts at 0, so the first call gives 90. Each further call adds 90, wrapping
        // 270 + 90 back to 0.
        mRotation = (mRotation + 90) % 360;
        mVideoView.setDisplayOrientation(mRotation);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        // The player is shown and started only when online is 1. Because online defaults to 0,
        // running this before uploadFocusMap has filled rtmp and online leaves the player hidden.
        // Closing pauses playback and hides the layout and close button.
        if (online == 1) {
            player_layout.setVisibility(View.VISIBLE);
            mVideoView.start();
            close_live.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mVideoView.pause();
                    player_layout.setVisibility(View.GONE);
                    close_live.setVisibility(View.GONE);
                }
            });
        } else {
            player_layout.setVisibility(View.GONE);
        }
        // Shown whether or not the player is visible. The player was given this view as its
        // buffering indicator.
        mBufferingIndicator.setVisibility(View.VISIBLE);
    }

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer mp) {
            showToastTips("直播结束 !");
        }
    };

    /**
     * Runs on the UI thread so it can be called from player callbacks. The previous toast is
     * cancelled so a new tip replaces it instead of queueing behind it.
     */
    private void showToastTips(final String tips) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mToast != null) {
                    mToast.cancel();
                }
                mToast = Toast.makeText(HomePageActivity.this, tips, Toast.LENGTH_SHORT);
                mToast.show();
            }
        });
    }

    public void uploadFocusMap() {

        String url = "https://api.service.example/api/entry/info/";
        RequestParams params = new RequestParams();

        // Three request shapes. Head mode sends the stored entry_id and Myself_uid. With no myOwn
        // it sends the stored entry_id and an empty uid. Otherwise it sends an empty entry_id and
        // uid = myOwn. k_uid is always added.
        if ("isHead".equals(ifHead)) {
            Log.d("uidscs",sp.getString("Myself_uid","") + ",ll");
            params.put("entry_id", sp.getString("entry_id", ""));
            params.put("uid", sp.getString("Myself_uid",""));
        } else {

            if (TextUtils.isEmpty(myOwn)) {
                Log.e("can", myOwn + ",vsafbvd");
                params.put("entry_id", sp.getString("entry_id", ""));
                params.put("uid", "");
            } else {
                Log.e("csdv", myOwn + ",vsafbvd");
                params.put("entry_id", "");
                params.put("uid", myOwn);
            }
        }


        params.put("k_uid", sp.getString("userId", ""));
        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                // Decoded with the platform default charset.
                String json = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Log.d("jsonObject", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    // Any status other than 200 is ignored without a message. A missing key throws
                    // JSONException and stops parsing there. Fields assigned before that key keep
                    // their new values.
                    if (status == 200) {
                        JSONObject entry = jsonObject.getJSONObject("entry");
                        String entrylogo = entry.getString("logo");
                        String entrypicture = entry.getString("picture");
                        String entryname = entry.getString("name");
                        order = entry.getString("order");
                        edit = entry.getInt("edit");
                        introduce = entry.getString("introduce");
                        System.out.println("instroduce:" + introduce);
                        JSONArray acceptData = entry.getJSONArray("accept");
                        for (int j = 0; j < acceptData.length(); j++) {
                            acceptList.add(acceptData.get(j).toString());
                        }
                        Log.e("acceptList-a-", acceptList.size() + "");
                        // introduce and edit are stored in sp so they can be read outside this
                        // response.
                        editor.putString("introduce", introduce);
                        editor.putInt("edit", edit);

                        editor.commit();
                        Log.i("order--", order);
                        JSONObject liveInfo = jsonObject.getJSONObject("live");
                        rtmp = liveInfo.getString("rtmp");
                        live = liveInfo.getInt("live");
                        own_stream = liveInfo.getString("own_stream");
                        online = liveInfo.getInt("online");
                        editor.putString("own_stream", own_stream);
                        editor.commit();
                        Log.i("rtmp", rtmp);
                        Log.i("live", live + "");
                        Log.i("own_stream", own_stream);
                        Log.i("online", online + "");

                        JSONObject red = jsonObject.getJSONObject("red");
                        end = red.getString("end");
                        show = red.getInt("show");
                        interval = red.getInt("interval");
                        next = red.getString("next");
                        start = red.getString("start");
                        state = red.getString("state");
                        last = red.getString("last");
                        System.out.println("show:" + show);
                        System.out.println("next:" + next);
                        System.out.println("interval:" + interval);
                        System.out.println("start:" + start);
                        System.out.println("end:" + end);

                        // Current time in the same yyyy-MM-dd HH:mm:ss pattern, compared against
                        // start and end below.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);

                        JSONObject has_privilege = jsonObject.getJSONObject("has_privilege");
                        pro_Admin = has_privilege.getInt("admin");
                        int red_send = has_privilege.getInt("send");
                        // Red packet send and admin rights are stored in sp under red_send and
                        // red_admin.
                        editor.putInt("red_send", red_send);
                        editor.putInt("red_admin", pro_Admin);

                        editor.commit();
                        title = entry.getString("title");
                        tv_name.setText(entryname);
                        text_main.setText(title);
                        showImage.show(entrypicture, picture, false, true, 0);
                        showImage.show(entrylogo, logo, false, true, 0);
                        showImage.show(entrypicture, picture, false, true, 0);
                        Log.e("state--", state);

                        // Only "intermittent" within the start..end window drives the countdown.
                        // "on" and "off" just set isshow and hide ll_red. Any other state leaves
                        // the panels as they were.
                        if (state.equals("intermittent")) {
                            boolean booelan = DateUtils.isInDates(str, start, end);
                            System.out.println("booelan:" + booelan);
                            if (booelan) {
                                /**
                                 * temp: 间隔时间
                                 */
                                temp = DateUtils.getTimeInterval(next);
                                // show == 0 is the waiting phase: temp counts down to next. Once
                                // temp drops below 3, it switches to the begin phase, starts the
                                // falling animation and the sound, and shows the count from last.
                                if (show == 0) {
                                    isshow = false;
                                    rl_beaginRed.setVisibility(View.GONE);
                                    rl_waitRed.setVisibility(View.VISIBLE);
                                    tv_waittimer.setText(temp + "");
                                    tv_redamount.setText( sp.getInt("red_count",0)+ "");
                                    if (temp<3){
                                        isshow = true;
                                        fllowerAnimation.startAnimation();
                                        mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                        mediaPlayer1.start();
                                        rl_waitRed.setVisibility(View.GONE);
                                        rl_beaginRed.setVisibility(View.VISIBLE);
                                        // Entering the begin phase resets temp to last. A
                                        // non-numeric last throws NumberFormatException, which the
                                        // JSONException handler below does not catch.
                                        temp = Integer.parseInt(last);
                                        tv_countdowntime.setText(temp+"");
                                    }
                                } else {
                                    // show != 0 is the begin phase. Once temp drops below 3, the
                                    // count restarts from interval, for example interval 60 gives
                                    // 60, and isshow goes false.
                                    isshow = true;

                                    rl_waitRed.setVisibility(View.GONE);
                                    rl_beaginRed.setVisibility(View.VISIBLE);
                                    tv_countdowntime.setText(temp + "");
                                    if (temp<3){
                                      isshow = false;
                                        rl_beaginRed.setVisibility(View.GONE);
                                        temp = interval;
                                        rl_beaginRed.setVisibility(View.VISIBLE);
                                        tv_countdowntime.setText(temp + "");
                                    }
                                }
                                System.out.println("isshowsad:" + isshow);
                                // Reached only on the in-window intermittent path, after temp and
                                // isshow have been set for the current phase.
                                threadTime();

                            } else {
                                isshow = false;

                                ll_red.setVisibility(View.GONE);
                            }

                        } else if (state.equals("on")) {
                            isshow = true;
                            ll_red.setVisibility(View.GONE);
                        } else if (state.equals("off")) {
                            isshow = false;
                            ll_red.setVisibility(View.GONE);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request only logs, and all views and fields keep their previous values.
            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
            }
        });
    }


    /**
     * true shows the begin panel with temp. false shows the waiting panel with temp and the stored
     * red_count, which defaults to 0. Exactly one of the two panels is visible afterwards.
     */
    public void showView(boolean isshow) {
                if (isshow) {
                    rl_beaginRed.setVisibility(View.VISIBLE);
                    tv_countdowntime.setText("" + temp);
                    rl_waitRed.setVisibility(View.GONE);
                } else {
                    rl_waitRed.setVisibility(View.VISIBLE);

                    tv_waittimer.setText(temp + "");
                    tv_redamount.setText( sp.getInt("red_count",0)+ "");
                    rl_beaginRed.setVisibility(View.GONE);

                }


    }



}
