package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.dalvetor.beiduofen.LiveVideo.SWCodecCameraStreamingActivity;
import com.dalvetor.beiduofen.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.TextActivity;
import com.dalvetor.beiduofen.bean.CommentConfig;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.utils.CommonUtils;
import com.dalvetor.beiduofen.community.widgets.HelpPopWindow;
import com.dalvetor.beiduofen.friendCircleFragment.GiftMoneyDialog;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoPicker;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import org.apache.http.Header;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View {
    private static RelativeLayout rl_loading;

    private RelativeLayout comm_back;
    private RelativeLayout main_rl;
    private ImageView colse_image, im_picture, im_live, im_mission, im_red, im_video, im_voice;
    private SharedPreferences sp;
    private CommAdapter adapter;
    private PopupWindow popWnd;
    private View popView;
    private SharedPreferences.Editor editor;
    private ImageView iv_right_top1, iv_right_top2;

    private ImageView tv_play;
    private String introduce;
    private EditText editText;
    private PLVideoTextureView mVideoView;
    private String own_stream;
    private Message msg;
    private int online;
    private String myOwn;
    private String ifHead;
    private GiftMoneyDialog gift;
    private RelativeLayout edittextbody;//底部纯输入布局
    private Timer timer2;
    private int TIME2;
    private Context context;
    private int live;
    private boolean isFromTask = false;
    private int show;
    private ImageView picture;
    ArrayList<String> selectedPhotos = new ArrayList<>();
    private List<String> acceptList = new ArrayList<>();
    private AnimationDrawable animationDrawable;
    private ImageView mAnimation;
    private MediaPlayer mPlayer = null;
    private boolean isLoop = true;
    private String start;
    private boolean isCommit = false;
    /**
     * Static handler created with the no-argument constructor, so it binds to the looper of the
     * thread that first loads this class. Message 1 hides the loading overlay; rl_loading must
     * already be assigned or this throws.
     */
    public static Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 1:
                    rl_loading.setVisibility(View.GONE);
                    break;
            }
        }
    };

    /**
     * Touches the view directly, so call it only on the UI thread and only after rl_loading is
     * set.
     */
    public static void showLogin() {
        rl_loading.setVisibility(View.VISIBLE);
    }

    /**
     * Unlike showLogin, this can be called from any thread, because hiding is posted as message 1
     * to mHandler.
     */
    public static void hindLogin() {
        Message message = Message.obtain();
        message.what = 1;
        mHandler.sendMessage(message);
    }

    @Override
    public void onClick(View v) {
        // Read once per click; 0 means no red packet has been sent, which blocks picture, video,
        // voice, mission and live posting below.
        int red_send = sp.getInt("red_send", 0);
        switch (v.getId()) {
            case R.id.close_popur:


                popWnd.dismiss();
                break;
            case R.id.comm_back:
                // online == 1 means a stream is playing in mVideoView, so it is stopped before
                // leaving.
                if (online == 1) {
                    mVideoView.stopPlayback();
                }
                onBackPressed();
                finish();


                break;
            case R.id.iv_right_top1:

                HelpPopWindow popWindow2 = new HelpPopWindow(this, main_rl);

                System.out.println("说明：" + introduce);
                popWindow2.LoadUrl("https://h5.service.example" + (introduce));
                break;
            case R.id.iv_right_top2:
                Log.i("onclick", "onclick");
                // The tag must be a non-null String or the cast or contains() fails. "task" is
                // tested first, so a tag containing both words takes the task path.
                String tag = (String) iv_right_top2.getTag();
                if (tag.contains("task")) {
                    // Only this path sets isCommit. Once true, the media buttons below skip both
                    // the acceptList check and the red_send check.
                    isCommit = true;
                    showPopurWindow(isCommit);
                    im_mission.setVisibility(View.GONE);
                    im_live.setVisibility(View.GONE);
                } else if (tag.contains("get")) {

                    showPopurWindow(isCommit);
                }
                break;
            case R.id.picture:
                if ("isHead".equals(ifHead) || !TextUtils.isEmpty(myOwn)) {
                    if (sp.getInt("edit", 0) == 1) {
                        doPickPhotoAction();
                    } else {
                        Toast.makeText(getBaseContext(), "您没有权限", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_picture:
                // acceptList codes and commitType values are not the same scheme. Picture is
                // "1"/"1", video "3"/"3", voice "2"/"4", red packet "4"/"2" and mission "5"/"5".
                // Live writes "6" with no acceptList check.
                if (acceptList.contains("1")) {
//                    图文的类型为1
                    if (red_send == 0) {
                        Toast.makeText(context, "亲，请先发红包才能发送内容哦~", Toast.LENGTH_SHORT).show();
                    } else {

                        // Both branches leave commitType as "1" once committed; the remove only
                        // matters if the key already exists.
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
                        // At most 9 photos; the previous selectedPhotos are passed in as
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
                        editor.commit();
                        // These two edits come after commit() in this branch, so they stay pending
                        // until a later commit on the same editor.
                        editor.remove("isCommit");
                        editor.putBoolean("isCommit", false);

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


                        Intent i3 = new Intent(this, TextActivity.class);
                        startActivity(i3);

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


                        Intent i3 = new Intent(this, TextActivity.class);
                        startActivity(i3);
                        popWnd.dismiss();
                    } else {
                        Toast.makeText(this, "这里不能发语音哦~", Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.im_red:
                // The red packet is the one content type not gated by red_send, so it is how a
                // user can get past the red_send check on the other buttons.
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
                        Intent intent1 = new Intent(this, TextActivity.class);
                        startActivity(intent1);
                        popWnd.dismiss();
                    }
                } else {
                    Toast.makeText(this, "这里不能发任务哦~！", Toast.LENGTH_SHORT).show();
                }
                break;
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
                    // commitType "6" is committed before the online and live checks, so it stays
                    // stored even when the stream is refused.
                    editor.commit();
                    // Only one live stream at a time: online == 1 means someone is already live.
                    // live == 1 is the user's permission to stream.
                    if (online == 1) {
                        Toast.makeText(this, "当前有人在直播，请稍等！", Toast.LENGTH_SHORT).show();
                    } else {
                        if (live == 1) {
                            Intent intent2 = new Intent(this, SWCodecCameraStreamingActivity.class);
                            startStreamingActivity(intent2);
                        } else {
                            Toast.makeText(this, "请联系客服申请直播权限。", Toast.LENGTH_SHORT).show();
                        }

                    }
                    popWnd.dismiss();
                }

                break;
            case R.id.im_Ad:
                // Posts an item of type 7 with every content field empty. msg_id is filled from
                // task_msg_id only when isFromTask is set.
                String AdUrl = "/save/messages/";
                RequestParams ADparams = new RequestParams();
                ADparams.put("uid", sp.getString("userId", ""));
                ADparams.put("name", sp.getString("userName", ""));
                ADparams.put("portrait", sp.getString("portrait", ""));
                ADparams.put("type", 7);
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
                            // Only status 200 sends message 3; any other status, bad JSON or
                            // network failure is dropped without feedback.
                            if (status == 200) {
                                System.out.println("efgdf");
                                handle.sendEmptyMessage(3);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                    }
                });
                // The popup closes at once and does not wait for the request to finish.
                popWnd.dismiss();
                break;

        }

    }

    //直播入口
    private void startStreamingActivity(final Intent intent) {
        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();
        sslFactory.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
        String url = "https://api.service.example/api/community/live/";
        RequestParams params = new RequestParams();
        // uid comes from the default preferences, while entry_id comes from sp.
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
                        showToast(msg);

                        // The server's "info" value is passed as a string for the streaming screen
                        // to parse. If "info" is absent, getString throws, and the activity is not
                        // started.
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
     * Posts to the UI thread so it can be called from any thread.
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
     * Each call inflates a new layout and PopupWindow and rebinds the im_* fields. onClick's
     * visibility changes therefore apply to the popup currently shown. isCommint picks the layout
     * that is used when the user is committing a task.
     */
    public void showPopurWindow(boolean isCommint) {

        Log.d("acceptList", acceptList.toString());

        if (isCommint) {
            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout_iscommit, null);
        } else {


            popView = LayoutInflater.from(this).inflate(R.layout.popuplayout, null);
        }

        colse_image = (ImageView) popView.findViewById(R.id.close_popur);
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
        // A background drawable is set so that outside touches dismiss the popup.
        popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
        popWnd.setOutsideTouchable(true);
        // Dims the screen to 0.5 while the popup shows; poponDismissListener restores 1.
        backgroundAlpha(0.5f);
        popWnd.setOnDismissListener(new poponDismissListener());
        popWnd.showAtLocation(main_rl, Gravity.CENTER, 0, 0);
        // Stores the commit state so other screens see that this round came from the task popup.
        // The media buttons later reset it to false.
        if (isCommint) {

            editor.putBoolean("isCommit", true);
            editor.commit();
        }
        colse_image.setOnClickListener(this);
        im_picture.setOnClickListener(this);
        im_live.setOnClickListener(this);
        im_mission.setOnClickListener(this);
        im_red.setOnClickListener(this);
        im_video.setOnClickListener(this);
        im_voice.setOnClickListener(this);
    }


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
     * Showing the input clears old text and raises the keyboard. GONE hides the keyboard, and
     * INVISIBLE leaves the keyboard as it is. mCommentConfig is replaced on every call, including
     * hides.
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
     */
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {

            backgroundAlpha(1f);
        }

    }

    private CommentConfig mCommentConfig;


    /**
     * Stops and releases the player, so mPlayer cannot be reused after this call. mPlayer, timer2
     * and animationDrawable must be non-null, so this is only valid while playback is running.
     * TIME2 restarts from 0 next time.
     */
    public void isToPause() {


        mPlayer.stop();
        mPlayer.release();


        timer2.cancel();
        TIME2 = 0;

        animationDrawable.stop();
        mAnimation.setVisibility(View.GONE);
        tv_play.setVisibility(View.VISIBLE);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        boolean result = false;


        // Back is handled here and never reaches super, so onBackPressed is not called. isLoop is
        // cleared before finishing, and the method returns false even though the key was handled.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            isLoop = false;
            finish();

        } else {

            result = super.onKeyDown(keyCode, event);

        }


        return result;


    }
}
