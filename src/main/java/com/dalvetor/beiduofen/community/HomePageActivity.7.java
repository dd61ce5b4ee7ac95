package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.beiduofen.community.adapter.LikesGridViewAdapter;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.widgets.ExpandTextView;
import com.dalvetor.beiduofen.community.widgets.SnsPopupWindow;
import com.dalvetor.beiduofen.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.beiduofen.view.RotateTextView;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;

public class HomePageActivity extends Activity implements CircleContract.View,View.OnClickListener{
    private Message msg;
    private List mlists = new ArrayList();
    private Context context;
    private String content;
    private ImageView tv_play;
    private AnimationDrawable animationDrawable;
    private Timer timer2;
    private int TIME2;
    private ImageView mAnimation;
    private boolean isPlay = false;
    private boolean isPause = false;//判断音频是否暂停过
    private boolean isOther = true;//看其他音频是否可以播放
    private int show;
    private ProgressDialog mm_progressDlg;
    /**
     * 设置手机背景的方法
     */
    public void backgroundAlpha(float bgAlpha) {
        // Window alpha is expected between 0.0 (transparent) and 1.0 (opaque).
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
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive results to the nearest pixel. At density
        // 3.0, 10.2dp gives 30.6 + 0.5 = 31.1, which becomes 31px. Negative inputs truncate toward
        // zero instead.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px转成dip
     * @param context
     * @param pxValue
     * @return
     */
    public int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Same rounding in reverse: at density 3.0, 31px gives 10.33 + 0.5, which becomes 10dp.
        return (int) (pxValue / scale + 0.5f);
    }

    //弹窗消失的监听
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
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
     */
    class CommAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater layoutInflater;


        private static final int TYPE_Picture = 1;
        private static final int TYPE_VOICE = 2;
        private static final int TYPE_VIDEO = 3;
        private static final int TYPE_RED = 4;
        private static final int TYPE_TASK = 5;
        private static final int TYPE_AD = 7;
        private static final int FAIL = 200;//失败
        private static final int PLAY_VOICE = 112;//倒计时

        ImageView ad_Image;
        TextView tv_red_desc, tv_task_desc;
        int uid, enter, admin, fuzzy, type, task, t_r_count, comment_count, praise_count, status;
        String image, red_desc, r_amount, name, imageurl, portrait, msg_id, pub_time, content;
        List<Integer> uidPraise;
        boolean isMain = true;
        boolean isTask = false;
        private VideoViewHolder holder;
        View view;
        ImageView iv_task;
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

        @Override
        public int getCount() {

            // getCount, getItem and getView all read the outer mlists, so changes to that list
            // must be followed by notifyDataSetChanged.
            return mlists.size();
        }

        @Override
        public Object getItem(int i) {
            return mlists.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Ids are positions, so they are not stable when mlists changes.
            return i;
        }

        private HashMap<Integer, View> map = new HashMap<>();
        private HashMap<Integer, View> map_voice = new HashMap<>();
        private HashMap<Integer, View> map_play = new HashMap();
        /**
         * Keyed by Boolean, so this map holds at most two entries.
         */
        private HashMap<Boolean, Integer> map_position = new HashMap<>();
        String voiceUrl;
        String videoUrl;

        @Override
        public View getView(int position, View convertView, ViewGroup viewGroup) {
            holder = null;
            Log.i("position", position + "");
            System.out.println("循环:" + mlists.size());
            View convertView1;
            // each row view is inflated once per position and kept, instead of recycling convertView
            if (lmap.get(position) == null) {
                convertView1 = layoutInflater.inflate(R.layout.listview_community, null);
                holder = new VideoViewHolder();
                holder.portrait = (ImageView) convertView1.findViewById(R.id.portrait);
                holder.wool_glass = (ImageView) convertView1.findViewById(R.id.wool_glass);
                holder.name = (ExpandTextView) convertView1.findViewById(R.id.name);
                holder.content = (TextView) convertView1.findViewById(R.id.content);
                holder.pub_time = (TextView) convertView1.findViewById(R.id.pub_time);
                holder.comm_imageButton = (ImageButton) convertView1.findViewById(R.id.comm_imageButton);
                holder.ll_comment_praise = (LinearLayout) convertView1.findViewById(R.id.ll_conmment_praise);
                holder.comment_content = (LinearLayout) convertView1.findViewById(R.id.comment_content);
                holder.btn_goTask = (Button) convertView1.findViewById(R.id.btn_goTask);
                holder.gridView = (GridView) convertView1.findViewById(R.id.myGrid);
                holder.red_record = (TextView) convertView1.findViewById(R.id.red_record);
                holder.task_record = (TextView) convertView1.findViewById(R.id.task_record);
                holder.display_type = (LinearLayout) convertView1.findViewById(R.id.display_type);
                holder.display_Ad = (LinearLayout) convertView1.findViewById(R.id.display_Ad);
                holder.tv_more_content = (LinearLayout) convertView1.findViewById(R.id.tv_more_content);
                holder.ll_show = (LinearLayout) convertView1.findViewById(R.id.ll_show);
                holder.tv_show = (TextView) convertView1.findViewById(R.id.tv_show);
                holder.show_ll_praise = (LinearLayout) convertView1.findViewById(R.id.show_ll_praise);
                holder.show_ll_comments = (LinearLayout) convertView1.findViewById(R.id.show_ll_comments);
                holder.iv_via = (ImageView) convertView1.findViewById(R.id.iv_via);
                holder.iv_top2 = (ImageView) convertView1.findViewById(R.id.iv_top2);
                holder.iv_top1 = (ImageView) convertView1.findViewById(R.id.iv_top1);
                holder.tv_income = (RotateTextView) convertView1.findViewById(R.id.tv_income);
                holder.tv_income.setDegrees(10);
                holder.likes_num = (TextView) convertView1.findViewById(R.id.likes_num);
                holder.comment_show = (LinearLayout) convertView1.findViewById(R.id.comment_show);
                holder.ll_likes = (LinearLayout) convertView1.findViewById(R.id.ll_likes);
                holder.delete_own = (TextView) convertView1.findViewById(R.id.delete_own);
                holder.v_show_comm = convertView1.findViewById(R.id.v_show_comm);
                holder.ll_red_logs = (LinearLayout) convertView1.findViewById(R.id.ll_red_logs);
                holder.ll_task_record = (LinearLayout) convertView1.findViewById(R.id.ll_task_record);
                convertView1.setTag(holder);
                map.put(position, convertView1);
                lmap.put(position, convertView1);
            } else {
                View view = lmap.get(position);
                convertView1 = map.get(position);
                holder = (VideoViewHolder) convertView1.getTag();
            }
            setData(holder, position);
            return convertView1;
        }

        HashMap<Integer, View> lmap = new HashMap<>();

        /**
         * The no-argument Handler binds to the Looper of the thread that creates the adapter. The
         * adapter must be built on the UI thread, because the cases below touch views and show a
         * Toast.
         */
        private Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case PLAY_VOICE:
                        // Each PLAY_VOICE message counts one tick, and msg.arg1 carries the clip
                        // length in the same units. With arg1 = 5, the fifth message stops
                        // playback. Only exact equality stops it, and TIME2 is at least 1 here, so
                        // an arg1 of 0 or less never matches and the timer is not cancelled by
                        // this branch.
                        TIME2++;
                        String mins222 = TIME2 + "";
                        Log.i("mins222---", "" + mins222);
                        int duration = msg.arg1;
                        String voiceDuration = duration + "";
                        if (mins222.equals(voiceDuration)) {
                            timer2.cancel();
                            // Resets the counter and the three play flags together so that the
                            // next clip starts from a clean state.
                            TIME2 = 0;
                            // mAnimation's drawable must be an AnimationDrawable, or this cast
                            // throws.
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
                        // mm_progressDlg must already be shown and non-null before a FAIL message
                        // is sent.
                        mm_progressDlg.cancel();
                        Toast.makeText(context, "下载失败，请重新下载！", Toast.LENGTH_LONG).show();
                        break;
                    default:
                        break;
                }
            }
        };
    }

}
