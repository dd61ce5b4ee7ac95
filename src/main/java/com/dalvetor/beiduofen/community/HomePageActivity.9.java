package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.ActionItem;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.CommentConfig;
import com.dalvetor.beiduofen.bean.MtaskBean;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.mvp.presenter.CirclePresenter;
import com.dalvetor.beiduofen.community.widgets.SnsPopupWindow;
import com.dalvetor.beiduofen.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.beiduofen.util.DownloadUtils;
import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View{
	class CommAdapter extends BaseAdapter {
		private Context context;
		String content;
		private HashMap<Integer, View> map_voice = new HashMap<Integer, View>();
		private HashMap<Integer, View> map_play = new HashMap<Integer, View>();
		/**
		 * Builds a new player and prepares it synchronously for playUrl, then swaps the play icon
		 * for the voice animation in this row. The views for position must already be in map_voice
		 * and map_play. When whereFrom is true, object is read as a CommBean, otherwise as an
		 * MtaskBean.
		 */
		public void isTOPlay(final String playUrl,
				final int position, final Object object, final boolean whereFrom) {
			try {
				mPlayer = new MediaPlayer();
				mPlayer.setDataSource(playUrl);
				mPlayer.prepare();
				mPlayer.start();
				mAnimation = (ImageView) map_voice.get(position);
				tv_play = (ImageView) map_play.get(position);
				tv_play.setVisibility(View.GONE);
				mAnimation.setVisibility(View.VISIBLE);
				mAnimation.setImageResource(R.drawable.voice_fc_animation);
				animationDrawable = (AnimationDrawable) mAnimation.getDrawable();
				animationDrawable.start();
				// Ticks once a second; arg1 carries the clip length (default 6)
				timer2=new Timer();
				timer2.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 112;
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
		 * Turns pub_time, laid out as "year-month-day hour:minute" (split on a space, then '-' and
		 * ':'), into a relative label in the row's pub_time view.
		 */
		public void loadTime(int position,String pub_time){
			Calendar c = Calendar.getInstance();
			Log.i("Calendar",c.toString());
			int year = c.get(Calendar.YEAR);
			// Calendar.MONTH counts from zero, so add one to match the month written in pub_time.
			int month = c.get(Calendar.MONTH)+1;
			int day = c.get(Calendar.DAY_OF_MONTH);
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			Log.i("time--",pub_time);
			String time=pub_time;
			String[] time_data=time.split(" ");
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
							// The hour changed but less than an hour has passed. For example,
							// published 09:50 and now 10:05 gives (60-50)+5 = 15 minutes.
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
						// Published yesterday, later in the day than the current hour. For
						// example, published at 22 and now 3 gives 24-(22-3) = 5 hours.
						if(compare_hour>hour){
							holder.pub_time.setText((24-(compare_hour-hour))+"小时前");
						}else{
							holder.pub_time.setText("一天前");
						}
					}else{
						holder.pub_time.setText((day-compare_day)+"天前");
					}
				}else{
					// Each month counts as 30 days. For example, two months apart with today on
					// the 15th and the post on the 10th gives 60+5 = 65 days.
					if(day>compare_day){
						holder.pub_time.setText((month-compare_month)*30+(day-compare_day)+"天前");
					}else if(day<compare_day){
						// For example, one month apart with today on the 10th and the post on the
						// 20th gives 30-10 = 20 days.
						holder.pub_time.setText((month-compare_month)*30-(compare_day-day)+"天前");
					}else{
						holder.pub_time.setText("30天前");
					}
				}
			}else{
				if(compare_month==month){
					if(compare_day>day){
						// Same month in another year but an earlier day of that month. For
						// example, posted on the 20th and now the 10th gives 365-10 = 355 days.
						holder.pub_time.setText(365-(compare_day-day)+"天前");
					}else{
						holder.pub_time.setText((year-compare_year)+"年前");
					}
				}else{
					holder.pub_time.setText((year-compare_year)+"年前");
				}
			}
		}
		public void savecLipboard(String content){
			ClipboardManager c;
			// Newer SDKs use android.content.ClipboardManager; older ones use the android.text
			// one.
			if (Build.VERSION.SDK_INT > 11) {
				c = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				c.setText(content);
			}
			else {
				android.text.ClipboardManager c1 = (android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
				c1.setText(content);
			}
		}
		private class PopupItemClickListener implements
				SnsPopupWindow.OnItemClickListener {
			private long mLasttime = 0;
			private List<String>lists;
			private CommBean mCircleItem;
			private List<ReMark> listCms;
			private String playUrl;
			/**
			 * Marks this listener's actions as community posts for the presenter; the task
			 * listener passes 1.
			 */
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
					// Drops a like tapped within 700 ms of the last accepted one, so a double tap
					// does not send two likes. The timer is kept per listener.
					if (System.currentTimeMillis() - mLasttime < 700) {
						return;
					}
					mLasttime = System.currentTimeMillis();
					presenter.addFavort(lists, mCircleItem,sp,control,uidList);
					break;
				case 1: // 评论
					// Commenting stays blocked until the "red_send" preference is nonzero.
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
						// Empties the shared input so text from an earlier comment is not shown in
						// the new one.
						editText.setText("");
					}
					break;
				case 2://下载
					imgList=mCircleItem.getImage_picture();
					final int type=mCircleItem.getType();
					// Types 2 and 3 download the single playUrl. Every other type copies the text
					// to the clipboard and downloads each image.
					if(type==2||type==3){
						mm_progressDlg.show();
						if(playUrl!=null){ new Thread() {	
							@Override
							public void run() {
								super.run();
								Log.e("playUrldd", playUrl);
								DownloadUtils down=new DownloadUtils();
								file=down.downloadProgress(playUrl,mm_progressDlg,context);
								// Asks the media scanner to index the downloaded file so it shows
								// up in the gallery.
								Intent intent=new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
								Uri uri=Uri.fromFile(file);
								intent.setData(uri);
								context.sendBroadcast(intent);	
							}
						}.start();	
						}
					}else{
						savecLipboard(mCircleItem.getContent());
						mm_progressDlg.show();
						if(imgList.size()==0){
							Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
						}else{
							// Each image downloads on its own thread. All of them report to the
							// same progress dialog.
							for(int i=0;i<imgList.size();i++){
								final String mUrl=imgList.get(i);
								new Thread() {	
									@Override
									public void run() {
										super.run();
										DownloadUtils downPic=new DownloadUtils();
										file=downPic.downloadProgress(mUrl,mm_progressDlg,context);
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
		class ItemClickListener implements AdapterView.OnItemClickListener{
			private List<Integer>uidList;
			
			public ItemClickListener(List<Integer> uidList) {
				super();
				this.uidList = uidList;
			}

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// position indexes uidList, so the list must follow the row order of the view.
				String Myself_uid=String.valueOf(uidList.get(position));
				editor.putString("Myself_uid", Myself_uid);
				// commit writes synchronously, so the uid is stored before the new
				// HomePageActivity starts and reads it.
				editor.commit();
				Intent intent=new Intent(context,HomePageActivity.class);
				intent.putExtra("TYPE", "Myself");
				intent.putExtra("ifHead", "isHead");
				startActivity(intent);
			}
		}
		int type;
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
			/**
			 * Task items go to the presenter with control 1, where community posts use 0.
			 */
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
		private VideoViewHolder holder;
	}

	private CirclePresenter presenter;
	private SharedPreferences sp;
	private EditText editText;
	private Context context;
	private String content;
	private String start;
	private AnimationDrawable animationDrawable;
	private ImageView mAnimation;
	private ImageView tv_play;
	private Timer timer2;
	private MediaPlayer mPlayer = null;
	private ProgressDialog mm_progressDlg;
	private int show;
	private SharedPreferences.Editor editor;
}
