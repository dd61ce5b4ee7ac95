/*
 * Hosts one of several compose fragments in a single container, choosing which from the numeric
 * "commitType" preference, and relays the user's commit to them by broadcast. onCreate binds the
 * title bar, builds the chosen fragment and registers a receiver that closes the activity on an
 * "android.fc.commit.success" broadcast; onDestroy unregisters it. Tapping commit posts COMMIT to
 * the handler, which shows the loading overlay and broadcasts "android.friendCircle.commit" with
 * the same commitType. hideLoading, callable from other classes, posts HIDE_LOADING so the overlay
 * is hidden on the handler's thread. onStart forwards photo picker or pager returns to the
 * picture-and-text fragment, using state that onCreate sets up first.
 */
package com.dalvetor.beiduofen.activitys;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.friendCircleFragment.PictureAndArticleFragment;
import com.dalvetor.beiduofen.friendCircleFragment.VideoFragment;
import com.dalvetor.beiduofen.friendCircleFragment.VoiceFragment;
import com.umeng.analytics.MobclickAgent;

public class TextActivity extends Activity implements View.OnClickListener {

	private BroadcastReceiver myBroadcastReceiver;
	private TextView textView;
	private RelativeLayout btn_back, commit_btn;
	private Context context;
	private FragmentManager fragmentManager;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * resultData keeps the last Intent given to onActivityResult so initIntent can hand it to the
	 * fragment again on the next onStart.
	 */
	private Intent intent, resultData;

	/**
	 * Message codes handled by handler: COMMIT starts a submit, HIDE_LOADING removes the overlay.
	 */
	private final static int COMMIT = 0x001;
	private final static int HIDE_LOADING = 0x002;

	private PictureAndArticleFragment pictureAndArticleFragment;
	private VideoFragment videoFragment;
	private VoiceFragment voiceFragment;
	private String videoFileName;
	
	private RelativeLayout loadingLayout;

	@Override
	protected void onStart() {
		Log.i("ONSART", "ONSTART");
		// Runs on every start, including each return from a picker; it reads sp and editor, which
		// onCreate assigns before the first onStart.
		initIntent();

		super.onStart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_text);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		myBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				switch (intent.getAction()) {

				case "android.fc.commit.success":
					finish();
					break;
				}
			}
		};
		context = TextActivity.this;
		intent = getIntent();
		MobclickAgent.openActivityDurationTrack(false);
		
		videoFileName = intent.getStringExtra("fc_video_fileName");
		Log.i("videoFileName--", "videoFileName:" + videoFileName);
		initData();

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
		fragmentManager = getFragmentManager();
		// setFragment parses this with Integer.parseInt, so commitType must already be stored as a
		// decimal string such as "3"; the empty default would make parseInt throw
		// NumberFormatException.
		setFragment(sp.getString("commitType", ""));

		IntentFilter myIntentFilter = new IntentFilter("android.fc.commit.success");
		registerReceiver(myBroadcastReceiver, myIntentFilter);

	}

	public void initIntent() {
		Intent data = getIntent();
		// When tuwenfirst is set, the first picker return goes to LoadPos and the flag is cleared,
		// so later returns take the onActivityResult path with the saved resultData.
		Boolean tuwenfirst = sp.getBoolean("tuwenfirst", false);
		int requestCode = data.getIntExtra("requestCode", 0);
		String action = data.getAction();
		if ("com.dalvetor.kuosanyun.PhotoPickerActivity".equals(action)) {
			Log.i("tuwenfirst---", "" + tuwenfirst);
			if (tuwenfirst) {
				editor.putBoolean("tuwenfirst", false);
				editor.commit();
				pictureAndArticleFragment.LoadPos(data, requestCode);

			} else {
				pictureAndArticleFragment.onActivityResult(requestCode, Activity.RESULT_OK, resultData);
			}

		} else if ("com.dalvetor.kuosanyun.PhotoPagerActivity".equals(action)) {
			Log.i("onStart", "PhotoPagerActivity");
			pictureAndArticleFragment.onActivityResult(requestCode, Activity.RESULT_OK, resultData);
		}
	}

	public void initData() {
		commit_btn = (RelativeLayout) findViewById(R.id.commit_btn);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		textView = (TextView) findViewById(R.id.textView);
		loadingLayout = (RelativeLayout) findViewById(R.id.loading_layout);
		commit_btn.setOnClickListener(this);
		btn_back.setOnClickListener(this);
	}

	public void showLoading(){
		loadingLayout.setVisibility(View.VISIBLE);
	}
	
	public void hideLoading(){
		// Posting to handler instead of touching loadingLayout directly lets callers on any thread
		// hide the overlay; the handler was built with the activity, so the view change runs on
		// that thread.
		Message message = new Message();
		message.what = HIDE_LOADING;
		handler.sendMessage(message);
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case COMMIT:
				showLoading();
				Intent intent = new Intent();
				// The overlay stays visible until hideLoading is called or the success broadcast
				// finishes the activity.
				intent.setAction("android.friendCircle.commit");
				intent.putExtra("commitType", sp.getString("commitType", ""));
				sendBroadcast(intent);
				break;
				
			case HIDE_LOADING:
				loadingLayout.setVisibility(View.GONE);
				break;
			}
			super.handleMessage(msg);

		}
	};

	/**
	 * Maps the index to a fragment: 1 and 5 both use PictureAndArticleFragment, titled "图文" and
	 * "任务", 3 is video and 4 is voice. The title is set only when the fragment is first created;
	 * any other index adds nothing but still commits the hide transaction.
	 */
	public void setFragment(String index) {
		int i = Integer.parseInt(index);
		Log.i("i---", "" + i);
		android.app.FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);

		switch (i) {

		case 1:// 图文
			if (pictureAndArticleFragment == null) {
				textView.setText("图文");
				pictureAndArticleFragment = new PictureAndArticleFragment();
				transaction.add(R.id.fragment_id, pictureAndArticleFragment);
			} else {
				transaction.show(pictureAndArticleFragment);
			}
			break;

		case 3:// 视频
			if (videoFragment == null) {
				textView.setText("视频");
				videoFragment = new VideoFragment();
				transaction.add(R.id.fragment_id, videoFragment);
			} else {
				transaction.show(videoFragment);
			}
			// The video file name from the launch Intent is set as the "fileName" argument on
			// every call, whether the fragment was just added or only shown.
			Bundle bundle = new Bundle();
			bundle.putString("fileName", videoFileName);
			videoFragment.setArguments(bundle);
			break;

		case 4:// 语音
			if (voiceFragment == null) {
				textView.setText("语音");
				voiceFragment = new VoiceFragment();
				transaction.add(R.id.fragment_id, voiceFragment);
			} else {
				transaction.show(voiceFragment);
			}
			break;
		case 5:// 任务
			if (pictureAndArticleFragment == null) {
				textView.setText("任务");
				pictureAndArticleFragment = new PictureAndArticleFragment();
				transaction.add(R.id.fragment_id, pictureAndArticleFragment);
			} else {
				transaction.show(pictureAndArticleFragment);
			}
			break;

		}
		transaction.commit();
	}

	/**
	 * An else-if chain, so at most one fragment is hidden: the first non-null one in the order
	 * picture, voice, video.
	 */
	private void hideFragments(android.app.FragmentTransaction transaction) {

		if (pictureAndArticleFragment != null) {
			transaction.hide(pictureAndArticleFragment);
		} else if (voiceFragment != null) {
			transaction.hide(voiceFragment);
		} else if (videoFragment != null) {
			transaction.hide(videoFragment);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Saved for initIntent, which may replay this result on the following onStart.
		resultData = data;
		pictureAndArticleFragment.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_btn:
			Message message = new Message();
			message.what = COMMIT;
			handler.sendMessage(message);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}
}
