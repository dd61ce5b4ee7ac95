package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.CommBean;
import com.dalvetor.beiduofen.bean.MtaskBean;
import com.dalvetor.beiduofen.bean.ReMark;
import com.dalvetor.beiduofen.bean.RedLogs;
import com.dalvetor.beiduofen.bean.TaskLogs;
import com.dalvetor.beiduofen.community.adapter.AlbumGridViewAdapter;
import com.dalvetor.beiduofen.community.adapter.LikesGridViewAdapter;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.mvp.presenter.CirclePresenter;
import com.dalvetor.beiduofen.community.mvp.presenter.ShowComments;
import com.dalvetor.beiduofen.community.utils.UrlUtils;
import com.dalvetor.beiduofen.community.widgets.MultiImageView;
import com.dalvetor.beiduofen.community.widgets.SnsPopupWindow;
import com.dalvetor.beiduofen.community.widgets.TaskSnsPopupWindow;
import com.dalvetor.beiduofen.friendCircleFragment.RobGiftMoneyDialog;
import com.dalvetor.beiduofen.util.DownloadUtils;
import com.dalvetor.beiduofen.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageActivity extends Activity implements View.OnClickListener, CircleContract.View {
	private List mlists = new ArrayList<>();
	private Context context;
	private RelativeLayout main_rl;
	private ProgressDialog mm_progressDlg;
	private MediaPlayer mPlayer = null;
	private SharedPreferences sp;
	private CirclePresenter presenter;
	private boolean isPause = false;
	private boolean isPlay = false;
	private boolean isOther = true;
	private boolean isshow;
	private ImageView tv_play;
	private Timer timer2;
	private AnimationDrawable animationDrawable;
	private int TIME2;
	private ImageView mAnimation;
	private ShowComments showComm;
	private PopupWindow popWnd;
	private SharedPreferences.Editor editor;
	private String start, end;
	private String prefix, suffix, replace;
	private boolean isCommit=false;
	HashMap<Boolean, List> hashMap=new HashMap<>();
	private int show;
	private String content;
	private int pro_Admin;


	/**
	 * Restores full window alpha after the likes popup dims it to 0.5.
	 */
	class poponDismissListener implements PopupWindow.OnDismissListener {
		@Override
		public void onDismiss() {
			backgroundAlpha(1f);
		}
	}

	/**
	 * Binds both task beans and main beans. The plain fields hold values from the row bound last,
	 * and click handlers that read them see that row's values.
	 */
	class CommAdapter extends BaseAdapter {
		private LayoutInflater layoutInflater;
		private Context context;
		String portrait;
		String imageurl, name, content, msg_id;
		int type;
		String r_amount;
		String pub_time;
		List<Integer> uidPraise;
		int praise_count;
		int comment_count;
		RelativeLayout rl_play;
		int fuzzy;
		int enter;
		int t_r_count;
		private HashMap<Integer, View> map = new HashMap<>();
		String videoUrl;
		private ImageView tv_voice_play;
		private AlbumGridViewAdapter gridImageAdapter;
		private LikesGridViewAdapter likesImageAdapter;
		private RelativeLayout rl_play_voice;
		private VideoViewHolder holder;
		private String playVideoUrl, voiceUrl;
		private ImageView animation_voice;
		private HashMap<Integer, View> map_voice = new HashMap<>();
		private HashMap<Integer, View> map_play = new HashMap<>();
		private HashMap<Boolean, Integer> map_position = new HashMap<>();
		ImageView iv, iv_task;
		boolean isMain = true;
		boolean isTask = false;
		HashMap<Integer, View> lmap = new HashMap<>();
		TextView tv_task_desc, tv_red_desc;
		View view;

		// 主任务的相关内容
		int task;
		int status;
		int admin;
		String red_desc;
		int uid;

		/**
		 * Opens the profile of the liker at the tapped grid position, by storing that uid in
		 * preferences before starting the activity.
		 */
		class ItemClickListener implements AdapterView.OnItemClickListener {
			private List<Integer> uidList;

			public ItemClickListener(List<Integer> uidPraise) {
				this.uidList = uidPraise;
			}

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// A grid position indexes uidList directly. This matches because the grid lists
				// likers in list order, cut to a prefix of the first 13.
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
		 * Fills one row. It first branches on the bean class for content and badges, then binds
		 * praise, comments, the portrait and the time for either kind.
		 */
		private void setData(final VideoViewHolder mHolder, final int position) {
			Log.e("positionmm", "" + position);
			final int circlePosition = position;
			// This is an exact class comparison. Anything that is not exactly MtaskBean is cast to
			// CommBean.
			if (mlists.get(position).getClass().equals(MtaskBean.class)) {
				System.out.println("06700");
				final MtaskBean taskbean = (MtaskBean) mlists.get(position);
				admin = taskbean.getAdmin();
				Log.e("admin", "" + admin);
				task = taskbean.getTask();
				imageurl = taskbean.getImage();
				Log.e("imageurl--", imageurl + ",null" + position);
				this.holder.ll_task_record.setVisibility(View.GONE);
				// t_type 5 marks the task's own post. Its fields come from the t_-prefixed
				// getters, and only this row shows the go-to-task button.
				if (taskbean.getT_type() == 5) {
					this.holder.btn_goTask.setVisibility(View.VISIBLE);
					name = taskbean.getT_name();
					portrait = taskbean.getT_portrait();
					content = taskbean.getT_content();
					status = taskbean.getT_status();
					String t_msg_id = taskbean.getMsg_id();
					// t_msg and r_count are written on every bind of a type-5 row. The audit
					// buttons read them back from preferences, so they carry whichever type-5 row
					// was bound most recently, not the row that was tapped.
					editor.putString("t_msg", t_msg_id);
					t_r_count = taskbean.getT_r_count();
					editor.putInt("r_count", t_r_count);
					System.out.println("34535:" + t_r_count);
					editor.commit();
					// This branch sets type to 5, and the switch below has no case for 5, so the
					// photo view added here is the one the row keeps. Clearing first stops a
					// recycled holder from keeping the previous row's content.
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
					if (type == 1) {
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
				this.holder.btn_goTask.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// The bean is read again from mlists at click time, using the position
						// captured when the row was bound.
						final MtaskBean taskbendd = (MtaskBean) mlists.get(position);
						isCommit = true;
						List<String> t_images = taskbendd.getT_images();
						int type = taskbendd.getType();
						// Type 3 and type 2 download the single material URL. Every other type
						// copies the task text to the clipboard and downloads each image on its
						// own thread.
						if (type != 3) {
							if (type != 2) {
								savecLipboard(taskbendd.getT_content());
								mm_progressDlg.show();
								// With no images, only the toast is shown. The progress dialog
								// shown just before stays open unless something else dismisses it.
								if (t_images.size() == 0) {
									Toast.makeText(context, "该图片不存在！", Toast.LENGTH_SHORT).show();
								} else {
									for (int i = 0; i < t_images.size(); i++) {
										final String mUrl = t_images.get(i);
										new Thread() {
											public void run() {
												super.run();
												DownloadUtils downPic = new DownloadUtils();
												File file = downPic.downloadProgress(mUrl, mm_progressDlg, context);
												// The media-scanner broadcast lets the gallery index
												// the downloaded file without waiting for a rescan.
												final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
												Uri uri = Uri.fromFile(file);
												intent.setData(uri);
												context.sendBroadcast(intent);
											}
										}.start();
									}
								}
							} else {
								mm_progressDlg.show();
								// videoUrl is an adapter field, so it holds the value from the
								// most recently bound row, not necessarily this one.
								if (videoUrl != null) {
									new Thread() {
										public void run() {
											super.run();
											DownloadUtils down = new DownloadUtils();
											File file = down.downloadProgress(videoUrl, mm_progressDlg, context);
											final Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
											Uri uri = Uri.fromFile(file);
											intent.setData(uri);
											context.sendBroadcast(intent);
										}
									}.start();
								}
							}
						} else {
							mm_progressDlg.show();
							if (videoUrl != null) {
								new Thread() {
									public void run() {
										super.run();
										DownloadUtils down = new DownloadUtils();
										File file = down.downloadProgress(videoUrl, mm_progressDlg, context);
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
				// Row 0 only ever gets the task's own progress badge: status 1 is in progress, 3
				// or 4 is finished. The audit buttons are hidden there.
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
					// On the other rows, status 1 means passed and shows the earned money, 3 means
					// under review, and 4 means rejected.
					if (status == 1) {
						this.holder.iv_top2.setVisibility(View.GONE);
						this.holder.iv_top1.setVisibility(View.GONE);
						this.holder.iv_via.setVisibility(View.VISIBLE);
						this.holder.iv_via.setImageResource(R.drawable.pass_logo);
						this.holder.tv_income.setVisibility(View.VISIBLE);
						this.holder.tv_income.setText("¥" + taskbean.getMoney());
					} else if (status == 3) {
						// Audit buttons appear only for homework under review (status 3) when task
						// or admin is 1. Everyone else sees the reviewing badge.
						if (task == 1 || admin == 1) {
							this.holder.iv_via.setVisibility(View.GONE);
							this.holder.iv_top1.setVisibility(View.VISIBLE);
							this.holder.iv_top2.setVisibility(View.VISIBLE);
							this.holder.iv_top1.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final AsyncHttpClient client = new AsyncHttpClient();
									final RequestParams param = new RequestParams();
									final MtaskBean taskaa = (MtaskBean) mlists.get(position);
									param.put("t_msg", sp.getString("t_msg", ""));
									param.put("k_uid", sp.getString("userId", ""));
									param.put("h_portrait", taskaa.getPortrait());
									param.put("h_uid", taskaa.getUid());
									param.put("hm_msg", taskaa.getMsg_id());
									param.put("h_name", name);
									// The reject action posts state 4. The pass action below posts
									// state 1 to the same endpoint with the same other fields.
									param.put("state", 4);
									System.out.println("pa:" + param.toString());
									AlertDialog.Builder builder = new AlertDialog.Builder(HomePageActivity.this);
									builder.setMessage("如果您确认该作业不符合任务要求且不达标，请点击“审核不通过”，未通过的作业将不会得到您的任务赏金。");
									// The positive slot carries the cancel label and the negative
									// slot carries the action. The request is sent only from the
									// negative button.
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
														// Only a response whose status field is 200 sends
														// message 3. Any other status, or a body that is not
														// JSON, is only logged.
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
									// r_count falls back to 10 when no type-5 row has stored it
									// yet. Only an exact 0 blocks the dialog, and then the limit
									// toast is shown instead.
									int count = sp.getInt("r_count", 10);
									if (count != 0) {
										AlertDialog alert = builder.create();
										alert.show();
									} else {
										Toast.makeText(getBaseContext(), "任务人数已达上限...", Toast.LENGTH_SHORT).show();
									}
								}
							});
							this.holder.iv_top2.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									final AsyncHttpClient client = new AsyncHttpClient();
									final RequestParams param = new RequestParams();
									final MtaskBean taskaa = (MtaskBean) mlists.get(position);
									param.put("k_uid", sp.getString("userId", ""));
									param.put("t_msg", sp.getString("t_msg", ""));
									param.put("h_portrait", taskaa.getPortrait());
									param.put("h_uid", taskaa.getUid());
									param.put("hm_msg", taskaa.getMsg_id());
									param.put("h_name", name);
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

				// A missing red-log list hides the record line. Case 4 below shows it again for
				// red-envelope rows.
				if (taskbean.getRed_logs() == null) {
					this.holder.red_record.setVisibility(View.GONE);
				}
				switch (type) {
					case 1:
						this.holder.display_type.removeAllViews();
						this.holder.ll_red_logs.setVisibility(View.GONE);
						Log.e("TYPE_Picture", "" + position);
						List<String> photos = taskbean.getImages();
						System.out.println("我是图片：" + photos);
						List<String> minPhoto = new ArrayList<>();
						for (int b = 0; b < photos.size(); b++) {
							String photoUrl = photos.get(b);
							// A thumbnail suffix is appended as a query parameter. "a.jpg" becomes
							// "a.jpg?" + suffix, and "a.jpg?x=1" becomes "a.jpg?x=1&" + suffix.
							if (photoUrl.contains(replace)) {
								photoUrl.replace(replace, prefix);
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
							// A single photo is shown from its original URL. Several photos use
							// the suffixed URLs. The full-screen viewer always receives the
							// original list.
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
					case 2:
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
									// This is the playback state machine. The first tap plays. A
									// tap on the same row toggles pause and resume. On another
									// row, if isOther is set, current audio stops and the new row
									// plays. If the user had paused (isOther false), the tap only
									// toggles pause, and a resume sets isOther back.
									if (isPlay == false) {
										isTOPlay(voiceUrl, position, taskbean, false);
										isPlay = true;
									} else {
										// The single entry under key true records the last voice
										// row tapped. It is written at the end of every tap, so
										// after the first tap this lookup finds it.
										int compare = map_position.get(true);
										Log.e("compare", compare + "," + position);
										if (compare == position) {
											Log.e("isPause--", "" + isPause);
											// Pausing by the user clears isOther. A later tap on a
											// different row then only resumes or pauses and does
											// not switch tracks.
											if (isPause == false) {
												isToPause();
												isPause = true;
												isOther = false;
											} else {
												isTOPlay(voiceUrl, position, taskbean, false);
												isPause = false;
											}
										} else {
											Log.e("other--", "" + isOther);
											if (isOther) {
												isToPause();
												isTOPlay(voiceUrl, position, taskbean, false);
												isPause = false;
											} else {
												Log.e("isPausedd", "" + isPause);
												if (isPause == false) {
													isToPause();
													isPause = true;
												} else {
													isTOPlay(voiceUrl, position, taskbean, false);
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
						if (TextUtils.isEmpty(taskbean.getDesc())) {
							time.setText("0s");
						} else {
							// A leading zero is dropped by keeping only the second character, so
							// "07" shows "7s". Any other value is shown whole, so "15" shows
							// "15s". An empty or null value shows "0s".
							if (taskbean.getDesc().substring(0, 1).equals("0")) {
								String voice_time = taskbean.getDesc().substring(1, 2);
								time.setText(voice_time + "s");
							} else {
								time.setText(taskbean.getDesc() + "s");
							}
						}
						// Keyed by list position. Binding the same position again replaces the
						// stored views with the new row's views.
						map_voice.put(position, animation_voice);
						map_play.put(position, tv_voice_play);
						this.holder.task_record.setVisibility(View.GONE);
						this.holder.red_record.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
					case 3:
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
								// Before the video screen opens, any voice playback that is not
								// paused is stopped and released. Its timer is cancelled and its
								// animation reset. isPause is set true and isOther false, so the
								// next voice tap goes down the paused branch.
								if (isPause == false) {
									if (mPlayer != null) {
										mPlayer.stop();
										mPlayer.release();
										timer2.cancel();
										TIME2 = 0;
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
					case 4:
						this.holder.display_type.removeAllViews();
						List<RedLogs> redLogsLists = taskbean.getRedLogsLists();
						String redLogs = "";
						// An empty log list hides the whole block and leaves the previous text in
						// red_record untouched.
						if (redLogsLists.size() == 0) {
							this.holder.ll_red_logs.setVisibility(View.GONE);
						} else {
							this.holder.ll_red_logs.setVisibility(View.VISIBLE);
							for (int a = 0; a < redLogsLists.size(); a++) {
								String currency = redLogsLists.get(a).getCurrency();
								String price = redLogsLists.get(a).getPrice();
								String descs = redLogsLists.get(a).getDesc();
								String names = redLogsLists.get(a).getName();
								// Entries are joined with a full-width semicolon, and the last one
								// ends with a period. Two entries give "A…￥1 yuan；B…￥2 yuan.".
								if (a == redLogsLists.size() - 1) {
									redLogs = redLogs + names + descs + "￥" + price + currency + ".";
								} else {
									redLogs = redLogs + names + descs + "￥" + price + currency + "；";
								}
							}
							// The pattern matches the yuan sign plus the integer digits of a
							// price. The span then runs 3 characters past the match to also colour
							// what follows. For example, in "A got ￥12.50 yuan." the match is
							// "￥12" and the span covers "￥12.50".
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
						red_desc = taskbean.getT_count() + "个红包等你来抢，" + taskbean.getContent() + "。";
						tv_red_desc.setText(red_desc);
						rl_get_red.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A user may grab red envelopes only once the red_send preference
								// equals 1. Anyone else gets the "send one first" toast.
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
						// Red-envelope rows always end with the log line visible. This undoes the
						// hide done above when the bean had no red logs.
						if (this.holder.red_record.getVisibility() == View.GONE) {
							this.holder.red_record.setVisibility(View.VISIBLE);
						}
						this.holder.task_record.setVisibility(View.GONE);
						this.holder.display_type.addView(view);
						break;
				}

				String userId = sp.getString("userId", "");
				String itemId = String.valueOf(taskbean.getUid());
				// The delete control is shown to the poster or when the bean's admin flag is 1.
				// Main rows below use pro_Admin instead.
				if (userId.equals(itemId) || admin == 1) {
					this.holder.delete_own.setVisibility(View.VISIBLE);
					this.holder.delete_own.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							Log.i("delete---", userId + "," + itemId);
							final String msg_id = taskbean.getMsg_id();
							mlists.remove(taskbean);
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setMessage("确认删除吗？");
							builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int i) {
									presenter.deleteMessage(msg_id, mlists, taskbean, "task",hashMap,isshow);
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
					case 1:
						Log.e("TYPE_Picture", "" + position);
						this.holder.display_type.removeAllViews();
						this.holder.display_type.setVisibility(View.VISIBLE);
						this.holder.display_Ad.setVisibility(View.GONE);
						final List<String> photos = mCommBean.getImage_picture();
						List<String> minPhotos = new ArrayList<>();
						// Each thumbnail URL gets the suffix after "?", or after "&" when it
						// already has a query, so "b.png?v=2" becomes "b.png?v=2&" + suffix.
						for (int b = 0; b < photos.size(); b++) {
							String photoUrl = photos.get(b);
							if (photoUrl.contains(replace)) {
								photoUrl.replace(replace, prefix);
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
							// Same rule as the task rows: a single photo uses the original URL,
							// and grids use the suffixed thumbnails. Taps open the originals.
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
					case 2:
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
									// true so isTOPlay knows the bean is a CommBean.
									if (isPlay == false) {
										isTOPlay(playUrl, position, mCommBean, true);
										isPlay = true;
									} else {
										int compare = map_position.get(true);
										Log.e("compare", compare + "," + position);
										if (compare == position) {
											Log.e("isPause--", "" + isPause);
											if (isPause == false) {
												isToPause();
												isPause = true;
												isOther = false;
											} else {
												isTOPlay(playUrl, position, mCommBean, true);
												isPause = false;
											}
										} else {
											Log.e("other--", "" + isOther);
											if (isOther) {
												isToPause();
												isTOPlay(playUrl, position, mCommBean, true);
												isPause = false;
											} else {
												Log.e("isPausedd", "" + isPause);
												if (isPause == false) {
													isToPause();
													isPause = true;
												} else {
													isTOPlay(playUrl, position, mCommBean, true);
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
							// Same duration rule as the task rows: "07" becomes "7s", "15" stays
							// "15s", and empty shows "0s".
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
					case 3:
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
								// Same stop-before-video step as the task rows. The release only
								// runs if a player exists, and the flags are left as after a user
								// pause.
								if (isPause == false) {
									if (mPlayer != null) {
										mPlayer.stop();
										mPlayer.release();
										timer2.cancel();
										TIME2 = 0;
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
					case 4:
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
					case 5:
						Log.e("TYPE_TASK-", "" + position);
						this.holder.display_type.removeAllViews();
						this.holder.display_type.setVisibility(View.VISIBLE);
						this.holder.display_Ad.setVisibility(View.GONE);
						view = layoutInflater.inflate(R.layout.type_task, null);
						iv_task = (ImageView) view.findViewById(R.id.iv_task);
						tv_task_desc = (TextView) view.findViewById(R.id.tv_task_desc);
						// An empty description falls back to a fixed sentence after the reward
						// amount. Otherwise the description follows the amount.
						if (mCommBean.getDesc().equals("")) {
							tv_task_desc.setText("悬赏"+mCommBean.getT_amount()+"元，简单几步就能赚钱，快来交作业。");
						} else {
							tv_task_desc.setText("悬赏"+mCommBean.getT_amount()+"元，"+mCommBean.getDesc());
						}
						iv_task.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// Opens another HomePageActivity in task mode for this post,
								// identified by its poster uid and msg_id.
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
					// Same colouring rule as the task rows. The match "￥" plus digits is extended
					// by 3 characters to take in the decimal part, so "￥3.00" is coloured in full.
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
					// Task logs use the same match-plus-3 colouring as the red-envelope logs, but
					// with the task_logs colour.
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
				// Main rows allow deletion by the poster or when pro_Admin is 1. The item's own
				// admin flag is not consulted here.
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
									presenter.deleteMessage(msg_id, mlists, mCommBean, "main",hashMap,isshow);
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

			List<String> ims;
			List<String> lms = new ArrayList<>();
			List<Integer> uidList;
			List<ReMark> listCs;
			// This default blur-toast listener is replaced below whenever fuzzy is non-zero.
			holder.wool_glass.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Toast.makeText(context, "头像太模糊，不支持此功能！", Toast.LENGTH_SHORT).show();
				}
			});
			if (mlists.get(position).getClass().equals(MtaskBean.class)) {
				MtaskBean taskBean = (MtaskBean) mlists.get(position);
				uidList = taskBean.getUidPraise();
				ims = taskBean.getImgPraise();
				uidPraise = taskBean.getUidPraise();
				listCs = taskBean.getReMarkList();
				Log.e("listCslistCs", "" + listCs.size());
				showComm.showNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show,
						main_rl, holder.tv_more_content, holder.tv_show, sp, (MtaskBean) taskBean, presenter,
						circlePosition, holder.ll_show, isTask);
				// lmap must hold a view for this position. The popup is built with that view's
				// Context.
				holder.taskSnsPopupWindow = new TaskSnsPopupWindow(lmap.get(position).getContext());
				holder.taskSnsPopupWindow.setmItemClickListener(new TaskPopupItemClickListener(ims, taskBean, listCs, content, uidList));
				final TaskSnsPopupWindow tSnsPopupWindow = holder.taskSnsPopupWindow;
				holder.comm_imageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						tSnsPopupWindow.showPopupWindow(v);
					}
				});
				final MtaskBean taskBean1 = taskBean;
				Log.i("fuzzy---", "" + fuzzy);
				// With fuzzy 0 there is no blur overlay, and enter decides whether the portrait
				// opens the profile. With fuzzy non-zero the overlay covers the portrait, and
				// enter decides between opening the profile and a toast.
				if (fuzzy == 0) {
					holder.wool_glass.setVisibility(View.GONE);
					if (enter == 0) {
						holder.portrait.setEnabled(false);
					} else {
						holder.portrait.setEnabled(true);
						holder.portrait.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String Myself_uid = String.valueOf(taskBean1.getUid());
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
								String Myself_uid = String.valueOf(taskBean1.getUid());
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
				ims = mainCommBean.getImgPraise();
				uidPraise = mainCommBean.getUidPraise();
				listCs = mainCommBean.getReMarkList();
				showComm.showNum(listCs, holder.ll_comment_praise, holder.show_ll_comments, holder.comment_show,
						main_rl, holder.tv_more_content, holder.tv_show, sp, (CommBean) mainCommBean, presenter,
						circlePosition, holder.ll_show, isMain);
				playVideoUrl = mainCommBean.getMaterial();
				// map must hold a view for this position. The popup also receives the post type,
				// so its options can differ by type.
				holder.snsPopupWindow = new SnsPopupWindow(map.get(position).getContext(), type);
				holder.snsPopupWindow.setmItemClickListener(
						new PopupItemClickListener(ims, mainCommBean, listCs, playVideoUrl, content, uidList));
				final SnsPopupWindow snsPopupWindow = holder.snsPopupWindow;
				holder.comm_imageButton.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						snsPopupWindow.showPopupWindow(v);
					}
				});
				final CommBean mainCommBean1 = mainCommBean;
				Log.i("fuzzy---", "" + fuzzy);
				// Same blur and enter rules as task rows. The profile opened is the main post's
				// uid, stored under Myself_uid before the activity starts.
				if (fuzzy == 0) {
					holder.wool_glass.setVisibility(View.GONE);
					if (enter == 0) {
						holder.portrait.setEnabled(false);
					} else {
						holder.portrait.setEnabled(true);
						holder.portrait.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								String Myself_uid = String.valueOf(mainCommBean1.getUid());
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
								String Myself_uid = String.valueOf(mainCommBean1.getUid());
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

			// With no likers the praise row is hidden. With any likers the shared container is
			// forced visible first.
			if (ims.size() == 0) {
				holder.show_ll_praise.setVisibility(View.GONE);
			} else {
				holder.ll_comment_praise.setVisibility(View.VISIBLE);
				holder.show_ll_praise.setVisibility(View.VISIBLE);
				// The count label appears only above 11 likers, so 12 or more. At 11 or fewer,
				// every portrait fits and the label stays hidden.
				if (ims.size() > 11) {
					holder.ll_likes.setVisibility(View.VISIBLE);
					holder.likes_num.setText(ims.size() + "人");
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
						// The likes popup dims the window to half alpha. The dismiss listener
						// restores full alpha whichever way the popup closes.
						popWnd = new PopupWindow(context);
						popWnd.setContentView(popLikeView);
						popWnd.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
						popWnd.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
						popWnd.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_action_add));
						popWnd.setOutsideTouchable(true);
						popWnd.showAtLocation(main_rl, Gravity.CENTER, 0, 0);
						backgroundAlpha(0.5f);
						popWnd.setOnDismissListener(new poponDismissListener());
						likesImageAdapter = new LikesGridViewAdapter(context, ims);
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
				// The grid shows at most 13 portraits. With 20 likers, lms gets the first 13, and
				// the "people" count label from the check above shows 20.
				if (ims.size() > 13) {
					for (int d = 0; d < 13; d++) {
						lms.add(ims.get(d));
					}
					gridImageAdapter = new AlbumGridViewAdapter(context, lms);
				} else {
					gridImageAdapter = new AlbumGridViewAdapter(context, ims);
				}
				holder.gridView.setAdapter(gridImageAdapter);
				holder.gridView.setOnItemClickListener(new ItemClickListener(uidList));
				// Applies only when there are more than 7 likers. Height is 26 plus the measured
				// heights of adapter items 0 and 1. For example, items of 40 each give 26 + 40 +
				// 40 = 106. This needs at least two items, which holds because this branch
				// requires more than 7.
				if (ims.size() > 7) {
					// limit the grid to the height of its first two rows
					ListAdapter listAdapter = (ListAdapter) holder.gridView.getAdapter();
					int totalHeight = 26;
					for (int i = 0; i < 2; i++) {
						View listItem = listAdapter.getView(i, null, holder.gridView);
						// measure(0, 0) passes UNSPECIFIED for both dimensions, so each item
						// reports its natural size and not a size bounded by the grid.
						listItem.measure(0, 0);
						totalHeight += listItem.getMeasuredHeight();
					}
					ViewGroup.LayoutParams params = holder.gridView.getLayoutParams();
					params.height = totalHeight;
					holder.gridView.setLayoutParams(params);
				}
			}

			// The comment-and-praise container is hidden only when both lists are empty. The
			// divider between them shows only when both are non-empty.
			if (listCs.size() == 0 && ims.size() == 0) {
				holder.ll_comment_praise.setVisibility(View.GONE);
			}
			if (listCs.size() == 0 || ims.size() == 0) {
				holder.v_show_comm.setVisibility(View.GONE);
			} else {
				holder.v_show_comm.setVisibility(View.VISIBLE);
			}
			showImage.show(portrait, holder.portrait, false, true, 0);
			// Text with content is formatted through UrlUtils. Empty text hides the view instead.
			if (!TextUtils.isEmpty(content)) {
				holder.name.setText(UrlUtils.formatUrlString(content));
			} else {
				holder.name.setVisibility(TextUtils.isEmpty(content) ? View.GONE : View.VISIBLE);
			}
			holder.content.setText(name);
			loadTime(position, pub_time);
		}
	}
}
