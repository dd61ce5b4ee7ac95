/*
 * Shows a feed of posts for one community entry, or a task followed by its submitted homework, and
 * lets the user post content, comment, praise, grab red packets, play voice clips and watch a live
 * stream. getData starts an asynchronous GET and returns allItems or itemsWithoutRed at once, and
 * the caller stores that list in mlists, which CommAdapter draws. The GET's callback then appends
 * into those same lists, keys them by phase in listsByShow and stores the last row's paging
 * markers, which getLoadData sends to fetch further pages. loadEntryInfo fills the header, live
 * stream and red packet schedule. For an intermittent schedule it starts a thread that posts a
 * tick to handle once a second, and the tick counts down and, at the end of each phase, flips
 * isshow and points mlists at the other list. The activity, its two handlers and the adapter share
 * many plain fields, so later clicks and callbacks read whatever the latest response or row bind
 * wrote there.
 */
package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.beiduofen.ImageEdit.FileUtils;
import com.dalvetor.beiduofen.LiveVideo.SWCodecCameraStreamingActivity;
import com.dalvetor.beiduofen.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.beiduofen.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.beiduofen.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.KSYCropPhotoActivity;
import com.dalvetor.beiduofen.activitys.TextActivity;
import com.dalvetor.beiduofen.bean.ActionItem;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.CommentConfig;
import com.dalvetor.beiduofen.bean.MtaskBean;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.bean.RedLogs;
import com.dalvetor.beiduofen.bean.TaskLogs;
import com.dalvetor.beiduofen.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.beiduofen.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.beiduofen.community.adapter.LikesGridViewAdapter;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.mvp.presenter.CirclePresenter;
import com.dalvetor.beiduofen.community.mvp.presenter.ShowComments;
import com.dalvetor.beiduofen.community.utils.CommonUtils;
import com.dalvetor.beiduofen.community.utils.Parse;
import com.dalvetor.beiduofen.community.utils.UrlUtils;
import com.dalvetor.beiduofen.community.widgets.ExpandTextView;
import com.dalvetor.beiduofen.community.widgets.HelpPopWindow;
import com.dalvetor.beiduofen.community.widgets.MultiImageView;
import com.dalvetor.beiduofen.community.widgets.SnsPopupWindow;
import com.dalvetor.beiduofen.community.widgets.TaskGudiePopWindow;
import com.dalvetor.beiduofen.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.beiduofen.forwardVideo.RefreshLayout;
import com.dalvetor.beiduofen.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.beiduofen.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.beiduofen.util.DateUtils;
import com.dalvetor.beiduofen.util.DownloadUtils;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.dalvetor.beiduofen.util.showImage;
import com.dalvetor.beiduofen.view.RotateTextView;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoPicker;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed screen with two modes. TYPE "task" loads the task endpoint; any other value loads the
 * messages endpoint. The publish and red-packet entries appear only on the user's own page.
 *
 * Screen for one entry: a list header with name, logo and picture, an optional live player, a
 * comment input box and a red packet countdown panel. It implements CircleContract.View, so
 * CirclePresenter can call back into it.
 *
 * Loads further pages of community messages into mlists and shows them through the adapter. The
 * position reached is kept in SharedPreferences between calls.
 */
public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View {
    public static final int CUTTENT_TIME = 0;
    private static final String TAG = "VideoPlayerActivity";
    /**
     * Code handled in handle by cancelling progressDlg and opening the task guide popup over
     * main_rl. It must differ from every other code that handle switches on (0, 3, 13, 1001 and
     * GO_LOAD), or the wrong branch would run.
     */
    private static final int TASK_GUIDE = 0X2766;
    /**
     * Code posted by downLoadGood when isCommit is false. handle then cancels progressDlg and
     * shows the saved toast on its own looper, whichever thread called downLoadGood.
     */
    private static final int GO_LOAD = 1006;
    private static final int REQ_DELAY_MILLS = 3000;
    /**
     * //数据源
     */
    private List mlists = new ArrayList<>();

    /**
     * 图片存放的地址
     */
    public static final String IMAGE_SAVE = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
            + "/Camera";
    /**
     * 图片的 URI
     */
    public Uri mCameraImageUri;
    /**
     * 做相机请求的返回码
     */
    public static final int REQ_CODE_CAMERA = 203;
    /**
     * 判断是否返回成功
     */

    public static final int RESULT_OK = -1;

    /**
     * 做图片裁剪返回的请求码
     */
    public static final int REQ_CODE_CROPPhOTO = 204;

    /**
     * 图片的 uri
     */
    public static final String IMAGE_URI = "iamge_uri";


    /**
     * 做相册请求的返回码
     */
    public static final int REQ_CODE_GALLERY = 201;
    /**
     * Static handler shared by every instance of this screen, bound to the looper of the thread
     * that first initializes the class. It reaches rl_loading statically, so hideLoading can hide
     * the overlay without an activity reference.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            // Only code 1 is handled, and it hides the loading overlay. hideLoading and the
            // android.fc.back branch of the receiver both send it; any other code falls through
            // and is ignored.
            switch (msg.what) {
                case 0x1:
                    rl_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };
    /**
     * Static so that showLoading and hideLoading can reach it. Each onCreate overwrites it with
     * the newest instance's overlay, so after a second page opens, both methods act on that page's
     * view.
     */
    private static RelativeLayout rl_loading;
    private LinearLayout ll_add;
    private MyCommListView listView;
    /**
     * Target of the comment box. updateEditTextBodyVisible stores the config it is given here,
     * which is null when the box closes, and the send button writes the typed text into its
     * content field before handing it to the presenter.
     */
    private CommentConfig mCommentConfig;
    // comment
    private RelativeLayout edittextbody;//底部纯输入布局
    private Button sendIv;
    /**
     * Holds non-type-4 items from the feed branch. Its beans are the same instances that also go
     * into allItems.
     */
    private List<CommBean> itemsWithoutRed = new ArrayList<>();
    /**
     * Handler created together with the activity on the main thread, so it runs on the main
     * looper. Code 13 builds the live player, 3 reloads the feed, 1001 opens the help page, 0 is
     * one countdown tick, and TASK_GUIDE and GO_LOAD close progressDlg. The countdown thread and
     * several network callbacks post here instead of touching views themselves.
     */
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Sent once from onCreate, 1000 ms after start, and only on the user's own page.
                // The player it builds depends on rtmp and online from loadEntryInfo's response,
                // and nothing here orders the two.
                case 13:
                    initLivePlayer();
                    break;
                // Full reload: empty the list mlists currently points at, fetch page one again,
                // then set the adapter anew so the list rebuilds from the top. It is sent 1000 ms
                // after initView, after a successful ad post and after a homework review returns
                // status 200.
                case 0X3:
                    mlists.clear();
                    System.out.println("这个的true：" + isshow);
                    mlists = getData(Url, isshow);
                    listView.setAdapter(adapter);
                    break;
                case 1001:
                    HelpPopWindow popWindow = new HelpPopWindow(HomePageActivity.this, main_rl);
                    // The help page path stored by loadEntryInfo under introduce is appended to a
                    // fixed base address. If that key was never written, the empty default leaves
                    // the bare base address.
                    popWindow.LoadUrl("https://h5.example" + sp.getString("introduce", ""));
                    Log.e("introduce", sp.getString("introduce", ""));
                    break;

                // One countdown tick, posted each second by threadTime. While countdown is above 1
                // it drops by one and both labels show it, for example 3, then 2, then 1. On the
                // tick after 1 the phase ends: isshow flips, mlists switches to the stored list
                // for the new phase, and countdown restarts from last for the red packet phase or
                // from interval for the waiting phase. It then drops by one at once, so interval
                // 60 first shows 59. Any exception in here, such as a non-numeric last, is caught
                // and printed.
                case 0X0:
                    try {

                        if (countdown > 1) {
                            // Both labels get the same value; only the panel that is visible shows
                            // it.
                            countdown--;
                            tv_waittimer.setText(countdown + "");
                            tv_countdowntime.setText(countdown + "");
                        } else {
                            if (isshow) {
                                isshow = false;
                            } else {
                                isshow = true;
                            }
                            // listsByShow holds allItems under true and itemsWithoutRed under
                            // false once getData has answered. Swapping the reference and
                            // notifying is all it takes to change the visible rows.
                            mlists = listsByShow.get(isshow);
                            adapter.notifyDataSetChanged();
                            // The rain sound and the falling animation only run while the page is
                            // in the foreground. A paused page still flips the phase and restarts
                            // countdown, so the count carries on while the user is away.
                            if (isPagePaused == false) {
                                if (isshow) {
                                    fllowerAnimation.startAnimation();
                                    // A new sound player is created at each phase start and
                                    // started at once.
                                    rainSoundPlayer = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                    rainSoundPlayer.start();
                                    countdown = Integer.parseInt(last);
                                } else {
                                    fllowerAnimation.clearAnimation();
                                    countdown = interval;
                                }

                                countdown--;
                                // showView then shows the panel for the new phase with the already
                                // lowered count.
                                showView(isshow);
                            } else {
                                if (isshow) {
                                    countdown = Integer.parseInt(last);
                                } else {
                                    countdown = interval;
                                }
                                countdown--;

                                showView(isshow);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("页面是否展示:" + isshow);

                    break;
                case TASK_GUIDE:
                    progressDlg.cancel();

                    // 调用引导弹框
                    new TaskGudiePopWindow(HomePageActivity.this, main_rl);
                    break;
                case GO_LOAD:
                    progressDlg.cancel();

                    Toast.makeText(HomePageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    break;


            }
        }
    };

    /**
     * Registered in onCreate for three custom actions and unregistered in onDestroy. It is
     * registered without a handler, so onReceive runs on the main thread and may change views and
     * lists directly.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                // Runs after something is sent. It closes the red packet dialog if one was opened,
                // hides the loading overlay through mHandler, toasts unless the page is in commit
                // mode, then reloads the feed from page one.
                case "android.fc.back": {
                    if (gift != null) {
                        gift.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    // isCommit becomes true once the commit popup was opened from the task page or
                    // the go-task button was pressed, and in that mode no toast shows here.
                    // Outside commit mode, the longer toast, which tells the user to wait for the
                    // rain, is used while isshow is false.
                    if (!isCommit) {
                        if (isshow) {
                            Toast.makeText(getBaseContext(), "红包发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "红包发送成功，红包雨来的时候就可以抢了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    // clear() empties whichever of allItems or itemsWithoutRed mlists points at.
                    // getData then appends into its lists and returns the one for the current
                    // phase.
                    mlists.clear();
                    mlists = getData(Url, isshow);
                    adapter.notifyDataSetChanged();
                    break;
                }
                // An empty mlists is taken as a failed earlier load, so only the network toast
                // shows and no reload starts.
                case "android.fc.update.now": {
                    Log.i("boadcast", "v");
                    System.out.println("444:" + order);
                    if (mlists.size() == 0) {
                        Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        break;
                    }
                    Toast.makeText(HomePageActivity.this, "发送成功", Toast.LENGTH_SHORT).show();
                    mlists.clear();
                    mlists = getData(Url, isshow);
                    System.out.println("000000r");
                    adapter.notifyDataSetChanged();
                    break;
                }
                // Payment results are acted on only when the stored wx_pay_type is 5 or 6. Any
                // other value returns without doing anything, including the hideLoading call
                // below.
                case "android.wx.pay":
                    if (!sp.getString("wx_pay_type", "").equals("5")
                            && !sp.getString("wx_pay_type", "").equals("6")) {
                        break;
                    }
                    // On success the receiver sends android.fc.back, which this same receiver
                    // handles by reloading the feed. It also stores red_send 1, which opens the
                    // posting, commenting and grabbing checks that test it. Type 5 succeeds
                    // without the publish toast.
                    if (intent.getStringExtra("status").equals("success")) {
                        if (!sp.getString("wx_pay_type", "").equals("5")) {
                            Toast.makeText(context, "任务发布成功", Toast.LENGTH_SHORT).show();
                        }
                        Intent intent1 = new Intent();
                        intent1.setAction("android.fc.back");
                        context.sendBroadcast(intent1);
                        editor.putInt("red_send", 1);
                        editor.commit();
                        Log.e("pay", "" + sp.getInt("red_send", 0));
                    } else if (intent.getStringExtra("status").equals("cancel")) {
                        Toast.makeText(context, "支付失败请重试", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(context, "出现不知名的原因", Toast.LENGTH_SHORT).show();
                    }
                    // All three status outcomes reach this call, so the loading overlay is hidden
                    // whether the payment succeeded, was cancelled or failed for another reason.
                    hideLoading();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Stops the live player only when online is 1, the same condition under which initLivePlayer
     * started it. It then unregisters the receiver from onCreate; the two calls must stay paired,
     * or Android reports a leaked receiver.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (online == 1) {
            mVideoView.stopPlayback();
        }
        unregisterReceiver(broadcastReceiver);
        System.gc();


    }

    /**
     * Created in onCreate before any getData call, because every response callback calls
     * notifyDataSetChanged on it.
     */
    private CommAdapter adapter;

    /**
     * If a voice clip is playing (the player exists and the user has not stopped it), it is
     * stopped through stopVoice and the flags are set as after a user stop, so the next tap on
     * that row plays it again. isPagePaused then makes countdown phase changes skip the sound and
     * the animation.
     */
    @Override
    protected void onStop() {
        if (isPause == false && mPlayer != null) {
            stopVoice();
            isPause = true;
            isOther = false;
        }
        isPagePaused = true;
        super.onStop();

    }

    /**
     * Set false in onResume and true in onPause and onStop; only the countdown tick reads it.
     */
    private boolean isPagePaused = false; //当前页面是否是暂停状态

    /**
     * mVideoView stays null until initLivePlayer has run, which is why the null check sits inside
     * the online test.
     */
    @Override
    protected void onResume() {
        isPagePaused = false;

        isFresh = false;
        // Paired with the MobclickAgent.onPause call in onPause.
        MobclickAgent.onResume(this);
        super.onResume();
        if (online == 1) {
            if (mVideoView != null) {
                mVideoView.start();

            }
        }
    }

    /**
     * Read in initPopup from a preferences file named after the entry. True means the help popup
     * has not yet been shown for that entry.
     */
    private boolean isFirstIn = false;
    /**
     * One player shared by all voice rows. playVoice releases the previous instance before
     * creating a new one, and stopVoice releases it but leaves the reference in place.
     */
    private MediaPlayer mPlayer = null;

    private View mBufferingIndicator;
    private ImageView tv_play;
    /**
     * True once a row tap has started a clip. It goes back to false when the adapter's tick
     * handler sees the clip length reached. While it is false, the next tap plays at once without
     * comparing rows.
     */
    private boolean isPlay = false;
    /**
     * True after the user stopped the current clip, so the next tap on the same row starts it
     * again instead of stopping it.
     */
    private boolean isPause = false;//判断音频是否暂停过
    /**
     * Decides whether a tap on a different row may stop the current clip and play the new one at
     * once. A user stop sets it false, and after that a tap elsewhere only toggles.
     */
    private boolean isOther = true;//看其他音频是否可以播放
    private boolean isFresh = false;
    /**
     * initLivePlayer always sets this true before using it, so the controller gets no fast forward
     * and a disabled progress bar, and the live options are always applied.
     */
    private boolean mIsLiveStream = false;
    /**
     * Last toast from showToastTips. It is cancelled before the next one, so rapid player errors
     * replace each other instead of queueing.
     */
    private Toast mToast = null;
    /**
     * Root layout used as the anchor of every popup and as the parent of the falling animation.
     */
    private RelativeLayout main_rl;

    /**
     * Called when the live stream ends; it only shows a toast.
     */
    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToastTips("直播结束 !");
        }
    };

    /**
     * initLivePlayer adds 90 to this, modulo 360, on each call, so the first call sets 90 and a
     * second would set 180.
     */
    private int mRotation = 0;
    /**
     * Loop condition of the countdown thread. It starts true, and both onCreate and the back key
     * can set it false.
     */
    private boolean isLoop = true;

    /**
     * Each listed player error code shows its own toast, -2 shows nothing, and any unlisted code
     * shows a generic text. showToastTips posts to the UI thread, so this works whichever thread
     * the player reports on.
     */
    private PLMediaPlayer.OnErrorListener mOnErrorListener = new PLMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(PLMediaPlayer mp, int errorCode) {
            switch (errorCode) {
                case -875574520:
                    showToastTips("404 resource not found !");
                    break;
                case -825242872:
                    showToastTips("Unauthorized Error !");
                    break;
                case -541478725:
                    showToastTips("Empty playlist !");
                    break;
                case -2002:
                    showToastTips("直播结束！");
                    break;
                case -2001:
                    showToastTips("Prepare timeout !");
                    break;
                case -111:
                    showToastTips("Connection refused !");
                    break;
                case -110:
                    showToastTips("Connection timeout !");
                    break;
                case -11:
                    showToastTips("Stream disconnected !");
                    break;
                case -5:
                    showToastTips("Network IO Error !");
                    break;
                case -2:
                    break;
                default:
                    showToastTips("unknown error !");

                    break;
            }
            // Return true means the error has been handled
            // If return false, then `onCompletion` will be called
            return true;
        }
    };
    /**
     * 显示的视频视图。
     */
    private PLVideoTextureView mVideoView;
    /**
     * Created by initLivePlayer with fast forward off and the progress bar disabled, and kept
     * invisible.
     */
    private MediaController mMediaController;


    // controller
    private CirclePresenter presenter;
    private ShowComments showComm;
    private Context context;
    /**
     * Reused by the countdown thread. Each loop obtains a new Message into this field before
     * sending it, so no Message object is sent twice.
     */
    private Message msg;
    /**
     * Set when the camera starts, and handed to the crop screen as path when REQ_CODE_CAMERA
     * returns. The gallery result passes the literal isGallery in its place.
     */
    private String tempPhotoPath;
    /**
     * Panel shown during the red packet phase, holding tv_countdowntime. rl_waitRed, holding
     * tv_waittimer, is shown during the waiting phase, and showView keeps exactly one of the two
     * visible.
     */
    private RelativeLayout rl_beaginRed;
    /**
     * Phase flag: true shows the full list (allItems, with red packet rows), false shows
     * itemsWithoutRed. loadEntryInfo sets it from state and show, the countdown tick flips it, and
     * getData overrides its own copy to true on head and other users' pages.
     */
    private boolean isshow;
    private ImageView picture;
    private String introduce;
    private String content;
    /**
     * Seconds left in the current phase. loadEntryInfo seeds it from next, last or interval, and
     * each tick lowers it by one.
     */
    private long countdown;
    /**
     * Phase reported by the server: 0 takes the waiting-phase branch in loadEntryInfo, and any
     * other value takes the red packet branch.
     */
    private int show;
    /**
     * Also stored under edit; a tap on the header picture on a head or other user's page needs the
     * stored value 1.
     */
    private int edit;
    private String state;//返回红包的状态
    /**
     * Only 1 lets the live button start a broadcast; any other value shows the contact toast.
     */
    private int live;
    /**
     * 1 while a stream is live. It gates starting, pausing, resuming and stopping the player, and
     * it blocks the live button from starting another stream.
     */
    private int online;
    private EditText editText;
    private ImageView logo;
    private TextView tv_name;
    /**
     * Admin flag from has_privilege, also stored as red_admin. Its value 1 shows the delete button
     * on every feed row.
     */
    private int pro_Admin;
    private TextView tv_redamount;
    private AnimationDrawable animationDrawable;
    private SharedPreferences sp;
    /**
     * Created once in onCreate and shared by every callback. Each block of writes ends in
     * commit(), which writes to disk before returning.
     */
    private SharedPreferences.Editor editor;
    /**
     * The literal isHead when the page was opened from a portrait or from the likes grid. Requests
     * then send the stored Myself_uid rather than personId.
     */
    private String ifHead;
    /**
     * A new timer is made by each playVoice call. stopVoice cancels it, and so does the tick
     * handler once the clip length is reached.
     */
    private Timer voiceTimer;
    /**
     * Feed endpoint fixed in onCreate. It is also the tag of iv_right_top2, whose click checks it
     * for task or get to choose the popup.
     */
    private String Url;
    /**
     * Animation view of the row that is playing, looked up by position in playVoice. stopVoice and
     * the tick handler hide it again.
     */
    private ImageView mAnimation;
    private ImageView iv_right_top1, iv_right_top2;
    private ImageView im_video, im_picture, im_voice, im_live;
    /**
     * Full-width falling animation added over main_rl in onCreate. It starts when a red packet
     * phase begins and is cleared when that phase ends.
     */
    private FllowerAnimation fllowerAnimation;
    /**
     * From the Task_msg_id extra; it is null unless the page was opened for a task.
     */
    private String task_msg_id;
    /**
     * The only progress dialog. Every download click shows it, and handle's messages and the
     * adapter's FAIL case cancel it.
     */
    private ProgressDialog progressDlg;
    private AlertDialog photoMenu;
    private View popView;
    /**
     * Current popup, either the publish menu from showPopurWindow or the likes grid. Each new
     * popup replaces the reference, so the close buttons and item clicks dismiss the latest one.
     */
    private PopupWindow popWnd;
    private ImageView im_mission;
    private RefreshLayout swipeRefreshLayout;
    /**
     * Red packet entry area. It is visible only on the user's own page, and loadEntryInfo hides it
     * outside the rain window or when state is on or off.
     */
    private RelativeLayout ll_red;
    private ImageView im_red;
    /**
     * The person_id extra. It is non-empty when another user's page is shown, and it is then sent
     * as uid or e_uid.
     */
    private String personId;
    private RelativeLayout comm_back;
    /**
     * start and end bound the rain window; loadEntryInfo checks the current time against them with
     * DateUtils.isInDates.
     */
    private String start;
    private String end;
    /**
     * Created anew each time a red packet phase starts, and started at once.
     */
    private MediaPlayer rainSoundPlayer;
    private TextView tv_waittimer;
    private TextView tv_countdowntime;
    private RelativeLayout rl_waitRed;
    /**
     * Length of the waiting phase; the tick restarts countdown from it when a red packet phase
     * ends.
     */
    private int interval;
    /**
     * Ticks counted since the current clip started. The adapter's handler compares this count with
     * the clip length, and it is reset to 0 whenever playback stops.
     */
    private int voiceTicks;
    /**
     * own_stream from the live info. It is stored in preferences and sent as stream when a
     * broadcast is started.
     */
    private String own_stream;
    /**
     * Stream address that initLivePlayer hands to the player; it stays null until loadEntryInfo
     * succeeds.
     */
    private String rtmp;
    /**
     * prefix, replace and suffix arrive with each feed response and turn image addresses into
     * thumbnail addresses for multi-image rows. With replace a/, prefix b/ and suffix w=1, a/p.jpg
     * becomes b/p.jpg?w=1, and an address that already holds ? gets &w=1 appended instead.
     */
    private String prefix;
    private String replace;
    private String suffix;
    /**
     * Filled by loadEntryInfo. getLoadData uses it to pick which stored l_ marker to send as time
     * (pub_time, praise, comment, t_amount or active_time), and it sends nothing while the value
     * is empty.
     */
    private String order = ""; //排序方式
    /**
     * Every parsed row, red packet rows (type 4) included, and the list shown while isshow is
     * true. Its beans are the same objects that sit in itemsWithoutRed.
     */
    List allItems = new ArrayList();
    /**
     * Task page paging marker, read from pubP_time before each task load-more request.
     */
    private String pubtime; //发布时间
    private String title;
    /**
     * Length of the red packet phase as a numeric string, parsed with Integer.parseInt whenever
     * that phase starts.
     */
    private String last;
    /**
     * Time of the next rain; DateUtils.getTimeInterval turns it into the first countdown value.
     */
    private String next;
    private ImageView close_image;
    private TextView text_main;
    private ImageView close_live;
    private RelativeLayout player_layout;
    private RelativeLayout real_main;
    private boolean isFromTask = false; //判断是否用的task/info/
    /**
     * Dialog for sending a red packet, opened from im_red and dismissed by the android.fc.back
     * broadcast.
     */
    private GiftMoneyDialog gift;
    private String MY_AD_PUBLISHER_ID = "ca-app-pub-0000000000000000/0000000000";
    /**
     * Passed to PhotoPicker as the preselected photos.
     */
    ArrayList<String> selectedPhotos = new ArrayList<>();
    /**
     * Content types the entry accepts, kept as strings. loadEntryInfo appends to it without
     * clearing, so a second call adds duplicates, which the contains() checks ignore. The publish
     * buttons test it for 1, 2, 3, 4 and 5.
     */
    private List<String> acceptList = new ArrayList<>();
    private AspectLayout mAspectLayout;

    private int number = 0;
    /**
     * Maps true to allItems and false to itemsWithoutRed once getData answers. getLoadData puts
     * back the list it appended to, and Parse.parse and the presenter receive the map as well.
     */
    HashMap<Boolean, List> listsByShow = new HashMap<>();
    /**
     * True in commit mode, set by the task page's top-right button or by the go-task button. In
     * that mode the popup's picture, video, voice and red buttons work even where the entry does
     * not accept the type, and android.fc.back shows no toast.
     */
    private boolean isCommit = false;

    /**
     * Finds the views, registers the receiver, creates the adapter, then chooses task or messages
     * mode from the TYPE extra. The order matters: listView must exist before initCommentBox sets
     * its touch listener, the adapter before getData whose callbacks notify it, and main_rl before
     * the animation is added to it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // context is this activity; the adapter, dialogs and toasts use it.
        context = this;
        real_main = (RelativeLayout) findViewById(R.id.real_main);
        real_main.setBackgroundColor(getResources().getColor(R.color.bar_color));
        ll_red = (RelativeLayout) findViewById(R.id.ll_red);
        // The presenter gets this activity as its view and calls back through the
        // CircleContract.View methods near the end of the class.
        presenter = new CirclePresenter(this, context);
        showComm = new ShowComments(this, context);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        this.editor = sp.edit();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.fc.back");
        intentFilter.addAction("android.fc.update.now");
        intentFilter.addAction("android.wx.pay");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(broadcastReceiver, intentFilter);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // The spinner's end offset is 24dp converted to pixels, that is 24 times the density: 72
        // at density 3.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        listView = (MyCommListView) findViewById(R.id.listview);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        comm_back = (RelativeLayout) findViewById(R.id.comm_back);
        comm_back.setOnClickListener(this);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        text_main = (TextView) findViewById(R.id.text_main);
        main_rl = (RelativeLayout) findViewById(R.id.main_rl);
        iv_right_top1 = (ImageView) findViewById(R.id.iv_right_top1);
        iv_right_top2 = (ImageView) findViewById(R.id.iv_right_top2);
        iv_right_top2.setOnClickListener(this);
        iv_right_top1.setOnClickListener(this);
        adapter = new CommAdapter(this);
        //红包雨动画
        fllowerAnimation = new FllowerAnimation(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fllowerAnimation.setLayoutParams(params);
        // Added as the last child of main_rl, so it draws over the feed.
        main_rl.addView(fllowerAnimation);
        initCommentBox();
        String type = getIntent().getStringExtra("TYPE");
        task_msg_id = getIntent().getStringExtra("Task_msg_id");
        // Stored for the ad post, which sends it as msg_id when the page is in task mode.
        this.editor.putString("task_msg_id", task_msg_id);
        this.editor.commit();
        // ifHead and person_id decide whose page this is; the visibility check below reads both.
        ifHead = getIntent().getStringExtra("ifHead");
        Log.d("ifHead", ifHead + "kkk");
        personId = getIntent().getStringExtra("person_id");
        Log.e("myOwn", personId + "bbb");
        //只有自己的主页显示发布和红包入口
        if (!"isHead".equals(ifHead) && TextUtils.isEmpty(personId)) {
            ll_add.setVisibility(View.VISIBLE);
            ll_red.setVisibility(View.VISIBLE);
        } else {
            // On head and other users' pages there are no publish or red entries. isLoop false
            // makes the countdown thread that loadEntryInfo may start leave its loop before the
            // first tick, because the condition is tested before the first sleep.
            isLoop = false;
            ll_add.setVisibility(View.GONE);
            ll_red.setVisibility(View.GONE);
        }
        // Task mode adds no header and never calls loadEntryInfo, so order stays empty and the
        // countdown never starts. getData takes its task branch and returns allItems at once, and
        // the callback fills it afterwards.
        if ("task".equals(type)) {
            isFromTask = true;
            Url = "https://api.app-server.example/api/task/info/";
            iv_right_top1.setVisibility(View.GONE);
            iv_right_top2.setImageResource(R.drawable.commit);
            text_main.setText("任务");
            mlists = getData(Url, true);
            // Task mode sets the adapter here directly; messages mode sets it later through
            // message 3.
            listView.setAdapter(adapter);
        } else {
            Url = "https://api.app-server.example/api/get/messages/";
            initView();
            // Only the user's own page gets the live player.
            if (TextUtils.isEmpty(ifHead) && TextUtils.isEmpty(personId)) {
                handle.sendEmptyMessageDelayed(13, 1000);
            }
        }
        // onClick reads this tag to tell task mode from messages mode.
        iv_right_top2.setTag(Url);
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFresh = true;
                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            mlists.clear();
                            mlists = getData(Url, isshow);
                            adapter.notifyDataSetChanged();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        //上拉加载更多
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "耐心点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            getLoadData();
                            adapter.notifyDataSetChanged();
                        }
                        swipeRefreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        });
        // progressDlg must exist before any download tap, since those handlers call show on it
        // without a null check.
        initVariable();
        // Runs last; on a first visit it posts the help popup for 1000 ms later.
        initPopup();
    }

    private void doPickPhotoAction() {
       showPostMenu();
    }


    /**
     * Help popup on a first visit, only on the user's own page. The flag lives in a private
     * preferences file named by the stored entry_id, or isMore when none is stored, so the popup
     * shows once per entry. The flag is written right away, before the delayed popup appears.
     */
    public void initPopup() {
        if ((TextUtils.isEmpty(ifHead)) && (TextUtils.isEmpty(personId))) {
            String entryPrefsName = sp.getString("entry_id", "isMore");
            SharedPreferences preferences = getSharedPreferences(entryPrefsName, Activity.MODE_PRIVATE);
            isFirstIn = preferences.getBoolean("isFirstIn", true);
            if (isFirstIn) {
                handle.sendEmptyMessageDelayed(1001, 1000);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstIn", false);
                editor.commit();
            }
        }
    }

    /**
     * Two-item chooser: item 0 starts the camera writing to a new file, item 1 opens a content
     * picker for images. Both results come back to onActivityResult.
     */
    public void showPostMenu() {
        String[] zhaopian = {"拍照", "相册"};
        photoMenu = new AlertDialog.Builder(this)
                .setItems(zhaopian, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            //相机
                            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调取系统相机

                            // The path is kept in a field because the camera writes to
                            // EXTRA_OUTPUT. In that case the returned Intent may carry no data, so
                            // the camera case reads mCameraImageUri instead of the result Intent.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                            it.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(it, REQ_CODE_CAMERA);//相机的请求码

                        } else {
                            //相册
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            // Wrapped in a chooser so the user picks the app; the result still
                            // carries REQ_CODE_GALLERY.
                            startActivityForResult(Intent.createChooser(intent, "选择照片"), REQ_CODE_GALLERY);
                        }
                    }
                })
                .create();
        photoMenu.show();
        photoMenu.setCanceledOnTouchOutside(true);
    }

    /**
     * Picture flow: camera or gallery result, then readLocalImage, then the crop screen, then
     * REQ_CODE_CROPPhOTO with the cropped bytes, a Base64 PNG and uploadAvatarImg. The crop result
     * is read whatever resultCode is, while camera and gallery results need RESULT_OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQ_CODE_CROPPhOTO) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");

            if (data != null) {
                // The crop screen returns the image as a byte array under bitmap; without bytes
                // nothing is uploaded.
                byte[] bis = data.getByteArrayExtra("bitmap");
                if (bis != null) {
                    //stream转换为bitmap
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    if (bitmap != null) {
                        Log.d("size:", "" + getBitmapsize(bitmap));
                        //数据流转换为base64编码
                        String base64 = bitmapToBase64(bitmap);
                        // With this header the pic field carries the image as a PNG data URL.
                        base64 = "data:image/png;base64," + base64;
                        Log.d("base64", "base64:" + base64);
                        //上传图片
                        uploadAvatarImg(base64);
                    }
                    bitmap.recycle();
                }
            }
        }
        // REQ_CODE_CROPPhOTO is not a case below, so a crop result is handled only once.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //返回值判断
                case REQ_CODE_GALLERY:
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        readLocalImage(originalUri, "isGallery");
                    }
                    break;
                case REQ_CODE_CAMERA:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    // The camera wrote to mCameraImageUri, so the stored URI and path are used
                    // instead of data.
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
            }
        }
    }

    /**
     * Bytes held by the pixels, row bytes times height. An ARGB_8888 bitmap 1080 wide has 4320 row
     * bytes, so 1920 rows give 8,294,400.
     */
    public long getBitmapsize(Bitmap bitmap) {
        // 获取bitmap的字节大小
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    /**
     * handle closes the dialog and shows the toast on the main thread, whichever thread calls
     * this.
     */
    public void downLoadGood() {
        if (isCommit) {
            handle.sendEmptyMessage(10086);
        } else {
            handle.sendEmptyMessage(GO_LOAD);
        }
    }

    /**
     * Compresses to PNG in memory and returns the bytes as Base64.DEFAULT text, which breaks lines
     * every 76 characters. PNG is lossless, so the quality value 100 is ignored. The bitmap it
     * receives is recycled, so callers must not draw it afterwards, and an IOException leaves the
     * result null.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                // Closing a ByteArrayOutputStream has no effect, so toByteArray still returns
                // every written byte.
                byte[] bitmapBytes = baos.toByteArray();
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 从本地路径中选择照片或拍照处理
     */
    public void readLocalImage(Uri originalUri, String path) {
        // Starts the crop screen for either source. The URI goes under iamge_uri, the same key as
        // IMAGE_URI, with type 1, and path is the camera file path or the literal isGallery.
        if (originalUri != null) {
            Intent i = new Intent(this, KSYCropPhotoActivity.class);
            i.putExtra("iamge_uri", originalUri);
            i.putExtra("type", 1);
            i.putExtra("path", path);
            startActivityForResult(i, REQ_CODE_CROPPhOTO);
        }
    }

    /**
     * Uploads the cropped picture. The target depends on Myself_uid and personId: both empty sends
     * entry_id, only personId sends e_uid = personId, only Myself_uid sends e_uid = Myself_uid,
     * and both set sends e_uid = personId. k_uid is always the logged-in user.
     */
    public void uploadAvatarImg(String base64img) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.app-server.example/api/entry/picture/";
        RequestParams params = new RequestParams();
        params.put("pic", base64img);
        params.put("k_uid", sp.getString("userId", ""));
        System.out.println("ssdf:" + sp.getString("userId", ""));

        if (TextUtils.isEmpty(sp.getString("Myself_uid", ""))) {
            if (TextUtils.isEmpty(personId)) {
                params.put("entry_id", sp.getString("entry_id", ""));
            } else {
                params.put("e_uid", personId);
            }

            System.out.println("erfgdffh:" + sp.getString("entry_id", ""));
        } else if (TextUtils.isEmpty(personId)) {

            params.put("e_uid", sp.getString("Myself_uid", ""));
            System.out.println("sdsdf:" + sp.getString("Myself_uid", ""));
        } else {
            params.put("e_uid", personId);
        }
        System.out.println("params:" + params.toString());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                // The body is decoded with the platform's default charset.
                String str = new String(responseBody);
                Log.e("LiveVideoActivity", str);

                try {
                    // loadEntryInfo and the success toast run only when the body parses as JSON
                    // and has a "msg" field. Any other body is only logged.
                    JSONObject resJSON = new JSONObject(str);
                    String msg = resJSON.getString("msg");
                    Log.d("askjd", "msg:" +  msg);
                    // Reloading the entry info redraws the header with the new picture, and it
                    // appends the accepted types to acceptList once more.
                    loadEntryInfo();
                    Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("请求失败");
                error.printStackTrace();
            }
        });
    }


    /**
     * Creates the one progress dialog shared by the adapter's download handlers.
     */
    public void initVariable() {
        progressDlg = new ProgressDialog(this);
        progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDlg.setIndeterminate(false);
    }

    /**
     * Starts a thread that, for as long as isLoop is true, sleeps a second and then posts message
     * 0 to handle, so the countdown itself runs on the main thread. The first tick arrives about a
     * second after the start. isLoop is tested only before each sleep, so one more tick can follow
     * after it turns false, and each call starts a further thread.
     */
    private void threadTime() {
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        while (isLoop) {
                            msg = Message.obtain();
                            try {
                                Thread.sleep(1000);
                                msg.what = 0;
                                handle.sendMessage(msg);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        thread.start();
    }

    /**
     * Wires the comment box. Touching the list while the box is open closes it and consumes that
     * touch, so the list does not scroll or click under it.
     */
    public void initCommentBox() {
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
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
                int surplus = 30 - len;
                // Warns only when the length lands exactly on 30; this watcher does not cut longer
                // text.
                if (surplus == 0) {

                    Toast.makeText(HomePageActivity.this, "评论不超过30字！", Toast.LENGTH_SHORT).show();
                }
            }
        });
        sendIv = (Button) findViewById(R.id.sendIv);
        sendIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so an all-space comment counts as empty. On send the text
                // goes into the stored config, the presenter adds the comment with the shared
                // preferences, and closing the box sets mCommentConfig back to null.
                content = editText.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    Toast.makeText(HomePageActivity.this, "评论内容不能为空...", Toast.LENGTH_SHORT).show();
                    return;
                } else {

                    mCommentConfig.content = content;
                    presenter.addComment(mCommentConfig, sp);
                    updateEditTextBodyVisible(View.GONE, null);
                }
            }
        });
    }

    /**
     * Builds the list header and starts loading. The header and countdown views are found before
     * loadEntryInfo, whose callback writes to them. The header is added before message 3 sets the
     * adapter, since older ListView versions require addHeaderView before setAdapter.
     */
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


        loadEntryInfo();

        // The first feed load runs through handle 1000 ms later, after addHeaderView below has
        // run.
        handle.sendEmptyMessageDelayed(3, 1000);
        listView.addHeaderView(headView);
        picture.setOnClickListener(this);



    }

    /**
     * Builds the player for the entry's stream: controller, buffering indicator, live options,
     * source, display settings and listeners. The start itself depends on online.
     */
    public void initLivePlayer() {
        player_layout = (RelativeLayout) findViewById(R.id.player_layout);
        mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);
        mBufferingIndicator = findViewById(R.id.buffering_indicator);
        close_live = (ImageView) findViewById(R.id.close_live);

        mIsLiveStream = true;
        // mIsLiveStream is set true just above, so both flags become true here.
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
        if (mIsLiveStream) {
            // Live-only options: rtmp_buffer 1000, get-av-frame-timeout 10 * 1000 = 10000, fflags
            // nobuffer and live-streaming 1.
            options.setInteger("rtmp_buffer", 1000);
            options.setInteger("get-av-frame-timeout", 10 * 1000);
            options.setString("fflags", "nobuffer");
            options.setInteger("live-streaming", 1);
        }

        mVideoView.setAVOptions(options);

        // rtmp stays null until loadEntryInfo has succeeded.
        mVideoView.setVideoPath(rtmp);

        mVideoView.setDisplayAspectRatio(4);
        mRotation = (mRotation + 90) % 360;
        mVideoView.setDisplayOrientation(mRotation);
        mVideoView.setOnCompletionListener(mOnCompletionListener);
        mVideoView.setOnErrorListener(mOnErrorListener);
        // The player is shown and started only when online is 1. Because online defaults to 0,
        // running this before loadEntryInfo has filled rtmp and online leaves the player hidden.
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
        // The buffering indicator is made visible whether or not the player was started.
        mBufferingIndicator.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the UI thread, so callers on any thread may use it. The previous toast is cancelled
     * first, so only the newest tip is on screen.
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

    /**
     * Fetches the entry details and applies them: header texts and images, sort order, accepted
     * types, edit and send privileges, live stream info and the red packet schedule. introduce,
     * edit, own_stream, red_send and red_admin are also stored in preferences for later clicks. A
     * successful response ends by choosing the phase, and for an intermittent schedule inside its
     * window it starts the countdown thread.
     */
    public void loadEntryInfo() {

        String url = "https://api.service.example/api/entry/info/";
        RequestParams params = new RequestParams();

        // Three request shapes. Head mode sends the stored entry_id and Myself_uid. With no personId
        // it sends the stored entry_id and an empty uid. Otherwise it sends an empty entry_id and
        // uid = personId. k_uid is always added.
        if ("isHead".equals(ifHead)) {
            Log.d("uidscs",sp.getString("Myself_uid","") + ",ll");
            params.put("entry_id", sp.getString("entry_id", ""));
            params.put("uid", sp.getString("Myself_uid",""));
        } else {

            if (TextUtils.isEmpty(personId)) {
                Log.e("can", personId + ",vsafbvd");
                params.put("entry_id", sp.getString("entry_id", ""));
                params.put("uid", "");
            } else {
                Log.e("csdv", personId + ",vsafbvd");
                params.put("entry_id", "");
                params.put("uid", personId);
            }
        }


        params.put("k_uid", sp.getString("userId", ""));
        Log.i("entry_id", sp.getString("entry_id", "ee"));
        Log.i("k_uid", sp.getString("userId", ""));

        HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {

                String json = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    Log.d("jsonObject", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    // Only status 200 is applied. A missing key throws JSONException, which stops
                    // the rest of the update, while the values already assigned stay.
                    if (status == 200) {
                        JSONObject entry = jsonObject.getJSONObject("entry");
                        String entrylogo = entry.getString("logo");
                        String entrypicture = entry.getString("picture");
                        String entryname = entry.getString("name");
                        // order decides which paging marker getLoadData sends.
                        order = entry.getString("order");
                        edit = entry.getInt("edit");
                        introduce = entry.getString("introduce");
                        System.out.println("instroduce:" + introduce);
                        // Accepted types are appended to acceptList without clearing it first.
                        JSONArray acceptData = entry.getJSONArray("accept");
                        for (int j = 0; j < acceptData.length(); j++) {
                            acceptList.add(acceptData.get(j).toString());
                        }
                        Log.e("acceptList-a-", acceptList.size() + "");
                        editor.putString("introduce", introduce);
                        editor.putInt("edit", edit);

                        editor.commit();
                        Log.i("order--", order);
                        // Live info: rtmp and online feed initLivePlayer, live allows
                        // broadcasting, and own_stream is sent when a broadcast starts.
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

                        // Red packet schedule: show is the current phase, interval and last are
                        // the phase lengths, next is when the next rain starts, start and end
                        // bound the window, and state chooses how the phase is decided.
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

                        // The current time is formatted in the same yyyy-MM-dd HH:mm:ss pattern,
                        // so DateUtils.isInDates can compare it with start and end.
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        Date curDate = new Date(System.currentTimeMillis());
                        String str = formatter.format(curDate);

                        // red_send decides whether the user may post, comment or grab red packets,
                        // and storing it lets later clicks read it without a request.
                        JSONObject has_privilege = jsonObject.getJSONObject("has_privilege");
                        pro_Admin = has_privilege.getInt("admin");
                        int red_send = has_privilege.getInt("send");
                        editor.putInt("red_send", red_send);
                        editor.putInt("red_admin", pro_Admin);

                        editor.commit();
                        title = entry.getString("title");
                        tv_name.setText(entryname);
                        text_main.setText(title);
                        // Both images load through showImage with the same flags.
                        showImage.show(entrypicture, picture, false, true, 0);
                        showImage.show(entrylogo, logo, false, true, 0);
                        showImage.show(entrypicture, picture, false, true, 0);
                        Log.e("state--", state);

                        // intermittent runs the countdown inside the window, on keeps the full
                        // list and off keeps the filtered list, and both of the last two hide the
                        // red entry. Any other state changes nothing here.
                        if (state.equals("intermittent")) {
                            boolean inWindow = DateUtils.isInDates(str, start, end);
                            System.out.println("booelan:" + inWindow);
                            if (inWindow) {
                                /**
                                 * countdown: 间隔时间
                                 */
                                countdown = DateUtils.getTimeInterval(next);
                                // show == 0 is the waiting phase: countdown counts down to next. Once
                                // countdown drops below 3, it switches to the begin phase, starts the
                                // falling animation and the sound, and shows the count from last.
                                if (show == 0) {
                                    isshow = false;
                                    rl_beaginRed.setVisibility(View.GONE);
                                    rl_waitRed.setVisibility(View.VISIBLE);
                                    tv_waittimer.setText(countdown + "");
                                    // red_count is written by getData from the feed's count, so
                                    // this shows whatever the last feed response stored, or 0.
                                    tv_redamount.setText( sp.getInt("red_count",0)+ "");
                                    if (countdown<3){
                                        isshow = true;
                                        fllowerAnimation.startAnimation();
                                        rainSoundPlayer = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                        rainSoundPlayer.start();
                                        rl_waitRed.setVisibility(View.GONE);
                                        rl_beaginRed.setVisibility(View.VISIBLE);
                                        // Entering the begin phase resets countdown to last. A
                                        // non-numeric last throws NumberFormatException, which the
                                        // JSONException handler below does not catch.
                                        countdown = Integer.parseInt(last);
                                        tv_countdowntime.setText(countdown+"");
                                    }
                                } else {
                                    // show != 0 is the begin phase. Once countdown drops below 3, the
                                    // count restarts from interval, for example interval 60 gives
                                    // 60, and isshow goes false.
                                    isshow = true;

                                    rl_waitRed.setVisibility(View.GONE);
                                    rl_beaginRed.setVisibility(View.VISIBLE);
                                    tv_countdowntime.setText(countdown + "");
                                    if (countdown<3){
                                      isshow = false;
                                        rl_beaginRed.setVisibility(View.GONE);
                                        countdown = interval;
                                        // The GONE then VISIBLE pair leaves the begin panel shown,
                                        // now counting from interval.
                                        rl_beaginRed.setVisibility(View.VISIBLE);
                                        tv_countdowntime.setText(countdown + "");
                                    }
                                }
                                System.out.println("isshowsad:" + isshow);
                                // Reached only on the in-window intermittent path, after countdown and
                                // isshow have been set for the current phase.
                                threadTime();

                            } else {
                                // Outside the window: filtered list, no red entry and no countdown
                                // thread.
                                isshow = false;

                                ll_red.setVisibility(View.GONE);
                            }

                        } else if (state.equals("on")) {
                            // Under on the full list is kept, and no thread is started.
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

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // A failure is only printed; the header, schedule and acceptList keep their
                // values.
                throwable.printStackTrace();
            }
        });
    }


    /**
     * true shows the begin panel with countdown. false shows the waiting panel with countdown and the stored
     * red_count, which defaults to 0. Exactly one of the two panels is visible afterwards.
     */
    public void showView(boolean isshow) {
                if (isshow) {
                    rl_beaginRed.setVisibility(View.VISIBLE);
                    tv_countdowntime.setText("" + countdown);
                    rl_waitRed.setVisibility(View.GONE);
                } else {
                    rl_waitRed.setVisibility(View.VISIBLE);

                    tv_waittimer.setText(countdown + "");
                    tv_redamount.setText( sp.getInt("red_count",0)+ "");
                    rl_beaginRed.setVisibility(View.GONE);

                }


    }

	/**
	 * Starts one asynchronous GET for page one and returns a list at once, before any response:
	 * allItems for task URLs or when everything is shown, itemsWithoutRed otherwise. Callers store
	 * it in mlists, and the callback appends into those same lists, so the rows appear when it
	 * calls notifyDataSetChanged.
	 */
	public  List getData(String url, boolean isshow) {
		// A new client per call. The response handler is created here on the main thread, so loopj
		// delivers onSuccess on the main looper, and the callbacks may touch views and lists
		// directly.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		// The head page and a user's own page always show the full list
		if ("isHead".equals(ifHead)) {
			isshow=true;
		}else if(!TextUtils.isEmpty(personId)){
			isshow=true;
		}
		List clist;
		// Any URL containing "task" takes this branch, which fills only allItems and returns it
		// regardless of isshow.
		if (url.contains("task")) {
			// Task page request: the task's msg_id, page 1, the logged-in uid and type normal.
			RequestParams parms=new RequestParams();
			parms.put("msg_id", task_msg_id);
			System.out.println("task_msg_id:" + task_msg_id);
			parms.put("page", "1");
			parms.put("uid", sp.getString("userId", ""));
			parms.put("type", "normal");	
			client.get(url, parms, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					System.out.println("data777:" + data);
					JSONObject imageObject;
					try {
						JSONObject object = new JSONObject(data);
						// Only status 200 adds rows. The task itself goes into allItems first, so
						// it is row 0, and Parse.parse then handles the rest of the body with
						// allItems, listsByShow and editor.
						if (object.getInt("status") == 200) {
							imageObject = object.getJSONObject("image");
							prefix = imageObject.getString("prefix");
							suffix = imageObject.getString("suffix");
							replace = imageObject.getString("replace");
							MtaskBean singleTaskBean = new MtaskBean();
							singleTaskBean.setAdmin(object.getInt("admin"));
							JSONObject task_info = object
									.getJSONObject("task_info");
							singleTaskBean
									.setT_status(task_info.getInt("status"));
							singleTaskBean.setT_name(task_info.getString("name"));
							singleTaskBean.setT_pub_time(task_info
									.getString("pub_time"));
							// fuzzy and enter later decide whether the portrait is blurred and
							// whether it opens the poster's page.
							JSONObject fuzzyobject = task_info.getJSONObject("fuzzy");
							singleTaskBean.setT_fuzzy(fuzzyobject
									.getInt("fuzzy"));
							singleTaskBean.setT_enter(fuzzyobject
									.getInt("enter"));
							singleTaskBean.setT_amount(task_info
									.getString("r_amount"));
							singleTaskBean.setT_r_count(task_info
									.getInt("r_count"));
							singleTaskBean.setT_type(task_info.getInt("type"));
							singleTaskBean.setT_portrait(task_info.getString("portrait"));
							singleTaskBean.setMsg_id(task_info
									.getString("msg_id"));
							singleTaskBean.setUid(task_info.getInt("uid"));
							JSONObject material = task_info.getJSONObject("material");
							// Praise portraits and uids are built in the same loop, so index i in
							// one list matches index i in the other; the likes grid relies on this
							// to open the right page.
							JSONArray praiseArray = task_info.getJSONArray("praises");// 点赞
							List<String> imgLikes = new ArrayList<String>();
							List<Integer> uidLikes = new ArrayList<Integer>();
							for (int n = 0; n < praiseArray.length(); n++) {
								JSONObject praise = praiseArray.getJSONObject(n);
								imgLikes.add(praise.getString("portrait"));
								uidLikes.add(praise.getInt("uid"));
							}
							singleTaskBean.setImgPraise(imgLikes);
							singleTaskBean.setUidPraise(uidLikes);
							singleTaskBean.setT_content(material.getString("content"));
							singleTaskBean.setT_picture(material.getString("picture"));
							JSONArray commentArray = task_info.getJSONArray("comments");
							List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
							for (int k = 0; k < commentArray.length(); k++) {
								ReMark reviews = new ReMark();
								JSONObject commentObject = commentArray.getJSONObject(k);
								reviews.setContent(commentObject.getString("content"));
								reviews.setPub_time(commentObject.getString("pub_time"));
								reviews.setBe_name(commentObject.getString("be_name"));
								reviews.setUid(commentObject.getInt("uid"));
								reviews.setBe_uid(commentObject.getInt("be_uid"));
								reviews.setBe_portrait(commentObject.getString("be_portrait"));
								reviews.setPortrait(commentObject.getString("portrait"));
								reviews.setComment_id(commentObject
										.getInt("comment_id"));
								reviews.setName(commentObject.getString("name"));
								reMarkArrayList.add(reviews);
							}
							singleTaskBean.setReMarkList(reMarkArrayList);
							JSONArray imageArray = material.getJSONArray("image");
							List<String> imageUrls = new ArrayList<String>();
							for (int k = 0; k < imageArray.length(); k++) {
								imageUrls.add(imageArray.get(k).toString());
								System.out.println("sasa:" + imageArray.get(k));
							}
							singleTaskBean.setT_images(imageUrls);
							allItems.add(singleTaskBean);
							// Parse.parse receives the same allItems, so whatever it appends lands
							// after the task row.
							Parse.parse(data, allItems, listsByShow, editor);
						}
					} catch (JSONException e) {
						// A parse failure part-way leaves the beans already added in allItems and
						// leaves listsByShow unchanged. The adapter is still notified below.
						e.printStackTrace();
					}
					// Notified after every successful reply, even when status is not 200 or
					// parsing stopped early.
					adapter.notifyDataSetChanged();
				}

				

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
						Throwable throwable) {
					throwable.printStackTrace();
					Log.e("onFailure------", "onFailure");
				}
			});
			
			clist = allItems;

		} else {
			// Messages request: head mode sends the stored entry_id with uid from Myself_uid, the
			// own page sends the stored entry_id and no uid, and another user's page sends an
			// empty entry_id with uid = personId. type is normal in all three.
			if ("isHead".equals(ifHead)) {
				System.out.println("sdfsasdasd");
				requestParams.put("type", "normal");
				requestParams.put("entry_id", sp.getString("entry_id", ""));
				System.out.println("sdfsdffer234242:" + sp.getString("Myself_uid", ""));
				requestParams.put("uid", sp.getString("Myself_uid", ""));
				Log.e("cdsv", sp.getString("Myself_uid", ""));
			} else {
				if (TextUtils.isEmpty(personId)) {
					requestParams.put("type", "normal");
					requestParams.put("entry_id", sp.getString("entry_id", ""));
				} else {
					requestParams.put("type", "normal");
					requestParams.put("entry_id", "");
					requestParams.put("uid", personId);
				}
			}
			System.out.println("sd:" + requestParams.toString());
			Log.i("entry_id--", sp.getString("entry_id", ""));
			// Holds the value after the head and person overrides, for use in the callback.
			final boolean finalIsshow = isshow;
			client.get(url, requestParams, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int i, Header[] headers, byte[] bytes) {
					String data = new String(bytes);
					try {
						JSONObject object = new JSONObject(data);
						Log.i("getData---", object.toString());
						// count is stored as red_count before the status check, so it is kept even
						// when status is not 200.
						editor.putInt("red_count", object.getInt("count"));
						editor.commit();
						if ((object.getInt("status")) == 200) {
							JSONObject imageObject = object
									.getJSONObject("image");
							prefix = imageObject.getString("prefix");
							suffix = imageObject.getString("suffix");
							replace = imageObject.getString("replace");
							// Each item becomes one CommBean that is appended to allItems, and
							// also to itemsWithoutRed when its type is not 4.
							JSONArray jsonArray = object.getJSONArray("data");
							for (int j = 0; j < jsonArray.length(); j++) {

								JSONObject jsonObject = jsonArray
										.getJSONObject(j);

								CommBean commBean = new CommBean();
								// Items that are not type 4 are parsed once into this bean and
								// added to itemsWithoutRed. The same instance is then completed below
								// and added to allItems too. Red logs, task logs and position set
								// later are therefore visible through itemsWithoutRed as well, while
								// type 4 items appear only in allItems.
								if (!(jsonObject.getInt("type") == 4)) {
									commBean.setStatus(jsonObject.getInt("status"));
									commBean.setActive_time(jsonObject.getString("active_time"));
									JSONObject material = jsonObject.getJSONObject("material");

									commBean.setContent(material
											.getString("content"));
									// Types 1 and 5 carry an image array; every other type carries
									// a single image string.
									if (jsonObject.getInt("type") == 1||(jsonObject.getInt("type") == 5)) {
										
											JSONArray imageArray = material.getJSONArray("image");
											List<String> imageUrls = new ArrayList<String>();
											for (int k = 0; k < imageArray.length(); k++) {
												imageUrls.add(imageArray.get(k).toString());
											}
											commBean.setImage_picture(imageUrls);
									} else {
										commBean.setImage(material
												.getString("image"));
									}

									commBean.setMaterial(material
											.getString("material"));
									commBean.setPicture(material
											.getString("picture"));
									// An empty desc is stored as the empty string, which the task
									// card's equals check and the voice length checks test for.
									if (TextUtils.isEmpty(material.getString("desc"))) {
										commBean.setDesc("");
									} else {
										commBean.setDesc(material.getString("desc"));
									}
									
									JSONArray praiseArray = jsonObject.getJSONArray("praises");// 点赞
									List<String> imgLikes = new ArrayList<String>();
									List<Integer> uidLikes = new ArrayList<Integer>();
									for (int n = 0; n < praiseArray.length(); n++) {
										JSONObject praise = praiseArray.getJSONObject(n);
										imgLikes.add(praise.getString("portrait"));
										uidLikes.add(praise.getInt("uid"));
									}
									commBean.setImgPraise(imgLikes);// 点赞的头像
									commBean.setUidPraise(uidLikes);// 点赞人的uid

									commBean.setName(jsonObject.getString("name"));
									commBean.setT_count(jsonObject.getInt("t_count"));
									commBean.setTrample_count(jsonObject.getInt("trample_count"));
									commBean.setMsg_id(jsonObject
											.getString("msg_id"));
									commBean.setR_amount(jsonObject
											.getString("r_amount"));
									JSONArray commentArray = jsonObject
											.getJSONArray("comments");
									List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
									for (int k = 0; k < commentArray.length(); k++) {
										ReMark reviews = new ReMark();
										JSONObject commentObject = commentArray.getJSONObject(k);
										reviews.setContent(commentObject.getString("content"));
										reviews.setPub_time(commentObject.getString("pub_time"));
										reviews.setBe_name(commentObject.getString("be_name"));
										reviews.setUid(commentObject.getInt("uid"));
										reviews.setBe_uid(commentObject.getInt("be_uid"));
										reviews.setBe_portrait(commentObject
												.getString("be_portrait"));
										reviews.setPortrait(commentObject
												.getString("portrait"));
										reviews.setComment_id(commentObject
												.getInt("comment_id"));
										reviews.setName(commentObject.getString("name"));
										reMarkArrayList.add(reviews);
									}
									commBean.setReMarkList(reMarkArrayList);
									commBean.setComment_count(jsonObject
											.getInt("comment_count"));
									commBean.setPub_time(jsonObject
											.getString("pub_time"));
									JSONObject fuzzyObject = jsonObject
											.getJSONObject("fuzzy");
									commBean.setFuzzy(fuzzyObject
											.getInt("fuzzy"));
									commBean.setEnter(fuzzyObject.getInt("enter"));
									commBean.setR_count(jsonObject
											.getString("r_count"));
									commBean.setPraise_count(jsonObject
											.getInt("praise_count"));
									commBean.setPortrait(jsonObject
											.getString("portrait"));
									commBean.setT_amount(jsonObject
											.getString("t_amount"));
									commBean.setType(jsonObject.getInt("type"));
									commBean.setUid(jsonObject.getInt("uid"));
									itemsWithoutRed.add(commBean);
								}

								commBean.setStatus(jsonObject.getInt("status"));
								commBean.setActive_time(jsonObject
										.getString("active_time"));
								JSONArray redLogArray = jsonObject
										.getJSONArray("red_logs");
								List<RedLogs> redLogsList = new ArrayList<RedLogs>();
								for (int m = 0; m < redLogArray.length(); m++) {
									RedLogs redLogs = new RedLogs();
									JSONObject redLogObject = redLogArray.getJSONObject(m);
									redLogs.setCurrency(redLogObject.getString("currency"));
									redLogs.setPrice(redLogObject.getString("price"));
									redLogs.setDesc(redLogObject.getString("desc"));
									redLogs.setName(redLogObject.getString("name"));
									redLogs.setUid(redLogObject.getInt("uid"));
									redLogsList.add(redLogs);
								}
								commBean.setRedLogsList(redLogsList);
								JSONObject material = jsonObject.getJSONObject("material");

								commBean.setContent(material.getString("content"));
								if (jsonObject.getInt("type") == 1||(jsonObject.getInt("type") == 5)) {
										JSONArray imageArray = material.getJSONArray("image");
										List<String> imageUrls = new ArrayList<String>();
										for (int k = 0; k < imageArray.length(); k++) {
											imageUrls.add(imageArray.get(k).toString());
										}
										commBean.setImage_picture(imageUrls);
								} else {
									commBean.setImage(material.getString("image"));
								}

								commBean.setMaterial(material.getString("material"));
								commBean.setPicture(material.getString("picture"));
								if (TextUtils.isEmpty(material.getString("desc"))) {
									commBean.setDesc("");
								} else {
									commBean.setDesc(material.getString("desc"));
								}

								
								JSONArray praiseArray = jsonObject.getJSONArray("praises");// 点赞
								List<String> imgLikes = new ArrayList<String>();
								List<Integer> uidLikes = new ArrayList<Integer>();
								for (int n = 0; n < praiseArray.length(); n++) {
									JSONObject praise = praiseArray.getJSONObject(n);
									imgLikes.add(praise.getString("portrait"));
									uidLikes.add(praise.getInt("uid"));
								}
								commBean.setImgPraise(imgLikes);// 点赞的头像
								commBean.setUidPraise(uidLikes);// 点赞人的uid
								commBean.setName(jsonObject.getString("name"));
								commBean.setT_count(jsonObject.getInt("t_count"));
								commBean.setTrample_count(jsonObject.getInt("trample_count"));
								commBean.setMsg_id(jsonObject.getString("msg_id"));
								commBean.setR_amount(jsonObject.getString("r_amount"));
								JSONArray commentArray = jsonObject.getJSONArray("comments");
								List<ReMark> reMarkArrayList = new ArrayList<ReMark>();
								for (int k = 0; k < commentArray.length(); k++) {
									ReMark reviews = new ReMark();
									JSONObject commentObject = commentArray.getJSONObject(k);
									reviews.setContent(commentObject.getString("content"));
									reviews.setPub_time(commentObject.getString("pub_time"));
									reviews.setBe_name(commentObject.getString("be_name"));
									reviews.setUid(commentObject.getInt("uid"));
									reviews.setBe_uid(commentObject.getInt("be_uid"));
									reviews.setBe_portrait(commentObject.getString("be_portrait"));
									reviews.setPortrait(commentObject.getString("portrait"));
									reviews.setComment_id(commentObject.getInt("comment_id"));
									reviews.setName(commentObject.getString("name"));
									reMarkArrayList.add(reviews);
								}
								commBean.setReMarkList(reMarkArrayList);
								commBean.setComment_count(jsonObject.getInt("comment_count"));
								commBean.setPub_time(jsonObject.getString("pub_time"));
								JSONObject fuzzyObject = jsonObject.getJSONObject("fuzzy");
								commBean.setFuzzy(fuzzyObject.getInt("fuzzy"));
								commBean.setEnter(fuzzyObject.getInt("enter"));
								commBean.setR_count(jsonObject.getString("r_count"));
								commBean.setPraise_count(jsonObject
										.getInt("praise_count"));
								commBean.setPortrait(jsonObject
										.getString("portrait"));
								commBean.setT_amount(jsonObject
										.getString("t_amount"));
								commBean.setType(jsonObject.getInt("type"));
								commBean.setUid(jsonObject.getInt("uid"));
								JSONArray taskLogArray = jsonObject.getJSONArray("task_logs");
								List<TaskLogs> taskLogsList = new ArrayList<TaskLogs>();
								for (int m = 0; m < taskLogArray.length(); m++) {
									TaskLogs taskLogs = new TaskLogs();
									JSONObject taskLogObject = taskLogArray.getJSONObject(m);
									taskLogs.setCurrency(taskLogObject.getString("currency"));
									taskLogs.setPrice(taskLogObject.getString("price"));
									taskLogs.setDesc(taskLogObject.getString("desc"));
									taskLogs.setName(taskLogObject.getString("name"));
									taskLogs.setUid(taskLogObject.getInt("uid"));
									taskLogsList.add(taskLogs);
								}
								commBean.setTaskLogsList(taskLogsList);
								// The position is the index within this response, not within
								// allItems. If allItems already holds 10 items and the response has 3,
								// they get positions 0, 1 and 2 while sitting at 10 to 12.
								commBean.setPosition(j);
								allItems.add(commBean);
							}
							// The same two list objects are put on every reply, so the map keeps
							// pointing at the lists that getData appends to.
							listsByShow.put(true, allItems);
							listsByShow.put(false, itemsWithoutRed);
							System.out.println("33333;"
									+ listsByShow.get(true).size());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The no-data toast depends on allItems alone, whatever is shown.
					if (allItems.size() == 0) {
						Toast.makeText(HomePageActivity.this, "没有数据!",
								Toast.LENGTH_SHORT).show();
					} else {
						// The "l_" keys record the last item of the list being shown. When the
						// filtered list is shown and itemsWithoutRed is empty, the previous values are
						// kept.
						if (finalIsshow) {
							// In show-all mode the markers come from the last row of allItems.
							CommBean lastBean = (CommBean) allItems.get(allItems.size() - 1);
							editor.putString("l_pub_time", lastBean.getPub_time());
							editor.putInt("l_praise_count",
									lastBean.getPraise_count());
							editor.putInt("l_comment_count",
									lastBean.getComment_count());
							editor.putString("l_t_amount", lastBean.getT_amount());
							editor.putString("l_active_time",
									lastBean.getActive_time());
							editor.commit();

						} else if (!itemsWithoutRed.isEmpty()) {
							CommBean lastBean = (CommBean) itemsWithoutRed
									.get(itemsWithoutRed.size() - 1);
							editor.putString("l_pub_time",
									lastBean.getPub_time());
							editor.putInt("l_praise_count",
									lastBean.getPraise_count());
							editor.putInt("l_comment_count",
									lastBean.getComment_count());
							editor.putString("l_t_amount",
									lastBean.getT_amount());
							editor.putString("l_active_time",
									lastBean.getActive_time());
							editor.commit();
						}

					}
					
					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(int i, Header[] headers, byte[] bytes,
						Throwable throwable) {
					throwable.printStackTrace();
					Log.e("onFailure------", "onFailure");
				}
			});
			// The returned list is chosen when the request starts, not when it answers. The
			// filtered mode also clears the falling animation right away.
			if (!isshow) {
				System.out.println("sdfsdfsfreffrevg");
				fllowerAnimation.clearAnimation();
				clist = itemsWithoutRed;
			} else {
				if (ll_red.getVisibility()==View.VISIBLE) {
					
					System.out.println("asdasdasda");
				}
				System.out.println("34adsasd");
				clist = allItems;
			}
		}
		return clist;
	}

    /**
     * Pauses the stream when online is 1 and marks the page paused for the countdown. mToast is
     * cleared, so the next showToastTips does not cancel a toast from before the pause.
     */
    @Override
    protected void onPause() {
        isPagePaused=true;
        if (online==1){
            if (mVideoView != null) {
                mToast = null;
                mVideoView.pause();
            }
        }
        MobclickAgent.onPause(this);
        super.onPause();
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    /**
     * 数据动态加载
     */
    public void getLoadData() {
        // Requests the next page and appends it. Task mode sends the task id with type load and
        // the stored pubP_time and hands the body to Parse.parse. Messages mode sends the l_
        // marker that matches order. Both run asynchronously, and the visible list changes only
        // inside their callbacks.
        RequestParams rp = new RequestParams();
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
                    String data = new String(bytes);
                    Log.i("datatyt:", data);
                    try {
                        JSONObject dataObject = new JSONObject(data);
                        JSONArray newdata = dataObject.getJSONArray("data");
                        if (newdata.length() != 0) {
                            // Parse.parse receives mlists, and its return value becomes mlists. An
                            // empty data array only toasts.
                            mlists = Parse.parse(data, mlists, listsByShow,editor);
                            adapter.notifyDataSetChanged();
                            pubtime = sp.getString("pubP_time", "");
                        }else{
                            Toast.makeText(getBaseContext(), "没有更多内容了", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                    }
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    System.out.println("刷新失败");
                }
            });
        }else{
            // Each order branch sends type load and a time marker from the l_ keys stored by the
            // last reply. l_pub_time, l_t_amount and l_active_time are sent as stored strings, and
            // l_praise_count and l_comment_count as numbers turned into text, so a last
            // praise_count of 12 sends time 12. An order outside these five sends only entry_id.
            String url = "https://api.community.example/api/get/messages/";       //加载更多
            rp.put("entry_id",sp.getString("entry_id",""));
                // With no order set, only a toast is shown and no request goes out.
                if(TextUtils.isEmpty(order)){
                    Toast.makeText(this, "请求失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                else if (order.equals("pub_time")) {
                    // "isHead" takes precedence over personId. When it matches, uid comes from
                    // "Myself_uid". A non-empty personId sends that value instead, and otherwise no
                    // uid is sent.
                    if("isHead".equals(ifHead)){
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));
                    }else if(!TextUtils.isEmpty(personId)){
                        rp.put("time", sp.getString("l_pub_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", personId);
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
                    }else if(!TextUtils.isEmpty(personId)){
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", personId);
                    }else {
                        rp.put("time", String.valueOf(sp.getInt("l_praise_count", 0)));
                        rp.put("type", "load");
                    }
                } else if (order.equals("comment")) {
                    if("isHead".equals(ifHead)){
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));
                    }else if(!TextUtils.isEmpty(personId)){
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                        rp.put("uid", personId);
                    }else {
                        rp.put("time", String.valueOf(sp.getInt("l_comment_count", 0)));
                        rp.put("type", "load");
                    }
                } else if (order.equals("t_amount")) {
                    if("isHead".equals(ifHead)){
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));

                    }else if(!TextUtils.isEmpty(personId)){
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                        rp.put("uid", personId);
                    }else {
                        rp.put("time", sp.getString("l_t_amount", ""));
                        rp.put("type", "load");
                    }
                } else if (order.equals("active_time")) {
                    if("isHead".equals(ifHead)){
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                        rp.put("uid",sp.getString("Myself_uid", ""));

                    }else if(!TextUtils.isEmpty(personId)){
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                        rp.put("uid", personId);
                    }else {
                        rp.put("time", sp.getString("l_active_time", ""));
                        rp.put("type", "load");
                    }
                }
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
                        if (dataObject.getInt("status") == 200) {
                            JSONArray jsonArray = dataObject.getJSONArray("data");//数组
                            Log.e("jsonArray", "" + jsonArray.length());
                            // With isshow false, type 4 items are skipped and get no position.
                            // With isshow true, every item is added with its index in this reply
                            // as position. New rows go into mlists alone, so the other list in
                            // listsByShow does not receive this page.
                            if (jsonArray.length() != 0) {
                                for (int j = 0; j < jsonArray.length(); j++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(j); //每一个数组的值
                                    CommBean commBean = new CommBean();

                                    // 判断类型

                                    if(!isshow){
                                        if(jsonObject.getInt("type")!=4){
                                            commBean.setStatus(jsonObject.getInt("status"));
                                            commBean.setActive_time(jsonObject.getString("active_time"));
                                            JSONArray redLogArray = jsonObject.getJSONArray("red_logs");
                                            ArrayList<RedLogs> redLogsList = new ArrayList<RedLogs>();
                                            for (int m = 0; m < redLogArray.length(); m++) {
                                                RedLogs redLogs = new RedLogs();
                                                JSONObject redLogObject = redLogArray.getJSONObject(m);
                                                redLogs.setCurrency(redLogObject.getString("currency"));
                                                redLogs.setPrice(redLogObject.getString("price"));
                                                redLogs.setDesc(redLogObject.getString("desc"));
                                                redLogs.setName(redLogObject.getString("name"));
                                                redLogs.setUid(redLogObject.getInt("uid"));
                                                redLogsList.add(redLogs);
                                            }
                                            commBean.setRedLogsList(redLogsList);
                                            JSONObject material = jsonObject.getJSONObject("material");
                                            commBean.setContent(material.getString("content"));
                                            if( jsonObject.getInt("type")==1 ||jsonObject.getInt("type")==5 ){
                                                JSONArray imageArray= material.getJSONArray("image");
                                                List<String> imageUrls=new ArrayList<String>();
                                                for(int k=0;k<imageArray.length();k++)
                                                {
                                                    imageUrls.add( imageArray.get(k).toString());
                                                }
                                                commBean.setImage_picture(imageUrls);
                                            }else {
                                                commBean.setImage(material.getString("image"));
                                            }
                                            commBean.setMaterial(material.getString("material"));
                                            commBean.setPicture(material.getString("picture"));
                                            if (TextUtils.isEmpty(material.getString("desc"))) {
                                                commBean.setDesc("");
                                            } else commBean.setDesc(material.getString("desc"));
                                            JSONArray praiseArray = jsonObject.getJSONArray("praises");
                                            List<String> imgLikes = new ArrayList<String>();
                                            List<Integer> uidLikes = new ArrayList<Integer>();
                                            for (int n = 0; n < praiseArray.length(); n++) {
                                                JSONObject praise = praiseArray.getJSONObject(n);
                                                imgLikes.add(praise.getString("portrait"));
                                                uidLikes.add(praise.getInt("uid"));
                                            }
                                            commBean.setImgPraise(imgLikes);
                                            commBean.setUidPraise(uidLikes);
                                            commBean.setName(jsonObject.getString("name"));
                                            commBean.setT_count(jsonObject.getInt("t_count"));
                                            commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                            commBean.setMsg_id(jsonObject.getString("msg_id"));
                                            commBean.setR_amount(jsonObject.getString("r_amount"));
                                            JSONArray commentArray = jsonObject.getJSONArray("comments");
                                            reMarkArrayList = new ArrayList<ReMark>();
                                            for (int k = 0; k < commentArray.length(); k++) {
                                                ReMark reviews = new ReMark();
                                                JSONObject commentObject = commentArray.getJSONObject(k);
                                                reviews.setContent(commentObject.getString("content"));
                                                reviews.setPub_time(commentObject.getString("pub_time"));
                                                reviews.setBe_name(commentObject.getString("be_name"));
                                                reviews.setUid(commentObject.getInt("uid"));
                                                reviews.setBe_uid(commentObject.getInt("be_uid"));
                                                reviews.setBe_portrait(commentObject.getString("be_portrait"));
                                                reviews.setPortrait(commentObject.getString("portrait"));
                                                reviews.setComment_id(commentObject.getInt("comment_id"));
                                                reviews.setName(commentObject.getString("name"));
                                                reMarkArrayList.add(reviews);
                                            }
                                            commBean.setReMarkList(reMarkArrayList);
                                            JSONArray taskLogArray = jsonObject.getJSONArray("task_logs");
                                            taskLogsList = new ArrayList<TaskLogs>();
                                            for (int m = 0; m < taskLogArray.length(); m++) {
                                                TaskLogs taskLogs = new TaskLogs();
                                                JSONObject taskLogObject = taskLogArray.getJSONObject(m);
                                                taskLogs.setCurrency(taskLogObject.getString("currency"));
                                                taskLogs.setPrice(taskLogObject.getString("price"));
                                                taskLogs.setDesc(taskLogObject.getString("desc"));
                                                taskLogs.setName(taskLogObject.getString("name"));
                                                taskLogs.setUid(taskLogObject.getInt("uid"));
                                                taskLogsList.add(taskLogs);
                                            }
                                            commBean.setTaskLogsList(taskLogsList);
                                            commBean.setComment_count(jsonObject.getInt("comment_count"));
                                            commBean.setPub_time(jsonObject.getString("pub_time"));
                                            JSONObject fuzzyObject = jsonObject.getJSONObject("fuzzy");
                                            commBean.setFuzzy(fuzzyObject.getInt("fuzzy"));
                                            commBean.setEnter(fuzzyObject.getInt("enter"));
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
                                        JSONArray redLogArray = jsonObject.getJSONArray("red_logs");
                                        ArrayList<RedLogs> redLogsList = new ArrayList<RedLogs>();
                                        for (int m = 0; m < redLogArray.length(); m++) {
                                            RedLogs redLogs = new RedLogs();
                                            JSONObject redLogObject = redLogArray.getJSONObject(m);
                                            redLogs.setCurrency(redLogObject.getString("currency"));
                                            redLogs.setPrice(redLogObject.getString("price"));
                                            redLogs.setDesc(redLogObject.getString("desc"));
                                            redLogs.setName(redLogObject.getString("name"));
                                            redLogs.setUid(redLogObject.getInt("uid"));
                                            redLogsList.add(redLogs);
                                        }
                                        commBean.setRedLogsList(redLogsList);
                                        JSONObject material = jsonObject.getJSONObject("material");
                                        commBean.setContent(material.getString("content"));
                                        if( jsonObject.getInt("type")==1 ||jsonObject.getInt("type")==5 ){
                                            JSONArray imageArray= material.getJSONArray("image");
                                            List<String> imageUrls=new ArrayList<String>();
                                            for(int k=0;k<imageArray.length();k++)
                                            {
                                                imageUrls.add( imageArray.get(k).toString());
                                            }
                                            commBean.setImage_picture(imageUrls);
                                        }else {
                                            commBean.setImage(material.getString("image"));
                                        }
                                        commBean.setMaterial(material.getString("material"));
                                        commBean.setPicture(material.getString("picture"));
                                        if (TextUtils.isEmpty(material.getString("desc"))) {
                                            commBean.setDesc("");
                                        } else commBean.setDesc(material.getString("desc"));
                                        JSONArray praiseArray = jsonObject.getJSONArray("praises");
                                        List<String> imgLikes = new ArrayList<String>();
                                        List<Integer> uidLikes = new ArrayList<Integer>();
                                        for (int n = 0; n < praiseArray.length(); n++) {
                                            JSONObject praise = praiseArray.getJSONObject(n);
                                            imgLikes.add(praise.getString("portrait"));
                                            uidLikes.add(praise.getInt("uid"));
                                        }
                                        commBean.setImgPraise(imgLikes);
                                        commBean.setUidPraise(uidLikes);
                                        commBean.setName(jsonObject.getString("name"));
                                        commBean.setT_count(jsonObject.getInt("t_count"));
                                        commBean.setTrample_count(jsonObject.getInt("trample_count"));
                                        commBean.setMsg_id(jsonObject.getString("msg_id"));
                                        commBean.setR_amount(jsonObject.getString("r_amount"));
                                        JSONArray commentArray = jsonObject.getJSONArray("comments");
                                        reMarkArrayList = new ArrayList<ReMark>();
                                        for (int k = 0; k < commentArray.length(); k++) {
                                            ReMark reviews = new ReMark();
                                            JSONObject commentObject = commentArray.getJSONObject(k);
                                            reviews.setContent(commentObject.getString("content"));
                                            reviews.setPub_time(commentObject.getString("pub_time"));
                                            reviews.setBe_name(commentObject.getString("be_name"));
                                            reviews.setUid(commentObject.getInt("uid"));
                                            reviews.setBe_uid(commentObject.getInt("be_uid"));
                                            reviews.setBe_portrait(commentObject.getString("be_portrait"));
                                            reviews.setPortrait(commentObject.getString("portrait"));
                                            reviews.setComment_id(commentObject.getInt("comment_id"));
                                            reviews.setName(commentObject.getString("name"));
                                            reMarkArrayList.add(reviews);
                                        }
                                        commBean.setReMarkList(reMarkArrayList);
                                        commBean.setComment_count(jsonObject.getInt("comment_count"));
                                        commBean.setPub_time(jsonObject.getString("pub_time"));
                                        JSONObject fuzzyObject = jsonObject.getJSONObject("fuzzy");
                                        commBean.setFuzzy(fuzzyObject.getInt("fuzzy"));
                                        commBean.setEnter(fuzzyObject.getInt("enter"));
                                        commBean.setR_count(jsonObject.getString("r_count"));
                                        commBean.setPraise_count(jsonObject.getInt("praise_count"));
                                        commBean.setPortrait(jsonObject.getString("portrait"));
                                        commBean.setT_amount(jsonObject.getString("t_amount"));
                                        commBean.setType(jsonObject.getInt("type"));
                                        commBean.setUid(jsonObject.getInt("uid"));

                                        JSONArray taskLogArray = jsonObject.getJSONArray("task_logs");
                                        taskLogsList = new ArrayList<TaskLogs>();
                                        for (int m = 0; m < taskLogArray.length(); m++) {
                                            TaskLogs taskLogs = new TaskLogs();
                                            JSONObject taskLogObject = taskLogArray.getJSONObject(m);
                                            taskLogs.setCurrency(taskLogObject.getString("currency"));
                                            taskLogs.setPrice(taskLogObject.getString("price"));
                                            taskLogs.setDesc(taskLogObject.getString("desc"));
                                            taskLogs.setName(taskLogObject.getString("name"));
                                            taskLogs.setUid(taskLogObject.getInt("uid"));
                                            taskLogsList.add(taskLogs);
                                        }
                                        commBean.setTaskLogsList(taskLogsList);
                                        commBean.setPosition(j);
                                        mlists.add(commBean);
                                    }

                                }
                                // Puts mlists back under the current phase, which is normally the
                                // same list object already stored there.
                                listsByShow.put(isshow, mlists);
                            } else {
                                Toast.makeText(HomePageActivity.this, "没有更多内容了", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // 记录最后一条的分页标记
                    if (!mlists.isEmpty()) {
                        // The markers come from the last row of mlists after the append. When the
                        // page was empty or failed, they are rewritten from the same last row.
                        CommBean lastBean=(CommBean) mlists.get(mlists .size()-1);
                        editor.putString("l_pub_time", lastBean.getPub_time());
                        Log.e("l_l_pub_time",lastBean.getPub_time());
                        editor.putInt("l_praise_count", lastBean.getPraise_count());
                        editor.putInt("l_comment_count", lastBean.getComment_count());
                        editor.putString("l_t_amount", lastBean.getT_amount());
                        editor.putString("l_active_time", lastBean.getActive_time());
                        editor.commit();
                    }
                    adapter.notifyDataSetChanged();
                }
                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] bytes, Throwable throwable) {
                    throwable.printStackTrace();
                    Log.e("onFailure------","onFailure");

                }
            });
         }
    }

    /**
     * Changes a view directly, so it must be called on the main thread, and rl_loading must
     * already be set by onCreate.
     */
    public static void showLoading() {
        rl_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showLoading, this can be called from any thread, because hiding is posted as message 1
     * to mHandler.
     */
    public static void hideLoading() {
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    /**
     * One click handler for the top bar, the header picture and every button of the publish popup.
     * red_send is read once per click, and most publish buttons refuse while it is 0.
     */
    @Override
    public void onClick(View v) {
        int red_send = sp.getInt("red_send", 0);
        switch (v.getId()) {
            case R.id.close_popur:


                // Here popWnd is the publish popup, since close_popur belongs to its layout.
                popWnd.dismiss();
                break;
            // Stops the live player if it was started, then runs the default back handling and
            // finishes.
            case R.id.comm_back:
                if (online == 1) {
                    mVideoView.stopPlayback();
                }
                onBackPressed();
                finish();


                break;
            // Uses the introduce value from the latest loadEntryInfo, not the stored preference.
            case R.id.iv_right_top1:

                HelpPopWindow popWindow = new HelpPopWindow(this, main_rl);

                System.out.println("说明：" + introduce);
                popWindow.LoadUrl("https://h5.service.example" + (introduce));
                break;
            case R.id.iv_right_top2:
                Log.i("onclick", "onclick");
                String tag = (String) iv_right_top2.getTag();
                // A task endpoint opens the commit popup in commit mode and hides the mission and
                // live buttons. Those views exist only after showPopurWindow has inflated them, so
                // the hiding must follow it. The messages endpoint opens the normal popup with the
                // current isCommit.
                if (tag.contains("task")) {
                    isCommit = true;
                    showPopurWindow(isCommit);
                    im_mission.setVisibility(View.GONE);
                    im_live.setVisibility(View.GONE);
                } else if (tag.contains("get")) {

                    showPopurWindow(isCommit);
                }
                break;
            case R.id.picture:
                // Only head and other users' pages react, and only when the stored edit flag is 1;
                // the own page ignores the tap.
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(personId)) {
                    if (sp.getInt("edit", 0) == 1) {
                        doPickPhotoAction();
                    } else {
                        Toast.makeText(getBaseContext(), "您没有权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_picture:
                // If the entry accepts type 1, red_send is needed. The handler then stores
                // commitType 1, isCommit false and tuwenfirst, and opens the picker. Without that
                // type, only commit mode may post pictures, and the stored isCommit is left as
                // showPopurWindow wrote it.
                if (acceptList.contains("1")) {
//                    图文的类型为1
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                    } else {

                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "1");
                        } else {

                            editor.putString("commitType", "1");
                        }
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        editor.putBoolean("tuwenfirst", true);
                        editor.commit();
                        // Up to 9 photos, with a camera tile and the previous selection
                        // preselected.
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(this);
                        popWnd.dismiss();
                    }
                } else {
                    if (isCommit) {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "1");
                        } else {

                            editor.putString("commitType", "1");
                        }
                        editor.putBoolean("tuwenfirst", true);
                        editor.commit();
                        PhotoPicker.builder()
                                .setPhotoCount(9)
                                .setShowCamera(true)
                                .setSelected(selectedPhotos)
                                .start(this);
                        popWnd.dismiss();
                    } else {
                        Toast.makeText(this, "这里不能发图哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_video:
                // Same pattern as pictures for type 3: commitType 3, then the recording screen
                // with a placeholder url extra.
                if (acceptList.contains("3")) {
//                    视频的类型为3
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                    } else {

                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "3");
                        } else {

                            editor.putString("commitType", "3");
                        }
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        editor.commit();

                        Intent intent = new Intent(context, NewRecordVideoActivity.class);
                        intent.putExtra("url", "no use");
                        startActivity(intent);
                        popWnd.dismiss();
                    }
                } else {
                    if (isCommit) {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "3");
                        } else {

                            editor.putString("commitType", "3");
                        }
                        editor.commit();
                        Intent intent = new Intent(context, NewRecordVideoActivity.class);
                        intent.putExtra("url", "no use");
                        startActivity(intent);
                        popWnd.dismiss();
                    } else {
                        Toast.makeText(this, "这里不能发视频哦~！", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_voice:
                // Accepted type 2 leads to commitType 4 and the text screen; the red packet button
                // below leads from accepted type 4 to commitType 2.
                if (acceptList.contains("2")) {
//                    语音的类型为4
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                    } else {

                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "4");
                        } else {

                            editor.putString("commitType", "4");
                        }
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);
                        editor.commit();


                        Intent intent = new Intent(this, TextActivity.class);
                        startActivity(intent);

                        popWnd.dismiss();
                    }
                } else {
                    if (isCommit) {
                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "4");
                        } else {

                            editor.putString("commitType", "4");
                        }
                        editor.commit();


                        Intent intent = new Intent(this, TextActivity.class);
                        startActivity(intent);
                        popWnd.dismiss();
                    } else {
                        Toast.makeText(this, "这里不能发语音哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_red:
                // No red_send check here; the android.wx.pay success branch is what stores
                // red_send 1. An outside touch cannot dismiss the dialog.
                if (acceptList.contains("4")) {
//                    红包的类型为2
                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "2");
                    } else {

                        editor.putString("commitType", "2");
                    }
                    editor.remove("isCommit");
                    editor.putBoolean("isCommit", false);
                    editor.commit();
                    // Kept in gift, so android.fc.back can dismiss it.
                    gift = new GiftMoneyDialog(context, HomePageActivity.this);
                    gift.setCanceledOnTouchOutside(false);
                    gift.show();
                    popWnd.dismiss();
                } else {
                    if (isCommit) {

                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "2");
                        } else {

                            editor.putString("commitType", "2");
                        }
                        editor.commit();
                        gift = new GiftMoneyDialog(context, HomePageActivity.this);
                        gift.setCanceledOnTouchOutside(false);
                        gift.show();
                        popWnd.dismiss();
                    } else {
                        Toast.makeText(this, "这里不能发红包哦~", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case R.id.im_mission:
                // Tasks need accepted type 5 and red_send, and unlike the other buttons there is
                // no commit-mode fallback.
                if (acceptList.contains("5")) {
//                    任务的类型为5
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                    } else {

                        if (sp.contains("commitType")) {
                            editor.remove("commitType");
                            editor.putString("commitType", "5");
                        } else {

                            editor.putString("commitType", "5");
                        }
                        editor.putBoolean("tuwenfirst", true);
                        editor.commit();
                        Intent intent = new Intent(this, TextActivity.class);
                        startActivity(intent);
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发任务哦~！", Toast.LENGTH_SHORT).show();
                }
                break;
            // The live button has no accept check. It needs red_send, then refuses while a stream
            // is online and points to customer service when live is not 1. After the red_send
            // check the popup closes in every outcome.
            case R.id.im_live:
                //                    选择直播的类型为6
                if (red_send == 0) {
                    Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                } else {

                    if (sp.contains("commitType")) {
                        editor.remove("commitType");
                        editor.putString("commitType", "6");
                    } else {

                        editor.putString("commitType", "6");
                    }
                    editor.commit();
                    if (online == 1) {
                        Toast.makeText(this, "当前有人在直播，请稍等！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (live == 1) {
                            Intent intent = new Intent(this, SWCodecCameraStreamingActivity.class);
                            startStreamingActivity(intent);
                        } else {
                            Toast.makeText(this, "请联系客服申请直播权限。", Toast.LENGTH_SHORT).show();
                        }

                    }
                    popWnd.dismiss();
                }

                break;
            // Posts an ad message of type 7 with empty content to the save endpoint. msg_id is the
            // stored task id only in task mode, and a reply with status 200 reloads the feed
            // through message 3.
            case R.id.im_Ad:
                String AdUrl = "/save/messages/";
                RequestParams ADparams = new RequestParams();
                ADparams.put("uid", sp.getString("userId", ""));
                ADparams.put("name", sp.getString("userName", ""));
                ADparams.put("portrait", sp.getString("portrait", ""));
                ADparams.put("type", CommAdapter.TYPE_AD);
                ADparams.put("entry_id", sp.getString("entry_id", ""));
                ADparams.put("content", "");
                ADparams.put("image", "");
                ADparams.put("picture", "");
                ADparams.put("material", "");
                ADparams.put("desc", "");
                if (isFromTask) {
                    ADparams.put("msg_id", sp.getString("task_msg_id", ""));
                } else {
                    ADparams.put("msg_id", "");
                }
                System.out.println("canshu:" + ADparams.toString());
                HttpUtil.post("https://api.service.example" + AdUrl, ADparams, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        String data = new String(bytes);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            int status = jsonObject.getInt("status");
                            // Only status 200 sends message 3; any other status is dropped without
                            // feedback.
                            if (status == 200) {
                                System.out.println("efgdf");
                                handle.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Toast.makeText(HomePageActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                        Toast.makeText(HomePageActivity.this, "请检查网络", Toast.LENGTH_SHORT).show();
                    }
                });
                popWnd.dismiss();
                break;

        }

    }

    //直播入口
    private void startStreamingActivity(final Intent intent) {
        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        // Broadcast request: entry id, the logged-in uid and own_stream. Status 200 passes the
        // info JSON string and isDiscuss to the streaming screen; any other status only shows the
        // server's msg.
        String url = "https://api.service.example/api/community/live/";
        RequestParams params = new RequestParams();
        // Read again from the default preferences, which is the same file as sp.
        String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        params.put("entry", sp.getString("entry_id", ""));
        params.put("uid", uid);
        params.put("stream", own_stream);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                System.out.println("statusCode-------------------" + i);
                String data = new String(bytes);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    Log.d("jsonObjectdd", jsonObject.toString());
                    int status = jsonObject.getInt("status");
                    String msg = jsonObject.getString("msg");
                    if (status == 200) {
                        // The server's msg is shown in both outcomes.
                        showToast(msg);

                        intent.putExtra("stream_json_str", jsonObject.getString("info"));
                        intent.putExtra("isDiscuss", "isDiscuss");
                        startActivity(intent);
                    } else {
                        showToast(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                throwable.printStackTrace();
                showToast("请检查网络");
            }
        });
    }

    /**
     * Long toast posted to the UI thread, so any thread may call it.
     */
    void showToast(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * Builds the publish popup from the commit layout or the normal layout. Both must hold all
     * seven ids used below, because the findViewById results are used without checks. The window
     * is dimmed to half until the dismiss listener restores it, and commit mode also stores
     * isCommit true.
     */
    public void showPopurWindow(boolean isCommint) {

        Log.d("acceptList", acceptList.toString());

        if (isCommint) {
            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout_iscommit, null);
        } else {


            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
        }

        close_image = (ImageView) popView.findViewById(R.id.close_popur);
        im_picture = (ImageView) popView.findViewById(R.id.im_picture);
        im_live = (ImageView) popView.findViewById(R.id.im_live);
        im_mission = (ImageView) popView.findViewById(R.id.im_mission);
        im_red = (ImageView) popView.findViewById(R.id.im_red);
        im_video = (ImageView) popView.findViewById(R.id.im_video);
        im_voice = (ImageView) popView.findViewById(R.id.im_voice);

        popWnd = new PopupWindow(context);

        popWnd.setContentView(popView);
        popWnd.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        popWnd.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        // On older Android versions a PopupWindow needs a background drawable before outside
        // touches can dismiss it.
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);
        backgroundAlpha(0.5f);
        popWnd.setOnDismissListener(new poponDismissListener());
        // Shown centred over main_rl. An outside touch dismisses it, and that also runs the
        // dismiss listener.
        popWnd.showAtLocation(main_rl, Gravity.CENTER, 0, 0);
        if (isCommint) {

            editor.putBoolean("isCommit", true);
            editor.commit();
        }
        close_image.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_live.setOnClickListener(this);
        im_mission.setOnClickListener(this);
        im_red.setOnClickListener(this);
        im_video.setOnClickListener(this);
        im_voice.setOnClickListener(this);
    }


    /**
     * Each presenter callback only asks the adapter to redraw from the current mlists.
     */
    @Override
    public void update2AddComment() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateAddFavort() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void update2DeleteComment() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void updateMessage() {
        adapter.notifyDataSetChanged();
    }

    /**
     * Called with a config to open the box and with null to close it. Opening clears old text,
     * focuses the field and shows the keyboard; closing hides the keyboard. Any other visibility
     * value only sets visibility.
     */
    @Override
    public void updateEditTextBodyVisible(int visibility, CommentConfig commentConfig) {
        mCommentConfig = commentConfig;
        edittextbody.setVisibility(visibility);

        if (View.VISIBLE == visibility) {
            editText.setText("");
            editText.requestFocus();
            CommonUtils.showSoftInput(editText.getContext(), editText);
        } else if (View.GONE == visibility) {
            CommonUtils.hideSoftInput(editText.getContext(), editText);
        }
    }

    /**
     * Undoes the dimming from showPopurWindow whenever the popup closes, by button or outside
     * touch.
     * Restores full window alpha after the likes popup dims it to 0.5.
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {

            backgroundAlpha(1f);
        }

    }


    /**
     * Stops and releases the player, so mPlayer cannot be reused after this call. mPlayer, voiceTimer
     * and animationDrawable must be non-null, so this is only valid while playback is running.
     * voiceTicks restarts from 0 next time.
     */
    public void stopVoice() {


        mPlayer.stop();
        mPlayer.release();


        voiceTimer.cancel();
        voiceTicks = 0;

        animationDrawable.stop();
        mAnimation.setVisibility(View.GONE);
        tv_play.setVisibility(View.VISIBLE);

    }

    /**
     * Back stops the countdown loop and finishes the screen without calling super, and it returns
     * false. Every other key goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        boolean result = false;


        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // The countdown thread sees this at its next check.
            isLoop = false;
            finish();

        } else {

            result = super.onKeyDown(keyCode, event);

        }


        return result;


    }

    /**
     * 设置手机背景的方法
     */
    public void backgroundAlpha(float bgAlpha) {
        // Changes the alpha of this activity's own window. Popups live in separate windows, so the
        // content behind them dims while they stay opaque.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * dp转成px
     * @param context
     * @param dpValue
     * @return
     */
    public int dip2px(Context context, float dpValue) {
        // Rounds to the nearest pixel: 10dp at density 2.75 is 27.5, plus 0.5 gives 28.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转成dip
     * @param context
     * @param pxValue
     * @return
     */
    public int px2dip(Context context, float pxValue) {
        // 100px at density 3 is 33.3, plus 0.5 truncates to 33.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    /**
     * Child views of one listview_community row, stored as that row's tag so a cached row can be
     * bound again.
     */
    class VideoViewHolder{
        public ImageView portrait, wool_glass, iv_via,iv_top1,iv_top2;
        public ExpandTextView name;
        public TextView content, pub_time,red_record,task_record,tv_show, delete_own,likes_num,duration;
        public ImageButton comm_imageButton;
        public LinearLayout ll_show, comment_content, tv_more_content, comment_show,ll_red_logs,ll_task_record;
        private LinearLayout ll_likes, display_type, display_Ad, show_ll_praise, show_ll_comments;
        public RelativeLayout btn_rl;
        private RotateTextView tv_income;
        private Button btn_goTask;
        private LinearLayout ll_comment_praise;
        public GridView gridView;
        public SnsPopupWindow snsPopupWindow;
        public TaskSnsPopupWindow taskSnsPopupWindow;
        public View v_show_comm;
    }

    /**
     * 社区评论列表的适配器
     * Binds both task beans and main beans. The plain fields hold values from the row bound last,
     * and click handlers that read them see that row's values.
     */
    class CommAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;


        /**
         * Row types as sent in each item's type field; TYPE_AD is also the type that the ad button
         * posts.
         */
        private static final int TYPE_Picture = 1;
        private static final int TYPE_VOICE = 2;
        private static final int TYPE_VIDEO = 3;
        private static final int TYPE_RED = 4;
        private static final int TYPE_TASK = 5;
        private static final int TYPE_AD = 7;
        /**
         * FAIL and PLAY_VOICE are codes for the adapter's own handler.
         */
        private static final int FAIL = 200;//失败
        private static final int PLAY_VOICE = 112;//倒计时

        ImageView ad_Image;
        TextView tv_red_desc, tv_task_desc;
        // 主任务的相关内容
        int uid, enter, admin, fuzzy, type, task, t_r_count, comment_count, praise_count, status;
        String image, red_desc, r_amount, name, imageurl, portrait, msg_id, pub_time, content;
        List<Integer> uidPraise;
        /**
         * Passed to showComm.showNum, isMain on feed rows and isTask on task rows; neither value
         * is changed in this class.
         */
        boolean isMain = true;
        boolean isTask = false;
        /**
         * Holder of the row being bound, set by getView before setData; loadTime writes into it.
         */
        private VideoViewHolder holder;
        View view;
        ImageView iv_show;
        RelativeLayout rl_play;
        private String playVideoUrl;
        private AlbumGridViewAdapter gridImageAdapter;
        private LikesGridViewAdapter likesImageAdapter;
        private int indexPostion = -1;
        private ImageView tv_voice_play;
        private ImageView animation_voice;
        private RelativeLayout rl_play_voice;

        public CommAdapter(Context context) {

            this.context = context;
            layoutInflater = LayoutInflater.from(this.context);
        }

        /**
         * Reads mlists at call time, so swapping or replacing mlists changes the count without a
         * new adapter.
         */
        @Override
        public int getCount() {

            return mlists.size();
        }

        @Override
        public Object getItem(int i) {
            return mlists.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * map and lmap both cache row views by list position, and neither is ever cleared.
         */
        private HashMap<Integer, View> map = new HashMap<>();
        /**
         * Voice animation views and play icons by position, filled when a voice row is bound;
         * playVoice looks them up by the tapped position.
         */
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap();
        /**
         * Only the key true is used, holding the position of the last tapped voice row.
         */
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        String voiceUrl;
        String videoUrl;

        /**
         * Cached rows are keyed by position, not by item. After the list is swapped or cleared, a
         * cached row shows whatever item now sits at its position, and setData rebinds all of its
         * content.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            holder = null;
            Log.i("position", position + "");
            System.out.println("循环:" + mlists.size());
            View rowView;
            // each row view is inflated once per position and kept, instead of recycling convertView
            if (lmap.get(position) == null) {
                rowView = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder();
                holder.portrait = (ImageView) rowView.findViewById(R.id.portrait);
                holder.wool_glass = (ImageView) rowView.findViewById(R.id.wool_glass);
                holder.name = (ExpandTextView) rowView.findViewById(R.id.name);
                holder.content = (TextView) rowView.findViewById(R.id.content);
                holder.pub_time = (TextView) rowView.findViewById(R.id.pub_time);
                holder.comm_imageButton = (ImageButton) rowView.findViewById(R.id.comm_imageButton);
                holder.ll_comment_praise = (LinearLayout) rowView.findViewById(R.id.ll_conmment_praise);
                holder.comment_content = (LinearLayout) rowView.findViewById(R.id.comment_content);
                holder.btn_goTask = (Button) rowView.findViewById(R.id.btn_goTask);
                holder.gridView = (GridView) rowView.findViewById(R.id.myGrid);
                holder.red_record = (TextView) rowView.findViewById(R.id.red_record);
                holder.task_record = (TextView) rowView.findViewById(R.id.task_record);
                holder.display_type = (LinearLayout) rowView.findViewById(R.id.display_type);
                holder.display_Ad = (LinearLayout) rowView.findViewById(R.id.display_Ad);
                holder.tv_more_content = (LinearLayout) rowView.findViewById(R.id.tv_more_content);
                holder.ll_show = (LinearLayout) rowView.findViewById(R.id.ll_show);
                holder.tv_show = (TextView) rowView.findViewById(R.id.tv_show);
                holder.show_ll_praise = (LinearLayout) rowView.findViewById(R.id.show_ll_praise);
                holder.show_ll_comments = (LinearLayout) rowView.findViewById(R.id.show_ll_comments);
                holder.iv_via = (ImageView) rowView.findViewById(R.id.iv_via);
                holder.iv_top2 = (ImageView) rowView.findViewById(R.id.iv_top2);
                holder.iv_top1 = (ImageView) rowView.findViewById(R.id.iv_top1);
                holder.tv_income = (RotateTextView) rowView.findViewById(R.id.tv_income);
                // The income label is drawn rotated by 10 degrees.
                holder.tv_income.setDegrees(10);
                holder.likes_num = (TextView) rowView.findViewById(R.id.likes_num);
                holder.comment_show = (LinearLayout) rowView.findViewById(R.id.comment_show);
                holder.ll_likes = (LinearLayout) rowView.findViewById(R.id.ll_likes);
                holder.delete_own = (TextView) rowView.findViewById(R.id.delete_own);
                holder.v_show_comm = rowView.findViewById(R.id.v_show_comm);
                holder.ll_red_logs = (LinearLayout) rowView.findViewById(R.id.ll_red_logs);
                holder.ll_task_record = (LinearLayout) rowView.findViewById(R.id.ll_task_record);
                rowView.setTag(holder);
                map.put(position, rowView);
                lmap.put(position, rowView);
            } else {
                rowView = map.get(position);
                holder = (VideoViewHolder) rowView.getTag();
            }
            setData(holder, position);
            return rowView;
        }

        HashMap<Integer, View> lmap = new HashMap<>();

        /**
         * Created with the adapter on the main thread, so the voice timer's messages are handled
         * on the main looper.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PLAY_VOICE:
                        // Each PLAY_VOICE message counts one tick, and msg.arg1 carries the clip
                        // length in the same units. With arg1 = 5, the fifth message stops
                        // playback. Only exact equality stops it, and voiceTicks is at least 1 here, so
                        // an arg1 of 0 or less never matches and the timer is not cancelled by
                        // this branch.
                        voiceTicks++;
                        String ticks = voiceTicks + "";
                        Log.i("mins222---", "" + ticks);
                        String voiceDuration = msg.arg1 + "";
                        if (ticks.equals(voiceDuration)) {
                            voiceTimer.cancel();
                            voiceTicks = 0;
                            animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
                            animationDrawable.stop();
                            tv_play.setVisibility(View.VISIBLE);
                            mAnimation.setVisibility(View.GONE);
                            isPlay = false;
                            isOther = true;
                            isPause = false;

                        }
                        break;
                    case FAIL:
                        // progressDlg must already be shown and non-null before a FAIL message
                        // is sent.
                        progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };

		ImageView iv, iv_task;

		/**
		 * Opens the tapped liker's page in head mode: it stores their uid as Myself_uid and starts
		 * this screen with ifHead isHead. Grid position i maps to uid i, which holds because
		 * getData builds portraits and uids in the same loop; the 13-portrait grid uses the first
		 * 13 of both.
		 */
		class ItemClickListener implements AdapterView.OnItemClickListener {
			private List<Integer> uidList;

			public ItemClickListener(List<Integer> uidPraise) {
				this.uidList = uidPraise;
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The Integer uid turned into text for the Myself_uid key.
				String Myself_uid = String.valueOf(uidList.get(position));
				editor.putString("Myself_uid", Myself_uid);
				editor.commit();
				Intent intent = new Intent(context, HomePageActivity.class);
				intent.putExtra("TYPE", "Myself");
				intent.putExtra("ifHead", "isHead");
				startActivity(intent);
			}
		}

		/**
		 * Binds one row in two passes. The first pass handles the bean's own type: MtaskBean rows
		 * on the task page or CommBean rows in the feed. It fills the adapter fields, the content
		 * view inside display_type, the log texts and the delete button. The second pass wires the
		 * comments, the action popup, the portrait and the praise grid, then sets the texts and
		 * the relative time.
		 */
		private void setData(final VideoViewHolder mHolder, final int position) {
			Log.e("positionmm", "" + position);
			// getClass().equals rather than instanceof, so only exact MtaskBean rows take the task
			// branch.
			if (mlists.get(position).getClass().equals(MtaskBean.class)) {
				System.out.println("06700");
				final MtaskBean taskbean = (MtaskBean) mlists.get(position);
				admin = taskbean.getAdmin();
				Log.e("admin", "" + admin);
				task = taskbean.getTask();
				imageurl = taskbean.getImage();
				Log.e("imageurl--", imageurl + ",null" + position);
				this.holder.ll_task_record.setVisibility(View.GONE);
				// TYPE_TASK is the task itself, drawn from its t_ fields with the go-task button.
				// Any other type is a homework row using the plain fields.
				if (taskbean.getT_type() == TYPE_TASK) {
					this.holder.btn_goTask.setVisibility(View.VISIBLE);
					name = taskbean.getT_name();
					portrait = taskbean.getT_portrait();
					content = taskbean.getT_content();
					status = taskbean.getT_status();
					// The task's msg_id and r_count are stored here, so the review buttons on the
					// homework rows below can send t_msg and check the remaining count.
					editor.putString("t_msg", taskbean.getMsg_id());
					t_r_count = taskbean.getT_r_count();
					editor.putInt("r_count", t_r_count);
					System.out.println("34535:" + t_r_count);
					editor.commit();
					this.holder.display_type.removeAllViews();
					final List<String> photos = taskbean.getT_images();
					Log.i("photos", photos.toString());
					view = layoutInflater.inflate(R.layout.type_photos, null);
					MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
					if (photos != null && photos.size() > 0) {
						multi.setVisibility(View.VISIBLE);
						multi.setList(photos);
						multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
							@Override
							public void onItemClick(View view, int position) {
								ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
								ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
							}
						});
					} else {
						multi.setVisibility(View.GONE);
					}
					this.holder.ll_red_logs.setVisibility(View.GONE);
					this.holder.display_type.addView(view);
					enter = taskbean.getT_enter();
					fuzzy = taskbean.getT_fuzzy();
					r_amount = taskbean.getT_r_amount();
					type = taskbean.getT_type();
					praise_count = taskbean.getT_praise_count();
					comment_count = taskbean.getT_comment_count();
					pub_time = taskbean.getT_pub_time();
					System.out.println("主任务的时间：" + pub_time);
					videoUrl = taskbean.getT_material();
					taskbean.getT_t_amount();
					taskbean.getT_t_count();
					taskbean.getT_r_amount();
					taskbean.getT_r_count();
				} else {
					this.holder.btn_goTask.setVisibility(View.GONE);
					name = taskbean.getName();
					portrait = taskbean.getPortrait();
					content = taskbean.getContent();
					enter = taskbean.getEnter();
					fuzzy = taskbean.getFuzzy();
					imageurl = taskbean.getImage();
					r_amount = taskbean.getR_amount();
					type = taskbean.getType();
					msg_id = taskbean.getMsg_id();
					uid = taskbean.getUid();
					praise_count = taskbean.getPraise_count();
					comment_count = taskbean.getComment_count();
					pub_time = taskbean.getPub_time();
					status = taskbean.getStatus();
					System.out.println("任务的时间：" + pub_time);
					if (type == TYPE_Picture) {
						List<String> images = taskbean.getImages();
						for (int y = 0; y < images.size(); y++) {
							System.out.println("图片的地址：" + images.get(y));
						}
					}
					videoUrl = taskbean.getMaterial();
					taskbean.getT_amount();
					taskbean.getT_count();
					taskbean.getR_amount();
					taskbean.getR_count();
				}
				// Go-task enters commit mode and saves the task's material for the user. It
				// branches on getType: 3 and 2 download getT_material as one file, and any other
				// type copies the task text to the clipboard and downloads each of getT_images on
				// its own thread. Each saved file is passed to the media scanner so it shows up in
				// the media store.
				this.holder.btn_goTask.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						final MtaskBean clickedTask = (MtaskBean) mlists.get(position);
						isCommit = true;
						List<String> t_images = clickedTask.getT_images();
						int type = clickedTask.getType();
						if (type != TYPE_VIDEO) {
							if (type != TYPE_VOICE) {
								copyToClipboard(clickedTask.getT_content());
								progressDlg.show();
								if (t_images.size() == 0) {
									Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
								} else {
									for (int i = 0; i < t_images.size(); i++) {
										final String mUrl = t_images.get(i);
										new Thread() {
											public void run() {
												super.run();
												DownloadUtils downPic = new DownloadUtils();
												// downloadProgress runs on this worker thread and
												// returns the saved file, which the scan broadcast
												// then names.
												File file = downPic.downloadProgress(mUrl, progressDlg, context);
												final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
												Uri uri = Uri.fromFile(file);
												intent.setData(uri);
												context.sendBroadcast(intent);
											}
										}.start();
									}
								}
							} else {
								progressDlg.show();
								if (clickedTask.getT_material() != null) {
									new Thread() {
										public void run() {
											super.run();
											DownloadUtils down = new DownloadUtils();
											File file = down.downloadProgress(clickedTask.getT_material(), progressDlg, context);
											final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											Uri uri = Uri.fromFile(file);
											intent.setData(uri);
											context.sendBroadcast(intent);
										}
									}.start();
								}
							}
						} else {
							progressDlg.show();
							if (clickedTask.getT_material() != null) {
								new Thread() {
									public void run() {
										super.run();
										DownloadUtils down = new DownloadUtils();
										File file = down.downloadProgress(clickedTask.getT_material(), progressDlg, context);
										final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
										Uri uri = Uri.fromFile(file);
										intent.setData(uri);
										context.sendBroadcast(intent);
									}
								}.start();
							}
						}
					}
				});
				String t_count = String.valueOf(taskbean.getT_count());
				// Row 0 is the task itself, because getData's task branch adds it first; status 1
				// shows the ongoing badge and 3 or 4 the finished one. Other rows are homework: 1
				// is passed and shows its income, 3 awaits review and 4 is not passed.
				if (position == 0) {
					this.holder.iv_top2.setVisibility(View.GONE);
					this.holder.iv_top1.setVisibility(View.GONE);
					if (status == 1) {
						this.holder.iv_via.setVisibility(View.VISIBLE);
						this.holder.iv_via.setImageResource(R.drawable.isgoing_task);
					} else if (status == 3 || status == 4) {
						this.holder.iv_via.setVisibility(View.VISIBLE);
						this.holder.iv_via.setImageResource(R.drawable.isover_task);
					}
				} else {
					if (status == 1) {
						this.holder.iv_top2.setVisibility(View.GONE);
						this.holder.iv_top1.setVisibility(View.GONE);
						this.holder.iv_via.setVisibility(View.VISIBLE);
						this.holder.iv_via.setImageResource(R.drawable.pass_logo);
						this.holder.tv_income.setVisibility(View.VISIBLE);
						this.holder.tv_income.setText("¥" + taskbean.getMoney());
					} else if (status == 3) {
						// Reviewers, meaning task 1 or admin 1, get the reject and approve buttons
						// instead of the checking badge.
						if (task == 1 || admin == 1) {
							this.holder.iv_via.setVisibility(View.GONE);
							this.holder.iv_top1.setVisibility(View.VISIBLE);
							this.holder.iv_top2.setVisibility(View.VISIBLE);
							// Reject posts state 4 for this homework with the stored t_msg. The
							// dialog's positive button is labelled as cancel, and the negative one
							// performs the action.
							this.holder.iv_top1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final AsyncHttpClient client = new AsyncHttpClient();
									final RequestParams param = new RequestParams();
									final MtaskBean homework = (MtaskBean) mlists.get(position);
									param.put("t_msg", sp.getString("t_msg", ""));
									param.put("k_uid", sp.getString("userId", ""));
									param.put("h_portrait", homework.getPortrait());
									param.put("h_uid", homework.getUid());
									param.put("hm_msg", homework.getMsg_id());
									param.put("h_name", homework.getName());
									param.put("state", 4);
									System.out.println("pa:" + param.toString());
									AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
									builder.setMessage("如果您确认该作业不符合任务要求且不达标，请点击“审核不通过”，未通过的作业将不会得到您的任务赏金。");
									builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
									builder.setNegativeButton("审核不通过",
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											client.post("https://api.m.example/api/homework/state/", param, new AsyncHttpResponseHandler() {
												@Override
												public void onSuccess(int i, Header[] headers, byte[] bytes) {
													String data = new String(bytes);
													System.out.println("data0:" + data);
													try {
														JSONObject jsonObject = new JSONObject(data);
														int result = jsonObject.getInt("status");
														if (result == 200) {
															handle.sendEmptyMessage(3);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
													System.out.println("www2");
												}
											});
										}
									});
									// The default 10 applies when no TYPE_TASK row has stored
									// r_count yet; 0 shows the limit toast instead of the dialog.
									int count = sp.getInt("r_count", 10);
									if (count != 0) {
										AlertDialog alert = builder.create();
										alert.show();
									} else {
										Toast.makeText(getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
									}
								}
							});
							// Approve sends the same request with state 1, and a reply with status
							// 200 reloads the list through message 3.
							this.holder.iv_top2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final AsyncHttpClient client = new AsyncHttpClient();
									final RequestParams param = new RequestParams();
									final MtaskBean homework = (MtaskBean) mlists.get(position);
									param.put("k_uid", sp.getString("userId", ""));
									param.put("t_msg", sp.getString("t_msg", ""));
									param.put("h_portrait", homework.getPortrait());
									param.put("h_uid", homework.getUid());
									param.put("hm_msg", homework.getMsg_id());
									param.put("h_name", homework.getName());
									param.put("state", 1);
									System.out.println("pa:" + param.toString());
									AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
									builder.setMessage(" 确定该作业“审核通过”吗？审核通过后，将向该用户支付单人赏金。");
									builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											dialog.cancel();
										}
									});
									builder.setNegativeButton("审核通过",
											new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog, int which) {
											client.post("https://api.m.example/api/homework/state/", param, new AsyncHttpResponseHandler() {
												@Override
												public void onSuccess(int i, Header[] headers, byte[] bytes) {
													System.out.println("tongguo");
													String data = new String(bytes);
													System.out.println("data0:" + data);
													try {
														JSONObject jsonObject = new JSONObject(data);
														int result = jsonObject.getInt("status");
														if (result == 200) {
															handle.sendEmptyMessage(3);
														}
													} catch (JSONException e) {
														e.printStackTrace();
													}
												}

												@Override
												public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
													System.out.println("www2");
												}
											});
										}
									});
									int count = sp.getInt("r_count", 10);
									if (count != 0) {
										AlertDialog alert = builder.create();
										alert.show();
									} else {
										Toast.makeText(getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
									}
								}
							});
						} else {
							this.holder.iv_via.setVisibility(View.VISIBLE);
							this.holder.iv_via.setImageResource(R.drawable.ischecking);
						}
					} else if (status == 4) {
						this.holder.iv_top1.setVisibility(View.GONE);
						this.holder.iv_top2.setVisibility(View.GONE);
						this.holder.iv_via.setVisibility(View.VISIBLE);
						this.holder.iv_via.setImageResource(R.drawable.unpass_logo);
					}
				}

				taskbean.getComments();

				if (taskbean.getRed_logs() == null) {
					this.holder.red_record.setVisibility(View.GONE);
				}
				switch (type) {
					case TYPE_Picture:
						this.holder.display_type.removeAllViews();
						this.holder.ll_red_logs.setVisibility(View.GONE);
						Log.e("TYPE_Picture", "" + position);
						List<String> photos = taskbean.getImages();
						System.out.println("我是图片：" + photos);
						List<String> minPhoto = new ArrayList<>();
						for (int b = 0; b < photos.size(); b++) {
							String photoUrl = photos.get(b);
							// Multi-image rows show thumbnails built from replace, prefix and
							// suffix, while a single image keeps its original address. The viewer
							// always opens the original list.
							if (photoUrl.contains(replace)) {
								photoUrl = photoUrl.replace(replace, prefix);
							}
							if (photoUrl.contains("?")) {
								photoUrl = photoUrl + "&" + suffix;
							} else {
								photoUrl = photoUrl + "?" + suffix;
							}
							minPhoto.add(photoUrl);
						}
						Log.e("minPhotos", minPhoto.toString());
						view = layoutInflater.inflate(R.layout.type_photos, null);
						final MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
						if (photos != null && photos.size() > 0) {
							multi.setVisibility(View.VISIBLE);
							if (photos.size() == 1) {
								multi.setList(photos);
							} else {
								multi.setList(minPhoto);
							}
							multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
									ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
								}
							});
						} else {
							multi.setVisibility(View.GONE);
						}
						this.holder.task_record.setVisibility(View.GONE);
						this.holder.red_record.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
					case TYPE_VOICE:
						this.holder.display_type.removeAllViews();
						this.holder.ll_red_logs.setVisibility(View.GONE);
						Log.e("TYPE_VOICE", "" + position);
						view = layoutInflater.inflate(R.layout.type_voice, null);
						TextView time = (TextView) view.findViewById(R.id.desc_time);
						rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
						tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
						animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
						rl_play_voice.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								voiceUrl = taskbean.getMaterial();
								Log.e("voiceurl", voiceUrl + "," + position + "," + String.valueOf(taskbean));
								if (!voiceUrl.isEmpty()) {
									Log.e("isPlayfdfvd", "" + isPlay);
									// Voice state machine. The first tap anywhere plays. Later
									// taps compare with the last tapped position: on the same row
									// a playing clip stops and a stopped one starts again from the
									// beginning. On another row with isOther true, the current
									// clip stops and the new one plays; with isOther false the tap
									// toggles as on the same row. map_position is set after every
									// tap, so it is never null while isPlay is true.
									if (isPlay == false) {
										playVoice(voiceUrl, position, taskbean, false);
										isPlay = true;
									} else {
										int compare = map_position.get(true);
										Log.e("compare", compare + "," + position);
										if (compare == position) {
											Log.e("isPause--", "" + isPause);
											if (isPause == false) {
												stopVoice();
												isPause = true;
												isOther = false;
											} else {
												playVoice(voiceUrl, position, taskbean, false);
												isPause = false;
											}
										} else {
											Log.e("other--", "" + isOther);
											if (isOther) {
												stopVoice();
												playVoice(voiceUrl, position, taskbean, false);
												isPause = false;
											} else {
												Log.e("isPausedd", "" + isPause);
												if (isPause == false) {
													stopVoice();
													isPause = true;
												} else {
													playVoice(voiceUrl, position, taskbean, false);
													isPause = false;
													isOther = true;
												}
											}
										}
									}
								}
								map_position.put(true, position);
							}
						});
						// Length label from desc: 05 becomes 5s, 12 stays 12s, and an empty desc
						// shows 0s. After a leading zero only the second character is kept.
						if (TextUtils.isEmpty(taskbean.getDesc())) {
							time.setText("0s");
						} else {
							if (taskbean.getDesc().substring(0, 1).equals("0")) {
								String voice_time = taskbean.getDesc().substring(1, 2);
								time.setText(voice_time + "s");
							} else {
								time.setText(taskbean.getDesc() + "s");
							}
						}
						// Registered on every bind, so playVoice finds the views of the row at
						// that position.
						map_voice.put(position, animation_voice);
						map_play.put(position, tv_voice_play);
						this.holder.task_record.setVisibility(View.GONE);
						this.holder.red_record.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
					case TYPE_VIDEO:
						this.holder.display_type.removeAllViews();
						this.holder.ll_red_logs.setVisibility(View.GONE);
						this.holder.task_record.setVisibility(View.GONE);
						this.holder.red_record.setVisibility(View.GONE);
						view = layoutInflater.inflate(R.layout.type_video, null);
						iv = (ImageView) view.findViewById(R.id.video_Img);
						rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
						showImage.show(imageurl, iv, false, true, 0);
						rl_play.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A playing voice clip is stopped first, with the same steps as
								// stopVoice, before the player screen opens.
								if (isPause == false) {
									if (mPlayer != null) {
										mPlayer.stop();
										mPlayer.release();
										voiceTimer.cancel();
										voiceTicks = 0;
										animationDrawable.stop();
										mAnimation.setVisibility(View.GONE);
										tv_play.setVisibility(View.VISIBLE);
										isPause = true;
										isOther = false;
									}
								}
								Intent intent = new Intent(context, PlayVideoActivity.class);
								intent.putExtra("url", videoUrl);
								startActivity(intent);
							}
						});
						this.holder.display_type.addView(view);
						break;
					case TYPE_RED:
						this.holder.display_type.removeAllViews();
						List<RedLogs> redLogsLists = taskbean.getRedLogsLists();
						String redLogs = "";
						// Builds one entry per log as name, desc, ￥, price and currency, separated
						// by ； and ended by a full stop. Each ￥ followed by digits is coloured
						// together with the next three characters, so for price 12.5 and currency
						// 元 the match ￥12 grows to ￥12.5元.
						if (redLogsLists.size() == 0) {
							this.holder.ll_red_logs.setVisibility(View.GONE);
						} else {
							this.holder.ll_red_logs.setVisibility(View.VISIBLE);
							for (int a = 0; a < redLogsLists.size(); a++) {
								String currency = redLogsLists.get(a).getCurrency();
								String price = redLogsLists.get(a).getPrice();
								String descs = redLogsLists.get(a).getDesc();
								String names = redLogsLists.get(a).getName();
								if (a == redLogsLists.size() - 1) {
									redLogs = redLogs + names + descs + "￥" + price + currency + ".";
								} else {
									redLogs = redLogs + names + descs + "￥" + price + currency + "；";
								}
							}
							String regEx = "￥\\d+";
							Pattern p = Pattern.compile(regEx);
							Matcher matcher = p.matcher(redLogs);
							SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
							while (matcher.find()) {
								style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)),
										matcher.start(), matcher.end() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							}
							this.holder.red_record.setText(style);
						}
						Log.e("TYPE_RED-", "" + position);
						this.holder.display_type.removeAllViews();
						view = layoutInflater.inflate(R.layout.type_red, null);
						ImageView img_red = (ImageView) view.findViewById(R.id.iv_red);
						RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
						showImage.show(imageurl, img_red, false, true, 0);
						tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
						// Card text: the number of red packets followed by the bean's content.
						red_desc = taskbean.getT_count() + "个红包等你来抢，" + taskbean.getContent() + "。";
						tv_red_desc.setText(red_desc);
						rl_get_red.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Grabbing needs red_send 1. The last argument tells the dialog
								// whether the bean is a CommBean (true) or a task bean (false).
								if (sp.getInt("red_send", 0) == 1) {
									String t_msg_id = taskbean.getMsg_id();
									String t_desc = taskbean.getContent();
									RobGiftMoneyDialog t_get_red = new RobGiftMoneyDialog(context, t_msg_id, t_desc, taskbean, presenter, false);
									t_get_red.setCanceledOnTouchOutside(false);
									t_get_red.show();
								} else {
									Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
								}
							}
						});
						if (this.holder.red_record.getVisibility() == View.GONE) {
							this.holder.red_record.setVisibility(View.VISIBLE);
						}
						this.holder.task_record.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
				}

				// Delete shows for the poster or when the bean's admin is 1. Task rows are removed
				// from mlists before the presenter is called, while feed rows leave the removal to
				// the presenter.
				String userId = sp.getString("userId", "");
				String itemId = String.valueOf(taskbean.getUid());
				if (userId.equals(itemId) || admin == 1) {
					this.holder.delete_own.setVisibility(View.VISIBLE);
					this.holder.delete_own.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("delete---", userId + "," + itemId);
							final String msg_id = taskbean.getMsg_id();
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("确认删除吗？");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									mlists.remove(taskbean);
									presenter.deleteMessage(msg_id, mlists, taskbean, "task",listsByShow,isshow);
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
							builder.create().show();
						}
					});
				} else {
					this.holder.delete_own.setVisibility(View.GONE);
				}
			} else {
				System.out.println("我是主页");
				// Feed row: every value comes from the CommBean, and the handlers below capture
				// final locals, so each handler reads its own row's values.
				final CommBean mCommBean = (CommBean) mlists.get(position);
				type = mCommBean.getType();
				imageurl = mCommBean.getImage();
				final String playUrl = mCommBean.getMaterial();
				name = mCommBean.getName();
				portrait = mCommBean.getPortrait();
				content = mCommBean.getContent();
				pub_time = mCommBean.getPub_time();
				fuzzy = mCommBean.getFuzzy();
				enter = mCommBean.getEnter();
				switch (type) {
					case TYPE_Picture:
						Log.e("TYPE_Picture", "" + position);
						this.holder.display_type.removeAllViews();
						this.holder.display_type.setVisibility(View.VISIBLE);
						this.holder.display_Ad.setVisibility(View.GONE);
						final List<String> photos = mCommBean.getImage_picture();
						List<String> minPhotos = new ArrayList<>();
						for (int b = 0; b < photos.size(); b++) {
							String photoUrl = photos.get(b);
							if (photoUrl.contains(replace)) {
								photoUrl = photoUrl.replace(replace, prefix);
							}
							if (photoUrl.contains("?")) {
								photoUrl = photoUrl + "&" + suffix;
							} else {
								photoUrl = photoUrl + "?" + suffix;
							}
							minPhotos.add(photoUrl);
						}
						Log.e("minPhotos", minPhotos.toString());
						view = layoutInflater.inflate(R.layout.type_photos, null);
						MultiImageView multi = (MultiImageView) view.findViewById(R.id.multiImagView);
						if (photos != null && photos.size() > 0) {
							multi.setVisibility(View.VISIBLE);
							if (photos.size() == 1) {
								multi.setList(photos);
							} else {
								multi.setList(minPhotos);
							}
							multi.setOnItemClickListener(new MultiImageView.OnItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									ImagePagerActivity.ImageSize imageSize = new ImagePagerActivity.ImageSize(view.getMeasuredWidth(), view.getMeasuredHeight());
									ImagePagerActivity.startImagePagerActivity(context, photos, position, imageSize);
								}
							});
						} else {
							multi.setVisibility(View.GONE);
						}
						this.holder.ll_task_record.setVisibility(View.GONE);
						this.holder.ll_red_logs.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
					case TYPE_VOICE:
						Log.e("TYPE_VOICE", "" + position);
						this.holder.display_type.removeAllViews();
						this.holder.display_type.setVisibility(View.VISIBLE);
						this.holder.display_Ad.setVisibility(View.GONE);
						view = layoutInflater.inflate(R.layout.type_voice, null);
						TextView time = (TextView) view.findViewById(R.id.desc_time);
						rl_play_voice = (RelativeLayout) view.findViewById(R.id.rl_play_voice);
						tv_voice_play = (ImageView) view.findViewById(R.id.voice_play);
						animation_voice = (ImageView) view.findViewById(R.id.animation_voice);
						rl_play_voice.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Log.i("positiondd", position + "," + playUrl);
								if (!playUrl.isEmpty()) {
									Log.e("isPlayfdfvd", "" + isPlay);
									// Same state machine as the task voice rows, but it passes
									// true so playVoice knows the bean is a CommBean.
									if (isPlay == false) {
										playVoice(playUrl, position, mCommBean, true);
										isPlay = true;
									} else {
										int compare = map_position.get(true);
										Log.e("compare", compare + "," + position);
										if (compare == position) {
											Log.e("isPause--", "" + isPause);
											if (isPause == false) {
												stopVoice();
												isPause = true;
												isOther = false;
											} else {
												playVoice(playUrl, position, mCommBean, true);
												isPause = false;
											}
										} else {
											Log.e("other--", "" + isOther);
											if (isOther) {
												stopVoice();
												playVoice(playUrl, position, mCommBean, true);
												isPause = false;
											} else {
												Log.e("isPausedd", "" + isPause);
												if (isPause == false) {
													stopVoice();
													isPause = true;
												} else {
													playVoice(playUrl, position, mCommBean, true);
													isPause = false;
													isOther = true;
												}
											}
										}
									}
								}
								map_position.put(true, position);
							}
						});
						Log.e("sdcs", mCommBean.getDesc());
						if (TextUtils.isEmpty(mCommBean.getDesc())) {
							time.setText("0s");
						} else {
							if (mCommBean.getDesc().substring(0, 1).equals("0")) {
								String voice_time = mCommBean.getDesc().substring(1, 2);
								time.setText(voice_time + "s");
							} else {
								time.setText(mCommBean.getDesc() + "s");
							}
						}
						map_voice.put(position, animation_voice);
						map_play.put(position, tv_voice_play);
						this.holder.ll_task_record.setVisibility(View.GONE);
						this.holder.ll_red_logs.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
					case TYPE_VIDEO:
						Log.e("TYPE_VIDEO-", "" + position);
						this.holder.display_type.removeAllViews();
						this.holder.display_type.setVisibility(View.VISIBLE);
						this.holder.display_Ad.setVisibility(View.GONE);
						view = layoutInflater.inflate(R.layout.type_video, null);
						ImageView iv_video = (ImageView) view.findViewById(R.id.video_Img);
						rl_play = (RelativeLayout) view.findViewById(R.id.rl_play_video);
						showImage.show(imageurl, iv_video, false, true, 0);
						rl_play.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (isPause == false) {
									if (mPlayer != null) {
										mPlayer.stop();
										mPlayer.release();
										voiceTimer.cancel();
										voiceTicks = 0;
										animationDrawable.stop();
										mAnimation.setVisibility(View.GONE);
										tv_play.setVisibility(View.VISIBLE);
										isPause = true;
										isOther = false;
									}
								}
								Log.e("urlkl", playUrl);
								Intent intent = new Intent(context, PlayVideoActivity.class);
								intent.putExtra("url", playUrl);
								startActivity(intent);
							}
						});
						this.holder.ll_task_record.setVisibility(View.GONE);
						this.holder.ll_red_logs.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
					case TYPE_RED:
						Log.e("TYPE_RED-", "" + position);
						this.holder.display_type.removeAllViews();
						this.holder.display_type.setVisibility(View.VISIBLE);
						this.holder.display_Ad.setVisibility(View.GONE);
						view = layoutInflater.inflate(R.layout.type_red, null);
						ImageView img_red = (ImageView) view.findViewById(R.id.iv_red);
						RelativeLayout rl_get_red = (RelativeLayout) view.findViewById(R.id.rl_get_red);
						showImage.show(imageurl, img_red, false, true, 0);
						tv_red_desc = (TextView) view.findViewById(R.id.tv_red_desc);
						red_desc = mCommBean.getT_count() + "个红包等你来抢，" + mCommBean.getContent() + "。";
						tv_red_desc.setText(red_desc);
						rl_get_red.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								if (sp.getInt("red_send", 0) == 1) {
									String msg_id = mCommBean.getMsg_id();
									String desc = mCommBean.getContent();
									RobGiftMoneyDialog get_red = new RobGiftMoneyDialog(context, msg_id, desc, mCommBean, presenter, true);
									get_red.setCanceledOnTouchOutside(false);
									get_red.show();
								} else {
									Toast.makeText(context, "亲，新用户请先发红包，以后就都能抢红包了哦~", Toast.LENGTH_SHORT).show();
								}
							}
						});
						this.holder.ll_task_record.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
					case TYPE_TASK:
						Log.e("TYPE_TASK-", "" + position);
						this.holder.display_type.removeAllViews();
						this.holder.display_type.setVisibility(View.VISIBLE);
						this.holder.display_Ad.setVisibility(View.GONE);
						view = layoutInflater.inflate(R.layout.type_task, null);
						iv_task = (ImageView) view.findViewById(R.id.iv_task);
						tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
						// getData stores an empty desc as the empty string, so this check catches
						// it, and the default invitation then shows with the reward amount.
						if (mCommBean.getDesc().equals("")) {
							tv_task_desc.setText("悬赏"+mCommBean.getT_amount()+"元，简单几步就能赚钱，快来交作业。");
						} else {
							tv_task_desc.setText("悬赏"+mCommBean.getT_amount()+"元，"+mCommBean.getDesc());
						}
						// Opens the task page for this message, with TYPE task, its msg_id and its
						// uid. The item is read from mlists again by position at tap time.
						iv_task.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(context, HomePageActivity.class);
								CommBean comm = (CommBean) mlists.get(position);
								String msg_id = comm.getMsg_id();
								int uid = comm.getUid();
								intent.putExtra("Task_uid", uid);
								intent.putExtra("Task_msg_id", msg_id);
								intent.putExtra("TYPE", "task");
								startActivity(intent);
							}
						});
						this.holder.display_type.addView(view);
						this.holder.ll_red_logs.setVisibility(View.GONE);
						break;
				}

				// Red and task logs use the same text format and ￥ colouring as the task rows,
				// with the red_logs and task_logs colours.
				List<RedLogs> redLogsList = mCommBean.getRedLogsList();
				String redLogs = "";
				if (redLogsList.size() == 0) {
					this.holder.ll_red_logs.setVisibility(View.GONE);
				} else {
					this.holder.ll_red_logs.setVisibility(View.VISIBLE);
					for (int a = 0; a < redLogsList.size(); a++) {
						String currency = redLogsList.get(a).getCurrency();
						String price = redLogsList.get(a).getPrice();
						String descs = redLogsList.get(a).getDesc();
						String names = redLogsList.get(a).getName();
						if (a == redLogsList.size() - 1) {
							redLogs = redLogs + names + descs + "￥" + price + currency + ".";
						} else {
							redLogs = redLogs + names + descs + "￥" + price + currency + "；";
						}
					}
					String regEx = "￥\\d+";
					Pattern p = Pattern.compile(regEx);
					Matcher matcher = p.matcher(redLogs);
					SpannableStringBuilder style = new SpannableStringBuilder(redLogs);
					while (matcher.find()) {
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_logs)),
								matcher.start(), matcher.end() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					this.holder.red_record.setText(style);
				}
				List<TaskLogs> taskLogsList = mCommBean.getTaskLogsList();
				String taskLogs = "";
				Log.i("sadda", taskLogsList.size() + "," + position + ",size");
				if (taskLogsList.size() == 0) {
					this.holder.ll_task_record.setVisibility(View.GONE);
				} else {
					this.holder.ll_task_record.setVisibility(View.VISIBLE);
					for (int a = 0; a < taskLogsList.size(); a++) {
						String taskCurrency = taskLogsList.get(a).getCurrency();
						String taskPrice = taskLogsList.get(a).getPrice();
						String taskDescs = taskLogsList.get(a).getDesc();
						String taskNames = taskLogsList.get(a).getName();
						if (a == taskLogsList.size() - 1) {
							taskLogs = taskLogs + taskNames + taskDescs + "￥" + taskPrice + taskCurrency + ".";
						} else {
							taskLogs = taskLogs + taskNames + taskDescs + "￥" + taskPrice + taskCurrency + "；";
						}
					}
					String regEx = "￥\\d+";
					Pattern p = Pattern.compile(regEx);
					Matcher matcher = p.matcher(taskLogs);
					SpannableStringBuilder style = new SpannableStringBuilder(taskLogs);
					while (matcher.find()) {
						style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.task_logs)),
								matcher.start(), matcher.end() + 3, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
					}
					this.holder.task_record.setText(style);
				}

				final String userId = sp.getString("userId", "");
				final String itemId = String.valueOf(mCommBean.getUid());
				// Feed rows take the admin check from pro_Admin in the entry info, not from the
				// bean.
				if (userId.equals(itemId) || pro_Admin == 1) {
					this.holder.delete_own.setVisibility(View.VISIBLE);
					this.holder.delete_own.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("delete---", userId + "," + itemId);
							final String msg_id = mCommBean.getMsg_id();
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("确认删除吗？");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									presenter.deleteMessage(msg_id, mlists, mCommBean, "main",listsByShow,isshow);
									dialog.dismiss();
								}
							});
							builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface, int i) {
									dialogInterface.dismiss();
								}
							});
							builder.create().show();
						}
					});
				} else {
					this.holder.delete_own.setVisibility(View.GONE);
				}
			}

			List<String> praisePortraits;
			List<String> shownPortraits = new ArrayList<>();
			List<Integer> uidList;
			List<ReMark> comments;
			// Default handler for the blurred overlay, replaced below whenever the overlay is
			// shown.
			holder.wool_glass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
				}
			});
			if (mlists.get(position).getClass().equals(MtaskBean.class)) {
				MtaskBean taskBean = (MtaskBean) mlists.get(position);
				uidList = taskBean.getUidPraise();
				praisePortraits = taskBean.getImgPraise();
				uidPraise = taskBean.getUidPraise();
				comments = taskBean.getReMarkList();
				Log.e("listCslistCs", "" + comments.size());
				// The flag passed is isTask (false) on task rows and isMain (true) on feed rows.
				showComm.showNum(comments, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show,
						main_rl, holder.tv_more_content, holder.tv_show, sp, taskBean, presenter,
						position, holder.ll_show, isTask);
				// A new popup is made on each bind, with a listener holding this row's praises,
				// comments and uids.
				holder.taskSnsPopupWindow = new TaskSnsPopupWindow(lmap.get(position).getContext());
				holder.taskSnsPopupWindow.setmItemClickListener(new TaskPopupItemClickListener(praisePortraits, taskBean, comments, content, uidList));
				final TaskSnsPopupWindow tSnsPopupWindow = holder.taskSnsPopupWindow;
				holder.comm_imageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tSnsPopupWindow.showPopupWindow(v);
					}
				});
				Log.i("fuzzy---", "" + fuzzy);
				// fuzzy 0 hides the overlay: enter 0 then disables the portrait, otherwise the
				// portrait opens the poster's page in head mode. Any other fuzzy shows the
				// overlay: enter 0 makes it toast, otherwise it opens the page as well.
				if (fuzzy == 0) {
					holder.wool_glass.setVisibility(View.GONE);
					if (enter == 0) {
						holder.portrait.setEnabled(false);
					} else {
						holder.portrait.setEnabled(true);
						holder.portrait.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String Myself_uid = String.valueOf(taskBean.getUid());
								editor.putString("Myself_uid", Myself_uid);
								Log.e("sdcsvs", Myself_uid);
								editor.commit();
								Intent intent = new Intent(context, HomePageActivity.class);
								intent.putExtra("TYPE", "Myself");
								intent.putExtra("ifHead", "isHead");
								startActivity(intent);
							}
						});
					}
				} else {
					holder.wool_glass.setVisibility(View.VISIBLE);
					if (enter == 0) {
						holder.wool_glass.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						holder.wool_glass.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String Myself_uid = String.valueOf(taskBean.getUid());
								editor.putString("Myself_uid", Myself_uid);
								editor.commit();
								Intent intent = new Intent(context, HomePageActivity.class);
								intent.putExtra("TYPE", "Myself");
								intent.putExtra("ifHead", "isHead");
								startActivity(intent);
							}
						});
					}
				}
			} else {
				final CommBean mainCommBean = (CommBean) mlists.get(position);
				uidList = mainCommBean.getUidPraise();
				praisePortraits = mainCommBean.getImgPraise();
				uidPraise = mainCommBean.getUidPraise();
				comments = mainCommBean.getReMarkList();
				showComm.showNum(comments, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show,
						main_rl, holder.tv_more_content, holder.tv_show, sp, mainCommBean, presenter,
						position, holder.ll_show, isMain);
				playVideoUrl = mainCommBean.getMaterial();
				// Unlike the task popup, this popup also gets the row type.
				holder.snsPopupWindow = new SnsPopupWindow(map.get(position).getContext(), type);
				holder.snsPopupWindow.setmItemClickListener(
						new PopupItemClickListener(praisePortraits, mainCommBean, comments, playVideoUrl, content, uidList));
				final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
				holder.comm_imageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						snsPopupWindow.showPopupWindow(v);
					}
				});
				Log.i("fuzzy---", "" + fuzzy);
				// Same portrait and overlay rules as the task rows.
				if (fuzzy == 0) {
					holder.wool_glass.setVisibility(View.GONE);
					if (enter == 0) {
						holder.portrait.setEnabled(false);
					} else {
						holder.portrait.setEnabled(true);
						holder.portrait.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String Myself_uid = String.valueOf(mainCommBean.getUid());
								editor.putString("Myself_uid", Myself_uid);
								editor.commit();
								Intent intent = new Intent(context, HomePageActivity.class);
								intent.putExtra("TYPE", "Myself");
								intent.putExtra("ifHead", "isHead");
								startActivity(intent);
							}
						});
					}
				} else {
					holder.wool_glass.setVisibility(View.VISIBLE);
					if (enter == 0) {
						holder.wool_glass.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Toast.makeText(context, "被踩太多模糊了~", Toast.LENGTH_SHORT).show();
							}
						});
					} else {
						holder.wool_glass.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String Myself_uid = String.valueOf(mainCommBean.getUid());
								editor.putString("Myself_uid", Myself_uid);
								editor.commit();
								Intent intent = new Intent(context, HomePageActivity.class);
								intent.putExtra("TYPE", "Myself");
								intent.putExtra("ifHead", "isHead");
								startActivity(intent);
							}
						});
					}
				}
			}

			// With no likers the praise block is hidden. Above 11 likers the count row shows, for
			// example 12人. The grid holds at most 13 portraits, and above 7 its height is fixed to
			// two rows.
			if (praisePortraits.size() == 0) {
				holder.show_ll_praise.setVisibility(View.GONE);
			} else {
				holder.ll_comment_praise.setVisibility(View.VISIBLE);
				holder.show_ll_praise.setVisibility(View.VISIBLE);
				if (praisePortraits.size() > 11) {
					holder.ll_likes.setVisibility(View.VISIBLE);
					holder.likes_num.setText(praisePortraits.size() + "人");
				} else {
					holder.ll_likes.setVisibility(View.GONE);
				}
				holder.ll_likes.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						View popLikeView = LayoutInflater.from(HomePageActivity.this)
								.inflate(R.layout.popurlikes, null);
						GridView mGridView = (GridView) popLikeView.findViewById(R.id.mGrid);
						TextView close_likes = (TextView) popLikeView.findViewById(R.id.close_likes);
						popWnd = new PopupWindow(context);
						popWnd.setContentView(popLikeView);
						popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
						popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
						popWnd.setOutsideTouchable(true);
						popWnd.showAtLocation(main_rl, Gravity.CENTER, 0, 0);
						backgroundAlpha(0.5f);
						popWnd.setOnDismissListener(new poponDismissListener());
						// The likes popup lists every portrait, not only the first 13, and a tap
						// opens that liker's page.
						likesImageAdapter = new LikesGridViewAdapter(context, praisePortraits);
						mGridView.setAdapter(likesImageAdapter);
						mGridView.setOnItemClickListener(new ItemClickListener(uidList));
						close_likes.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								popWnd.dismiss();
							}
						});
					}
				});
				// The grid shows at most 13 portraits. With 20 likers, shownPortraits gets the first 13, and
				// the "people" count label from the check above shows 20.
				if (praisePortraits.size() > 13) {
					for (int d = 0; d < 13; d++) {
						shownPortraits.add(praisePortraits.get(d));
					}
					gridImageAdapter = new AlbumGridViewAdapter(context, shownPortraits);
				} else {
					gridImageAdapter = new AlbumGridViewAdapter(context, praisePortraits);
				}
				holder.gridView.setAdapter(gridImageAdapter);
				holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
				if (praisePortraits.size() > 7) {
					// limit the grid to the height of its first two rows
					ListAdapter listAdapter = holder.gridView.getAdapter();
					// Fixed height is 26 plus the measured heights of items 0 and 1, so items 60
					// tall give 146. measure(0, 0) measures each item with an unspecified size.
					int totalHeight = 26;
					for (int i = 0; i < 2; i++) {
						View listItem = listAdapter.getView(i, null, holder.gridView);
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
					params.height = totalHeight;
					holder.gridView.setLayoutParams(params);
				}
			}

			// The whole block hides only when both lists are empty, and the divider shows only
			// when both are non-empty.
			if (comments.size() == 0 && praisePortraits.size() == 0) {
				holder.ll_comment_praise.setVisibility(View.GONE);
			}
			if (comments.size() == 0 || praisePortraits.size() == 0) {
				holder.v_show_comm.setVisibility(View.GONE);
			} else {
				holder.v_show_comm.setVisibility(View.VISIBLE);
			}
			showImage.show(portrait, holder.portrait, false, true, 0);
			// In this binding holder.name, an ExpandTextView, shows the post text with links
			// formatted, and holder.content shows the poster's name.
			if (!TextUtils.isEmpty(content)) {
				holder.name.setText(UrlUtils.formatUrlString(content));
			} else {
				holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
			}
			holder.content.setText(name);
			// The relative time goes into this.holder, which getView set to this row's holder
			// before calling setData.
			loadTime(position, pub_time);
		}

		/**
		 * Plays a clip from the start. It releases the old player and prepares the new one
		 * synchronously, which blocks the calling thread until the source is ready. It then shows
		 * the row's animation and starts the tick timer. whereFrom true means object is a CommBean
		 * and false an MtaskBean, and the clip length comes from that bean's desc.
		 */
		public void playVoice(final String playUrl,
				final int position, final Object object, final boolean whereFrom) {
			try {
				// 先释放上一个播放器（播到结尾时没有释放）
				if (mPlayer != null) {
					mPlayer.release();
				}
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(playUrl);
				mPlayer.prepare();
				mPlayer.start();
				// Both views come from the maps that setData fills for voice rows.
				mAnimation = (ImageView) map_voice.get(position);
				tv_play = (ImageView) map_play.get(position);
				tv_play.setVisibility(View.GONE);
				mAnimation.setVisibility(View.VISIBLE);
				mAnimation.setImageResource(R.drawable.voice_fc_animation);
				animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
				animationDrawable.start();
				// Ticks once a second; arg1 carries the clip length (default 6)
				voiceTimer=new Timer();
				// Delay 0 and period 1000, so the first tick comes at once. With length 5 the
				// fifth tick, which stops playback, arrives about 4 seconds after the start. desc
				// is parsed again on the timer thread at every tick.
				voiceTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = PLAY_VOICE;
						if(whereFrom){
							CommBean mCommBean=(CommBean)object;
							if(TextUtils.isEmpty(mCommBean.getDesc())){
								message.arg1=6;
							}else{
								message.arg1=Integer.parseInt(mCommBean.getDesc());
							}							
						}else{
							MtaskBean mtaskBean=(MtaskBean)object;
							if(TextUtils.isEmpty(mtaskBean.getDesc())){
								message.arg1=6;
							}else{
								message.arg1=Integer.parseInt(mtaskBean.getDesc());
							}
						}
						handler.sendMessage(message);
					}
				}, 0, 1000);
			} catch (IOException e) {
				e.printStackTrace();	
			}
		}
		/**
		 * Turns a pub_time of the form yyyy-MM-dd HH:mm:ss into a relative label in
		 * holder.pub_time by comparing fields with the local clock. Seconds are ignored, and the
		 * string must hold both a date part and a time part. Within the same hour the label is the
		 * minute difference: published at minute 5 with the clock at minute 20 gives 15分钟前, and
		 * equal minutes give 刚刚.
		 */
		public void loadTime(int position,String pub_time){
			Calendar c = Calendar.getInstance();
			Log.i("Calendar",c.toString());
			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH)+1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			Log.i("time--",pub_time);
			String[] time_data=pub_time.split(" ");
			String left=time_data[0];
			String right=time_data[1];
			String[] time_left=left.split("-");
			String[] time_right=right.split(":");
			int compare_year=Integer.parseInt(time_left[0]);
			int compare_month=Integer.parseInt(time_left[1]);
			int compare_day=Integer.parseInt(time_left[2]);
			int compare_hour=Integer.parseInt(time_right[0]);
			int compare_minute=Integer.parseInt(time_right[1]);
			if(year==compare_year){
				if(month==compare_month){
					if(day==compare_day){
						if(hour==compare_hour){
							if(minute==compare_minute){
								holder.pub_time.setText("刚刚");
							}else{
								holder.pub_time.setText((minute-compare_minute)+"分钟前");
							}
						}else if(hour-compare_hour==1){
							// One hour apart: when the earlier minute is larger the label is in
							// minutes, so minute 50 against minute 20 gives 60 − 50 + 20 = 30分钟前;
							// otherwise 1小时前.
							if(compare_minute>minute){
								holder.pub_time.setText((60-compare_minute)+minute+"分钟前");
							}
							else{
								holder.pub_time.setText("1小时前");
							}
						}else{
							holder.pub_time.setText((hour-compare_hour)+"小时前");
						}		
					}else if(day-compare_day==1){
						// Previous day: a publication hour later than the current hour counts
						// across midnight, so hour 22 against hour 3 gives 24 − 19 = 5小时前;
						// otherwise 一天前.
						if(compare_hour>hour){
							holder.pub_time.setText((24-(compare_hour-hour))+"小时前");
						}else{
							holder.pub_time.setText("一天前");
						}
					}else{
						holder.pub_time.setText((day-compare_day)+"天前");
					}
				}else{
					// Another month of the same year counts each month as 30 days. Two months
					// apart with the day 5 later gives 65天前, with the day 5 earlier 55天前, and the
					// same day of the month gives 30天前.
					if(day>compare_day){
						holder.pub_time.setText((month-compare_month)*30+(day-compare_day)+"天前");
					}else if(day<compare_day){
						holder.pub_time.setText((month-compare_month)*30-(compare_day-day)+"天前");
					}else{
						holder.pub_time.setText("30天前");
					}
				}
			}else{
				// Another year: in the same month with a later publication day the label is 365
				// minus the day gap, so 5 days gives 360天前; otherwise it is the year difference.
				if(compare_month==month){
					if(compare_day>day){
						holder.pub_time.setText(365-(compare_day-day)+"天前");
					}else{
						holder.pub_time.setText((year-compare_year)+"年前");
					}
				}else{
					holder.pub_time.setText((year-compare_year)+"年前");
				}
			}
		}
		/**
		 * API levels above 11 use android.content.ClipboardManager, and older ones the
		 * android.text one; both store plain text.
		 */
		public void copyToClipboard(String content){
			ClipboardManager c;
			if (Build.VERSION.SDK_INT > 11) {
				c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				c.setText(content);
			}
			else {
				android.text.ClipboardManager c1 = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				c1.setText(content);
			}
		}
		/**
		 * Actions of the feed row popup by item position: 0 praise, 1 comment, 2 download, 3
		 * report. control 0 goes to the presenter here, and the task listener passes 1.
		 */
		private class PopupItemClickListener implements
				SnsPopupWindow.OnItemClickListener {
			private long mLasttime = 0;
			private List<String>lists;
			private CommBean mCircleItem;
			private List<ReMark> listCms;
			private String playUrl;
			private int control=0;
			private String content;
			private List<Integer>uidList;
			public PopupItemClickListener(List<String> lists2,CommBean cbn,
					List<ReMark> listCms2,String playUrl,String content,List<Integer> uidList){
				this.lists=lists2;
				this.mCircleItem=cbn;
				this.listCms=listCms2;
				this.playUrl=playUrl;
				this.content=content;
				this.uidList=uidList;
			}
			@Override
			public void onItemClick(ActionItem actionitem, int position) {
				switch (position) {
				case 0: // 赞
					// A second praise within 700 ms of the last accepted one is ignored, so a tap
					// 500 ms later does nothing and one 800 ms later goes through. The timestamp
					// belongs to this listener, and a new listener is made on every bind.
					if (System.currentTimeMillis() - mLasttime < 700) {
						return;
					}
					mLasttime = System.currentTimeMillis();
					presenter.addFavort(lists, mCircleItem,sp,control,uidList);
					break;
				case 1: // 评论
					int send_red=sp.getInt("red_send", 0);
					if(send_red==0){
						Toast.makeText(context, "亲，请先发红包才能评论哦~", Toast.LENGTH_SHORT).show();
					}else{
						CommentConfig config = new CommentConfig();
						config.c_portrait=sp.getString("portrait", "");
						config.c_name=sp.getString("userName", "");
						config.c_lists=this.listCms;
						config.setC_circleItem(this.mCircleItem);
						config.todo=0;
						config.type="public";
						presenter.showEditTextBody(config);
						editText.setText("");
					}
					break;
				case 2://下载
					// Voice and video rows download playUrl as one file. Other rows copy the text
					// to the clipboard and download each image on its own thread, passing each
					// saved file to the media scanner.
					imgList=mCircleItem.getImage_picture();
					final int type=mCircleItem.getType();
					if(type==TYPE_VOICE||type==TYPE_VIDEO){
						progressDlg.show();
						if(playUrl!=null){ new Thread() {	
							@Override
							public void run() {
								super.run();
								Log.e("playUrldd", playUrl);
								DownloadUtils down=new DownloadUtils();
								File file=down.downloadProgress(playUrl,progressDlg,context);
								Intent intent=new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
								Uri uri=Uri.fromFile(file);
								intent.setData(uri);
								context.sendBroadcast(intent);	
							}
						}.start();	
						}
					}else{
						copyToClipboard(mCircleItem.getContent());
						progressDlg.show();
						if(imgList.size()==0){
							Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
						}else{
							for(int i=0;i<imgList.size();i++){
								final String mUrl=imgList.get(i);
								new Thread() {	
									@Override
									public void run() {
										super.run();
										DownloadUtils downPic=new DownloadUtils();
										File file=downPic.downloadProgress(mUrl,progressDlg,context);
										Intent intent=new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
										Uri uri=Uri.fromFile(file);
										intent.setData(uri);
										context.sendBroadcast(intent);	
									}
								}.start();	
							}
						}
					}
					break;
				case 3://举报
					presenter.addPress(mCircleItem, sp,control);
					break; 
				default:
					break;
				}
			}
			private List<String>imgList;
			private File file;
		}
		/**
		 * 任务评论、赞
		 */
		private class TaskPopupItemClickListener implements
				TaskSnsPopupWindow.OnItemClickListener {
			private long mLasttime = 0;
			private List<String>list;
			private MtaskBean mtaskBean;
			private List<ReMark> reMarkList;
			private String content;
			private int control=1;
			private List<Integer>uidList;
			public TaskPopupItemClickListener(List<String> list2, MtaskBean mtaskBean2,
					List<ReMark> reMarkList2,String content,List<Integer> uidList) {
				this.list=list2;
				this.mtaskBean=mtaskBean2;
				this.reMarkList=reMarkList2;
				this.content=content;
				this.uidList=uidList;
			}
			@Override
			public void onItemClick(ActionItem actionitem, int position) {
				switch (position) {
				case 0: // 赞
					if (System.currentTimeMillis() - mLasttime < 700) {
						return;
					}
					mLasttime = System.currentTimeMillis();
					presenter.addFavort(list, mtaskBean, sp,control,uidList);
					break;
				case 1: // 评论
					int send_red=sp.getInt("red_send", 0);
					if(send_red==0){
						Toast.makeText(context, "亲，请先发红包才能评论哦~", Toast.LENGTH_SHORT).show();
					}else{
						CommentConfig config = new CommentConfig();
						config.c_portrait=sp.getString("portrait", "");
						config.c_name=sp.getString("userName", "");
						config.c_lists=this.reMarkList;
						config.setM_circleItem(this.mtaskBean);
						config.todo=1;
						config.type="public";
						presenter.showEditTextBody(config);
						editText.setText("");
					}
					break;
				case 2: // 举报
					presenter.addPress(mtaskBean, sp,control);
					break;
				default:
					break;
				}
			}
		}
    }
}
