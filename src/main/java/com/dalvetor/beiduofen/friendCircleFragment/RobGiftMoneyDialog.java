/*
 * Shows the message of a received red packet and lets the user grab it. Tapping the packet posts
 * the user's id, name and portrait, together with the packet's message id, to the server. On any
 * parsed reply, the packet image is swapped for its opened form, a sound plays, a toast is shown,
 * and the dialog closes 200 ms later through the handler. On success the grabbed amount is also
 * added as a new entry at the head of the red-packet log list on the post bean passed in by the
 * caller, and the presenter refreshes its adapter.
 */
package com.dalvetor.beiduofen.friendCircleFragment;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.MtaskBean;
import com.dalvetor.beiduofen.bean.RedLogs;
import com.dalvetor.beiduofen.community.mvp.presenter.CirclePresenter;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RobGiftMoneyDialog extends Dialog implements View.OnClickListener{
    private ImageView robGift;
    private ImageView robGift2;
    private RelativeLayout close;
    private Context context;
    private TextView text;
    private TextView text2;
    private TextView text3;
    /**
     * Post bean passed in by the caller. isChange decides whether it is read as a CommBean or an
     * MtaskBean.
     */
    private Object object;
    private List<RedLogs> redLogsList;
    private MtaskBean mtaskBean;
    private CommBean commBean;
    private boolean isChange=false;
    private RedLogs redLogs;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that creates
     * the dialog. Message 1 dismisses the dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                RobGiftMoneyDialog.this.dismiss();
            }
            super.handleMessage(msg);
        }
    };

    // 提示音播完即释放
    private MediaPlayer.OnCompletionListener release = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            mp.release();
        }
    };

    private String msg_id;
    private String content;
    private CirclePresenter circlePresenter;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;


    /**
     * Stores the packet's message id, its text, the post bean and the presenter. The window gets a
     * transparent background and is centered.
     */
    public RobGiftMoneyDialog(Context context,String msg_id,String content,
                              Object object,CirclePresenter circlePresenter,boolean isChange) {
        super(context);
        this.context=context;
        this.msg_id=msg_id;
        this.content=content;
        this.object=object;
        this.circlePresenter=circlePresenter;
        this.isChange=isChange;
        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        sp=PreferenceManager.getDefaultSharedPreferences(context);
        editor=sp.edit();


    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rob_gift_money);

        text= (TextView) findViewById(R.id.edit);
        text2= (TextView) findViewById(R.id.edit2);
        robGift= (ImageView) findViewById(R.id.rob_gift);
        robGift2= (ImageView) findViewById(R.id.rob_gift2);
        close= (RelativeLayout) findViewById(R.id.close);
        text3= (TextView) findViewById(R.id.edit3);
        // Only the closed packet and the close area get listeners. robGift2 is shown after a reply
        // but takes no clicks.
        robGift.setOnClickListener(this);
        close.setOnClickListener(this);
        // Text longer than five characters is split across two views: an eight-character message
        // shows its first five on text and its last three on text2. Shorter text goes on text3
        // alone.
        if(content.length()>5){
            text.setText(content.substring(0,5));
            text2.setText(content.substring(5,content.length()));
            text3.setVisibility(View.GONE);
        }else{
            text.setVisibility(View.GONE);
            text2.setVisibility(View.GONE);
            text3.setVisibility(View.VISIBLE);
            text3.setText(content);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.close:
                dismiss();
                break;
            case R.id.rob_gift:
                robGiftMoney();
                break;

        }
    }
    public void robGiftMoney() {
        String url = "https://api.app.example/api/get/red/pack/";
        RequestParams params = new RequestParams();

        params.put("uid", sp.getString("userId", ""));
        params.put("name",sp.getString("userName", ""));
        params.put("portrait",sp.getString("portrait", ""));


        params.put("msg_id",msg_id);
        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("rob_statusCode----------" + statusCode);
                String data = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    Log.i("status------", object.getInt("status") + "");
                    // A status of 200 carries money, the amount grabbed. Other statuses carry msg,
                    // which is shown as the toast instead.
                    if (object.getInt("status") == 200) {
                      String  money=object.getString("money");
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                       MediaPlayer mediaPlayer= MediaPlayer.create(RobGiftMoneyDialog.this.getContext(), R.raw.redrain);

                        mediaPlayer.setOnCompletionListener(release);
                        mediaPlayer.start();
                        Toast.makeText(context, "成功抢到" + money +"元，已存于你的钱包", Toast.LENGTH_SHORT).show();

                         // Adds the grab to the post's log list in memory.
                         refreshRedLogs(money);

                    }else{
                        String msg=object.getString("msg");
                        MediaPlayer mediaPlayer=MediaPlayer.create(RobGiftMoneyDialog.this.getContext(), R.raw.red_nomoney);
                        mediaPlayer.setOnCompletionListener(release);
                        mediaPlayer.start();
                        robGift2.setVisibility(View.VISIBLE);
                        robGift.setVisibility(View.GONE);
                        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                    }
                    // Both branches close the dialog 200 ms later. A JSONException skips this step
                    // and leaves the dialog open.
                    RobGiftMoneyDialog.this.handler.sendEmptyMessageDelayed(1,200);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }



            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A network failure only prints the trace; the dialog stays open and the packet
                // can still be tapped.
                error.printStackTrace();
            }
        });

    }
  /**
   * object must be a CommBean when isChange is true and an MtaskBean otherwise, or the cast fails.
   * The entry is inserted at index 0, so the newest grab comes first. The list is then set back on
   * the bean before the presenter refreshes its adapter.
   */
  public void refreshRedLogs(String money){
        if(isChange){
            commBean=(CommBean)object;
            redLogsList =commBean.getRedLogsList();
            redLogs=new RedLogs();
            redLogs.setCurrency("元");
            redLogs.setName(sp.getString("userName", ""));
            redLogs.setDesc("抢到了");
            redLogs.setPrice(money);
            redLogsList.add(0,redLogs);
            commBean.setRedLogsList(redLogsList);
            circlePresenter.upDateAdapter();
        }else{
            mtaskBean=(MtaskBean)object;
            redLogsList =mtaskBean.getRedLogsLists();
            redLogs=new RedLogs();
            redLogs.setCurrency("元");
            redLogs.setName(sp.getString("userName", ""));
            redLogs.setDesc("抢到了");
            redLogs.setPrice(money);
            redLogsList.add(0,redLogs);
            mtaskBean.setRedLogsLists(redLogsList);
            circlePresenter.upDateAdapter();
        }

  }

}
