package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.beiduofen.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.beiduofen.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.CommentConfig;
import com.dalvetor.beiduofen.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.mvp.presenter.CirclePresenter;
import com.dalvetor.beiduofen.community.mvp.presenter.ShowComments;
import com.dalvetor.beiduofen.community.widgets.HelpPopWindow;
import com.dalvetor.beiduofen.community.widgets.TaskGudiePopWindow;
import com.dalvetor.beiduofen.forwardVideo.RefreshLayout;
import com.dalvetor.beiduofen.friendCircleFragment.GiftMoneyDialog;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.analytics.MobclickAgent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View {
    public static final int CUTTENT_TIME = 0;
    private static final String TAG = "VideoPlayerActivity";
    private static final int TASK_GUID = 0X2766;
    private static final int GO_LOAD = 1006;
    private static final int REQ_DELAY_MILLS = 3000;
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
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {


            switch (msg.what) {
                case 0x1:
                    rl_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };
    private static RelativeLayout rl_loading;
    private LinearLayout ll_add;
    private MyCommListView listView;
    private CommentConfig mCommentConfig;
    private RelativeLayout edittextbody;
    private Button sendIv;
    private List<CommBean> OtherList = new ArrayList<>();
    public Handler handle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 13:
                    init();
                    break;
                case 0X3:
                    mlists.clear();
                    System.out.println("这个的true：" + isshow);
                    mlists = getData(Url, isshow);
                    listView.setAdapter(adapter);
                    break;
                case 1001:
                    HelpPopWindow popWindow = new HelpPopWindow(HomePageActivity.this, main_rl);
                    popWindow.LoadUrl("https://h5.example" + sp.getString("introduce", ""));
                    Log.e("introduce", sp.getString("introduce", ""));
                    break;

                case 0X0:
                    try {

                        if (temp > 1) {
                            temp--;
                            tv_waittimer.setText(temp + "");
                            tv_countdowntime.setText(temp + "");
                        } else {
                            if (isshow) {
                                isshow = false;
                            } else {
                                isshow = true;
                            }
                            mlists = hashMap.get(isshow);
                            adapter.notifyDataSetChanged();
                            if (isPuse == false) {
                                if (isshow) {
                                    fllowerAnimation.startAnimation();
                                    mediaPlayer1 = MediaPlayer.create(getBaseContext(), R.raw.repeatred1);
                                    mediaPlayer1.start();
                                    temp = Integer.parseInt(last);
                                } else {
                                    fllowerAnimation.clearAnimation();
                                    temp = interval;
                                }

                                temp--;
                                showView(isshow);
                            } else {
                                if (isshow) {
                                    temp = Integer.parseInt(last);
                                } else {
                                    temp = interval;
                                }
                                temp--;

                                showView(isshow);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    System.out.println("页面是否展示:" + isshow);

                    break;
                case TASK_GUID:
                    mm_progressDlg.cancel();

                    // 调用引导弹框
                    new TaskGudiePopWindow(HomePageActivity.this, main_rl);
                    break;
                case GO_LOAD:
                    mm_progressDlg.cancel();

                    Toast.makeText(HomePageActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    break;


            }
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case "android.fc.back": {
                    if (gift != null) {
                        gift.dismiss();
                    }
                    Message msg = new Message();
                    msg.what = 1;
                    mHandler.sendMessage(msg);
                    if (!isCommit) {
                        if (isshow) {
                            Toast.makeText(getBaseContext(), "红包发送成功", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getBaseContext(), "红包发送成功，红包雨来的时候就可以抢了", Toast.LENGTH_SHORT).show();
                        }
                    }
                    mlists.clear();
                    mlists = getData(Url, isshow);
                    adapter.notifyDataSetChanged();
                    break;
                }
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
                case "android.wx.pay":
                    if (!sp.getString("wx_pay_type", "").equals("5")
                            && !sp.getString("wx_pay_type", "").equals("6")) {
                        break;
                    }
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
                    hindLogin();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (online == 1) {
            mVideoView.stopPlayback();
        }
        unregisterReceiver(broadcastReceiver);
        System.gc();


    }

    private CommAdapter adapter;

    @Override
    protected void onStop() {
        if (isPause == false && mPlayer != null) {
            isToPause();
            isPause = true;
            isOther = false;
        }
        isPuse = true;
        super.onStop();

    }

    private boolean isPuse = false;

    @Override
    protected void onResume() {
        isPuse = false;

        isFresh = false;
        MobclickAgent.onResume(this);
        super.onResume();
        if (online == 1) {
            if (mVideoView != null) {
                mVideoView.start();

            }
        }
    }

    private boolean isFirstIn = false;
    private MediaPlayer mPlayer = null;

    private View mBufferingIndicator;
    private ImageView tv_play;
    private boolean isPlay = false;
    private boolean isPause = false;
    private boolean isOther = true;
    private boolean isFresh = false;
    private boolean mIsLiveStream = false;
    private Toast mToast = null;
    private RelativeLayout main_rl;

    private PLMediaPlayer.OnCompletionListener mOnCompletionListener = new PLMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(PLMediaPlayer plMediaPlayer) {
            showToastTips("直播结束 !");
        }
    };

    private int mRotation = 0;
    private boolean isLoop = true;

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
    private MediaController mMediaController;


    private CirclePresenter presenter;
    private ShowComments showComm;
    private Context context;
    private Message msg;
    private String tempPhotoPath;
    private RelativeLayout rl_beaginRed;
    private boolean isshow;
    private ImageView picture;
    private String introduce;
    private String content;
    private long temp;
    private int show;
    private int edit;
    private String state;//返回红包的状态
    private int live;
    private int online;
    private EditText editText;
    private ImageView logo;
    private TextView tv_name;
    private int pro_Admin;
    private TextView tv_redamount;
    private AnimationDrawable animationDrawable;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private String ifHead;
    private Timer timer2;
    private String Url;
    private ImageView mAnimation;
    private ImageView iv_right_top1, iv_right_top2;
    private ImageView im_video, im_picture, im_voice, im_live;
    private FllowerAnimation fllowerAnimation;
    private String task_msg_id;
    private ProgressDialog mm_progressDlg;
    private AlertDialog dig;
    private View popView;
    private PopupWindow popWnd;
    private ImageView im_mission;
    private RefreshLayout swipeRefreshLayout;
    private RelativeLayout ll_red;
    private ImageView im_red;
    private String myOwn;
    private RelativeLayout comm_back;
    private String start;
    private String end;
    private MediaPlayer mediaPlayer1;
    private TextView tv_waittimer;
    private TextView tv_countdowntime;
    private RelativeLayout rl_waitRed;
    private int interval;
    private int TIME2;
    private String own_stream;
    private String rtmp;
    private String prefix;
    private String replace;
    private String suffix;
    private String order = "";
    List mylist = new ArrayList();
    private String pubtime;
    private String title;
    private String last;
    private String next;
    private ImageView colse_image;
    private TextView text_main;
    private ImageView close_live;
    private RelativeLayout player_layout;
    private RelativeLayout real_main;
    private boolean isFromTask = false;
    private GiftMoneyDialog gift;
    private String MY_AD_PUBLISHER_ID = "ca-app-pub-0000000000000000/0000000000";
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private List<String> acceptList = new ArrayList<>();
    private AspectLayout mAspectLayout;

    private int number = 0;
    HashMap<Boolean, List> hashMap = new HashMap<>();
    private boolean isCommit = false;


}
