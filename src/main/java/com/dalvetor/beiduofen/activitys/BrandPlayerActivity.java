/*
 * Hosts a live room: a player VideoView plays the stream named by the "videoPath" extra (or the
 * ACTION_VIEW data), and a WebView shows the "chat_url" page. Most features are driven by that
 * page through JsOperation, exposed to JavaScript as "client". Bridge methods store values in
 * fields and post numbered messages to the Handler built in onCreate, which does the UI work on
 * the main thread: showing the room title, starting payments, opening photo pickers and counting
 * recording seconds. Payment parameters are fetched from a server, signed into an order string,
 * and run by PayTask on a worker thread. Voice clips, photos and payment results are sent to HTTP
 * endpoints, and their outcomes are passed back to the page through javascript: URLs.
 */
package com.dalvetor.beiduofen.activitys;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.ImageEdit.FileUtils;
import com.dalvetor.beiduofen.LiveVideo.SWCodecCameraStreamingActivity;
import com.dalvetor.beiduofen.LiveVideoPlayer.LiveVideoPlayerActivity;
import com.dalvetor.beiduofen.LiveVideoPlayer.widget.AspectLayout;
import com.dalvetor.beiduofen.LiveVideoPlayer.widget.MediaController;
import com.dalvetor.beiduofen.MovieRecorder.NewRecordVideoActivity;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.alipaySDK.PayResult;
import com.dalvetor.beiduofen.alipaySDK.SignUtils;
import com.dalvetor.beiduofen.common.CookieHelper;
import com.dalvetor.beiduofen.common.LinkJudge;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.common.NetWorkUtil;
import com.dalvetor.beiduofen.customView.SelectPicPopupWindow;
import com.dalvetor.beiduofen.socialShare.ShareModel;
import com.dalvetor.beiduofen.ui.MoreWindow;
import com.dalvetor.beiduofen.ui.RoundSpinView;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.dalvetor.beiduofen.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.common.Util;
import com.pili.pldroid.player.widget.VideoView;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class BrandPlayerActivity extends Activity implements View.OnClickListener, PlatformActionListener,
		IMediaPlayer.OnCompletionListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnErrorListener,
		IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnPreparedListener {

	/**
	 * Computed once, when the class is loaded, from the public DCIM directory.
	 */
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";
	/**
	 * Extra key under which readLocalImage passes the image Uri to the crop activity; the value is
	 * used exactly as spelled.
	 */
	public static final String IMAGE_URI = "iamge_uri";
	/**
	 * onActivityResult treats this request code as a return from an edit screen. It either
	 * rewrites the room id inside webUrl from the "postadId" extra or reloads the page.
	 */
	private static int editRequestCode = 1;

	/**
	 * Request codes for the pickPhoto flow. A camera result is read as a thumbnail in the "data"
	 * extra; a gallery result is read as a full bitmap. Both are uploaded as base64.
	 */
	public static final int CHOOSE_PICTURE_BY_CAMERA = 101;
	public static final int CHOOSE_PICTURE_BY_GALLERY = 103;

	public static final int REQ_CODE_PHOTO_CROP = 102;
	public Uri mCameraImageUri;

	/**
	 * Request codes for the vhomePickPhotoAction flow. Camera and gallery results both go through
	 * readLocalImage, which opens the crop screen with REQ_CODE_CROPPhOTO.
	 */
	public static final int REQ_CODE_GALLERY = 201;
	public static final int REQ_CODE_CAMERA = 203;
	public static final int REQ_CODE_CROPPhOTO = 204;
	/**
	 * File name under the external storage root. startCapture makes the camera write here, and the
	 * CAMERA_WITH_DATA result decodes it back from the same path.
	 */
	public static final String TMP_PATH = "clip_temp.jpg";
	/**
	 * A RESULT_OK return with this code only reloads the WebView.
	 */
	public static final int TOP_EDIT = 13;

	private static final String TAG = "VideoPlayerActivity";
	/**
	 * Message "what" values handled by the Handler. The Handler also uses the literal codes 12,
	 * 20, 23, 50 and 66.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private static final int LIVE_ALIPAY = 26;
	private static final int SHOWTITLE = 16;
	/**
	 * Read from the "isCreateShop" extra. When it is true, onDestroy opens LiveVideoPlayerActivity
	 * as this screen goes away.
	 */
	private boolean isCreateShop;

	/**
	 * Merchant parameters filled in by get_alipay_account or getLiveAlipay before pay runs. They
	 * are static, so they are shared across instances, and the last fetch wins. pay refuses to
	 * continue if any of them is empty.
	 */
	public static String PARTNER;
	/* 商户收款的支付宝账号 */
	public static String SELLER;
	/* 商户的私钥 */
	public static String RSA_PRIVATE;

	/**
	 * Starting delay before a reconnect attempt. The working copy, mReqDelayMills, is reset to
	 * this in onResume and onPrepared.
	 */
	private static final int REQ_DELAY_MILLS = 3000;
	private RelativeLayout btn_back;
	private TextView index_title;
	private String webUrl;
	private WebView webView;
	private String ShareText;
	private Button btn_share_goods;
	private ProgressBar bar;
	private Button btn_voice;
	private SharedPreferences.Editor editor;
	private Context context;
	private String shareTitle;
	/**
	 * Stays true until the first onPageFinished. Until then WVClient lets every link load in place
	 * instead of sending LinkJudge matches to another activity.
	 */
	private Boolean isloading = true;
	private boolean urlFlags;
	/**
	 * Base host for the image-upload, payment-info, payment-record and share-failure endpoints.
	 * The live endpoints use their own full URLs.
	 */
	private String api = "https://api.app.example";

	private SharedPreferences sp;
	/**
	 * Always the fixed file pili.amr under the external storage root. Each new recording deletes
	 * the previous file, and Voice_token uploads from this path.
	 */
	private String voicePath;
	private RelativeLayout direct_seed;
	private RelativeLayout player_layout;

	/**
	 * Target crop size set by takePhotoForVhome and handed to showImage.cropPhotoToServer when the
	 * crop result arrives.
	 */
	private int height;
	private int width;
	private Button btn_seed;
	private String shareUrl;
	private String shareImageurl;
	/**
	 * Scale string from the page. readLocalImage forwards it to the crop activity as the "scale"
	 * extra.
	 */
	private String proportion;

	/**
	 * Path of the file the camera was told to write in vhomePickPhotoAction. It is kept so that
	 * readLocalImage can receive it when REQ_CODE_CAMERA returns.
	 */
	private String tempPhotoPath;
	/**
	 * Request codes for the startCapture/startAlbum flow used by itemsOnClick. They are separate
	 * from the message codes even where the numbers coincide.
	 */
	private final int CAMERA_WITH_DATA = 2;
	private final int START_ALBUM_REQUESTCODE = 4;
	private final int CROP_RESULT_CODE = 3;
	/**
	 * Photos decoded in the CAMERA_WITH_DATA and START_ALBUM paths are uploaded only when this is
	 * 1.
	 */
	private int takePhotoType = 1;

	private AspectLayout mAspectLayout;
	private Button mBackBtn;
	private VideoView mVideoView;
	private MediaController mMediaController;
	/**
	 * Screen size re-read in every onVideoSizeChanged call and used to stretch the video layout.
	 */
	private Pair<Integer, Integer> mScreenSize;
	private ViewGroup.LayoutParams mLayoutParams;
	private View mBufferingIndicator;
	private String mVideoPath;
	/**
	 * Pending reconnect task. Any earlier task is removed before a new one is posted, so at most
	 * one is queued on the VideoView.
	 */
	private Runnable mVideoReconnect;
	/**
	 * Position saved in onPause. Zero means nothing was saved, so onResume skips the seek.
	 */
	private long mLastPosition = 0;
	private boolean mIsLiveStream = false;
	/**
	 * Reconnect delay in ms. It grows by 200 with each scheduled reconnect and goes back to
	 * REQ_DELAY_MILLS once playback is prepared.
	 */
	private int mReqDelayMills = REQ_DELAY_MILLS;
	private boolean mIsCompleted = false;

	/**
	 * The logged-in uid and the room owner's uid, both set by judgeUserGoods. The SHOWTITLE
	 * handler shows the start-streaming control only when they match.
	 */
	private String mUid;
	private String mLiveUid;
	private String showTitle;
	/**
	 * Share window gate. The share bridge methods open the window only while this is false; the
	 * dismiss listener and onPause set it back to false.
	 */
	private Boolean showShare;

	/**
	 * 更多按钮
	 */
	MoreWindow mMoreWindow;
	/**
	 * itemsOnClick dismisses this window before it acts, so the window must have been shown before
	 * that listener can fire.
	 */
	SelectPicPopupWindow menuWindow;
	private String base64;
	// message obj
	private String _reward_type;
	private String _uid;
	private String _mark;
	private String _show_image;
	private String _name;
	private String _description;
	private String _money;
	private String _open_id;
	private String _state;
	private String _pay_way;
	private String __host;
	private String _buy_type;
	private String _mobile;
	private String _remark;
	/**
	 * price, subject and body go into the order string and into alipay_sell. trade_no is set as a
	 * side effect of getOutTradeNo.
	 */
	private String price;
	private String _goods_id;
	private String subject;
	private String body;
	private String trade_no;
	private String _number;
	/**
	 * Set by getVersion, then pushed into the page by message 12.
	 */
	private String version;
	/**
	 * Created on the main thread at the end of onCreate. Bridge methods, the pay thread and the
	 * recording timer post to it so that their UI work runs on the main thread.
	 */
	private Handler handler;

	private boolean isSDCardExit;

	/**
	 * Value 1 makes player_layout visible. With any other value it keeps its layout visibility.
	 */
	private int online = 0;
	/**
	 * Room mark from the "lb_mark" extra. It is sent when a stream is created and passed on to the
	 * admin screen.
	 */
	private String mlb_mark;

	/**
	 * True only while a MediaRecorder started successfully. voiceEnd uses it to decide whether to
	 * stop the recorder and upload.
	 */
	private boolean isRecording = false;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private File Voice_file;
	/**
	 * Ticks every second while a voiceStart recording runs, posting message 20 so the Handler
	 * increments time.
	 */
	private Timer timer;
	/**
	 * Recorded seconds. chatLog sends it as the message content and then resets it to 0.
	 */
	private int time = 0;
	/**
	 * Upload token and object key returned by the token endpoint for the current voice clip.
	 */
	private String Voice_token;
	private String Voice_key;
	private String Voice_data;

	@Override
	protected void onStart() {
		Log.d("KSYCoreWebViewActivity", "onStart");
		super.onStart();
	}

	/**
	 * WebView.onResume is reached by reflection, and every lookup or call failure is only printed,
	 * so resuming still continues on any platform level.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ShareSDK.initSDK(this);
		MobclickAgent.onResume(this);
		try {
			webView.getClass().getMethod("onResume").invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		// Reconnect backoff starts fresh on every return to the screen.
		mReqDelayMills = REQ_DELAY_MILLS;
		// Seek-and-resume applies only to non-live playback with a saved position.
		if (mVideoView != null && !mIsLiveStream) {
			if (mLastPosition != 0) {
				mVideoView.seekTo(mLastPosition);
				mVideoView.start();
			}
		}

	}

	/**
	 * Mirrors onResume. It closes the share window and resets its gate, pauses the WebView by
	 * reflection, saves the playback position and drops the keep-screen-on flag that onCreate set.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		if (mMoreWindow != null) {
			showShare = false;
			mMoreWindow.dismiss();
		}
		try {
			webView.getClass().getMethod("onPause").invoke(webView, (Object[]) null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}

		if (mVideoView != null) {
			mLastPosition = mVideoView.getCurrentPosition();
			mVideoView.pause();
		}
		super.onPause();
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is unregistered here. A recorder still running is
		// released so that the microphone is freed.
		super.onDestroy();
		ShareSDK.stopSDK(this);
		unregisterReceiver(myBroadcastReceiver);
		// 释放还在录音的录音机
		if (mRecorder != null) {
			mRecorder.release();
		}
		if (isCreateShop == true) {
			Intent intent = new Intent(this, LiveVideoPlayerActivity.class);
			startActivity(intent);
			finish();
		}


	}

	@Override
	protected void onRestart() {
		Log.d("End_WebActivity", "onRestart");
		// If the application still reports loading when the user comes back, for example from a
		// share target, the share window's HUD is hidden.
		if (mMoreWindow != null && MyApplication.getInstance().isloading()) {
			mMoreWindow.hideHUD();
		}
		super.onRestart();
	}

	/**
	 * init must run first because it binds every view and the player. initItem and the WebView
	 * settings below depend on those fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_livevideo_player);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		showShare = false;
		context = this;
		init();
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();

		initItem();

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.requestFocus();

		// On API 21 and later, mixed content is allowed so that http resources load inside an
		// https page.
		if (MyApplication.IS_ANDROID_21) {
			webView.getSettings()
					.setMixedContentMode(
							WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		// 可用JS更改页面的缩放
		webView.getSettings().setSupportZoom(true);
		// 设置是否可以缩放
		webView.getSettings().setBuiltInZoomControls(true);
		settings.setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		settings.setPluginState(WebSettings.PluginState.ON);
		// 设置默认显示的字体大小
		webView.getSettings().setDefaultFontSize(16);
		// Page scripts reach the JsOperation methods as window.client.
		webView.addJavascriptInterface(new JsOperation(this), "client");

		webView.setWebViewClient(new WVClient());


		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		webView.setWebChromeClient(wvcc);

		// This second setWebChromeClient call replaces wvcc, so m_chromeClient is the client in
		// effect.
		webView.setWebChromeClient(m_chromeClient);

		// Broadcasts with this action reach myBroadcastReceiver until onDestroy unregisters it.
		IntentFilter intentFilter = new IntentFilter("android.live.update.chatlog");
		registerReceiver(myBroadcastReceiver, intentFilter);
		webView.loadUrl(webUrl);
		// Copies the "cookie" preference saved elsewhere into the WebView cookie store for webUrl.
		String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", "");
		CookieHelper cookieHelper = new CookieHelper();
		cookieHelper.synCookies(context, webUrl, cookie);

		// All numbered messages from bridge threads, the pay thread and the timer arrive here on
		// the main thread.
		handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					// Every payment outcome is recorded first through alipay_sell with the status
					// and memo. Only a successful live payment, marked by a non-null _reward_type,
					// is also reported through liveSuccessPay.
					case SDK_PAY_FLAG: {
						PayResult payResult = new PayResult((String) msg.obj);
						/**
						 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
						 */
						String resultInfo = payResult.getResult();// 同步返回需要验证的信息
						Log.i("payresult---", payResult.toString());
						Log.i("resultInfo---", resultInfo);
						Log.i("memo---", payResult.getMemo());
						Log.i("status---", payResult.getResultStatus());
						String resultStatus = payResult.getResultStatus();
						alipay_sell(payResult.getResultStatus(), payResult.getMemo());
						// 判断resultStatus 为9000则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
							// 直播间的支付才通知直播服务端
							if (_reward_type != null) {
								liveSuccessPay();
							}
							Toast.makeText(BrandPlayerActivity.this, "\u652f\u4ed8\u6210\u529f", Toast.LENGTH_SHORT).show();
						} else {
							// 判断resultStatus 为非“9000”则代表可能支付失败
							// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
							if (TextUtils.equals(resultStatus, "8000")) {
								Toast.makeText(BrandPlayerActivity.this, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d", Toast.LENGTH_SHORT).show();

							} else {
								// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
								Toast.makeText(BrandPlayerActivity.this, "\u652f\u4ed8\u5931\u8d25", Toast.LENGTH_SHORT).show();
							}
						}
						break;
					}
					// judgeUserGoods has already set showTitle, mUid and mLiveUid. The streaming
					// entry is shown only when the current user owns the room.
					case SHOWTITLE: {
						index_title.setText(showTitle);
						if (mUid.equals(mLiveUid)){
							direct_seed.setVisibility(View.VISIBLE);
							direct_seed.setEnabled(true);
						}else {
							direct_seed.setVisibility(View.GONE);
						}
						break;
					}
					case SDK_CHECK_FLAG:
						Toast.makeText(BrandPlayerActivity.this, "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj,
								Toast.LENGTH_SHORT).show();
						break;
					// Calls the page's setVersion with the value getVersion stored.
					case 12:
						webView.loadUrl("javascript:setVersion('" + version + "')");
						break;
					// Message 50 comes from the alipay bridge call and LIVE_ALIPAY from
					// liveAlipay. Both fetch merchant parameters and then call pay.
					case 50:
						get_alipay_account();
						break;
					case LIVE_ALIPAY:
						getLiveAlipay();
						break;
					case 66:
						pickPhoto();
						break;
					case 23:
						vhomePickPhotoAction();
						break;
					// One timer tick from voiceStart, so time counts elapsed seconds.
					case 20:
						time++;
						break;

					default:
						break;
				}
				super.handleMessage(msg);
			}


		};
	}

	/**
	 * ShareSDK callback; MyApplication also routes results here through showMoreWindow. Every
	 * outcome hides the share HUD.
	 */
	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
		Toast.makeText(context, "\u5206\u4eab\u6210\u529f", Toast.LENGTH_SHORT).show();
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		Toast.makeText(context, "\u5206\u4eab\u5931\u8d25", Toast.LENGTH_SHORT).show();
		// Only a failed share is reported to the server, with reason code 5.
		share_fail(5);
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}

	}

	@Override
	public void onCancel(Platform platform, int i) {
		Toast.makeText(context, "\u5206\u4eab\u53d6\u6d88", Toast.LENGTH_SHORT).show();
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}

	}

	public void init() {
		index_title = (TextView) findViewById(R.id.tv_goods_title);

		direct_seed = (RelativeLayout) findViewById(R.id.direct_seed);
		btn_back = (RelativeLayout) findViewById(R.id.btn_back);
		webView = (WebView) findViewById(R.id.communication_webView);
		bar = (ProgressBar) findViewById(R.id.progress);

		btn_share_goods = (Button) findViewById(R.id.btn_share_goods);
		btn_voice = (Button) findViewById(R.id.button);
		player_layout = (RelativeLayout) findViewById(R.id.player_layout);


		// An ACTION_VIEW launch replaces this with the intent's data string below.
		mVideoPath = getIntent().getStringExtra("videoPath");
		webUrl = getIntent().getStringExtra("chat_url");
		online = getIntent().getIntExtra("online", 0);
		mlb_mark = getIntent().getStringExtra("lb_mark");
		isCreateShop = getIntent().getBooleanExtra("isCreateShop",false);
		if (online == 1){
			player_layout.setVisibility(View.VISIBLE);
		}
		Intent intent = getIntent();
		String intentAction = intent.getAction();

		if (!TextUtils.isEmpty(intentAction) && intentAction.equals(Intent.ACTION_VIEW)) {
			mVideoPath = intent.getDataString();
		}
		mAspectLayout = (AspectLayout) findViewById(R.id.aspect_layout);

		btn_seed = (Button)findViewById(R.id.btn_seed);
		// The server must create a stream before the streaming activity opens;
		// startStreamingActivity adds the stream details to this intent.
		btn_seed.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Toast.makeText(BrandPlayerActivity.this, "\u9a6c\u4e0a\u5f00\u542f\u76f4\u64ad",Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(BrandPlayerActivity.this, SWCodecCameraStreamingActivity.class);
				startStreamingActivity(intent);
			}
		});



		mBackBtn = (Button) findViewById(R.id.back_btn);
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Playback is stopped before the activity is left, so the stream is not left
				// running.
				mVideoView.stopPlayback();
				onBackPressed();
				finish();
			}
		});
		mBufferingIndicator = findViewById(R.id.buffering_indicator);
		boolean useFastForward = true;
		boolean disableProgressBar = false;
		Log.i(TAG,"mVideoPath:"+mVideoPath);
		// Playback is always set up as live here. That disables the progress bar and fast-forward
		// and applies the live-streaming options below.
		mIsLiveStream = true;
		if (mIsLiveStream) {
			disableProgressBar = true;
			useFastForward = false;
		}
		mMediaController = new MediaController(this, useFastForward, disableProgressBar);
		mVideoView = (VideoView) findViewById(R.id.video_view);
		mMediaController.setMediaPlayer(mVideoView);
		mVideoView.setMediaController(mMediaController);
		mVideoView.setMediaBufferingIndicator(mBufferingIndicator);

		AVOptions options = new AVOptions();
		options.setInteger("mediacodec", 0);

		Log.i(TAG, "mIsLiveStream:" + mIsLiveStream);
		if (mIsLiveStream) {
			options.setInteger("rtmp_buffer", 1000);
			// the unit of timeout is ms
			options.setInteger("get-av-frame-timeout", 10 * 1000);
			options.setString("fflags", "nobuffer");
			options.setInteger("live-streaming", 1);

		}

		mVideoView.setAVOptions(options);
		// Set some listeners
		mVideoView.setVideoPath(mVideoPath);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mVideoView.setOnInfoListener(this);
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnVideoSizeChangedListener(this);
		mVideoView.requestFocus();
		// The indicator stays visible until onPrepared or a handled error hides it.
		mBufferingIndicator.setVisibility(View.VISIBLE);

	}

	/**
	 * Depends on init having bound these views; the buttons share this activity's onClick.
	 */
	public void initItem() {
		btn_back.setOnClickListener(this);
		btn_share_goods.setOnClickListener(this);
		btn_voice.setOnClickListener(this);


	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Starts a recording into the fixed AMR file with the same setup as voiceStart, but
			// starts no timer, so time does not advance on this path.
			case R.id.button:
				isRecording = true;
				voicePath = "";
				voicePath = Environment.getExternalStorageDirectory().getAbsolutePath();
				voicePath += "/pili.amr";
				Voice_file = new File(voicePath);
				if (Voice_file.exists()) {
					Log.i("file.exists---", "true");
					Voice_file.delete();
				}
				Log.i("file.exists---", "false");
				// 释放之前的录音机
				if (mRecorder != null) {
					mRecorder.release();
				}
				mRecorder = new MediaRecorder();
				mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
				mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
				mRecorder.setOutputFile(voicePath);
				mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
				// A prepare failure is only logged; the start call below then throws, and that
				// clears isRecording.
				try {
					mRecorder.prepare();
				} catch (IOException e) {
					Log.e("zhibo_voice", "prepare() failed");
				}

				try {
					mRecorder.start();
				} catch (Exception e) {
					isRecording = false;
					Toast.makeText(context, "\u6ca1\u6709\u5f55\u97f3\u6743\u9650\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u4e2d\u5f00\u901a", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.btn_back:
				finish();

				break;

			// Share data comes from the page. This runs the page's postShare(), and the native
			// window opens only when JavaScript calls the bridge's shareAritcle or postShare.
			case R.id.btn_share_goods:
				shareAction();
				break;
			default:
				break;
		}

	}


	/*
	 * 实现分享功能
	 */
	public void shareCard(){
		// Runs the page's share_card() function and changes no native state.
		webView.loadUrl("javascript:share_card()");
	}
	private void shareAction() {
		webView.loadUrl("javascript:postShare()");
	}

	/**
	 * 显示更多选项弹窗
	 *
	 * @param view
	 */
	private void showMoreWindow(View view) {
		// The MoreWindow is created and initialised once and then reused. The listener is set on
		// every call, on the window and on MyApplication, so share results come back to this
		// activity.
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			mMoreWindow.init();
		}

		mMoreWindow.setPlatformActionListener(this);
		MyApplication.getInstance().setPlatformActionListener(this);

	}


	/**
	 * Called from the bridge thread through transferParam. It stores the profile under the given
	 * preference keys, records the uids, and leaves view changes to the SHOWTITLE message.
	 */
	public void judgeUserGoods(String username, String userhead, String liveuid, String desc) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		String uid = sp.getString("userId", "");
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("_username", username);
		editor.putString("_userhead", userhead);
		editor.putString("liveuid", liveuid);
		editor.putString("desc", desc);
		editor.commit();
		Log.i("username", username);
		Log.i("userhead", userhead);
		Log.i("desc", desc);
		Log.e("transferParam---", uid + "," + liveuid);
		showTitle = desc;
		mUid = uid;
		mLiveUid = liveuid;
		Message message = new Message();
		message.what = SHOWTITLE;
		handler.sendMessage(message);
	}

	//拍照和相册的总接口
	private void vhomePickPhotoAction() {

		// Camera choice: the capture is written to a new file, and both its Uri and path are kept
		// in fields, because the result is read from that file. Gallery choice: a chooser with
		// GET_CONTENT is used. Both lead to readLocalImage.
		new AlertDialog.Builder(this).setItems(new String[]{"\u62cd\u7167", "\u76f8\u518c"}, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
					mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
					Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
					startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
				} else {
					Intent pickIntent = new Intent();
					pickIntent.setType("image/*");
					pickIntent.setAction(Intent.ACTION_GET_CONTENT);
					startActivityForResult(Intent.createChooser(pickIntent, "\u9009\u62e9\u7167\u7247"), REQ_CODE_GALLERY);
				}
			}
		}).show();

	}


	public void pickPhoto() {

		// No EXTRA_OUTPUT is given to the camera here, so it returns only a small thumbnail in the
		// "data" extra. That thumbnail is what onActivityResult uploads for
		// CHOOSE_PICTURE_BY_CAMERA.
		new android.app.AlertDialog.Builder(this).setItems(new String[]{"\u62cd\u7167", "\u76f8\u518c"},
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 拍照选择
						if (which == 0) {
							Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							startActivityForResult(cameraIntent, CHOOSE_PICTURE_BY_CAMERA);
						} else {
							// 相册选择图片
							Intent pickIntent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(pickIntent, CHOOSE_PICTURE_BY_GALLERY);
						}
					}
				}).show();
	}

	private void startCapture() {
		// The capture goes to TMP_PATH under the external storage root, and the CAMERA_WITH_DATA
		// result decodes it from there.
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				TMP_PATH)));
		startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	private void startAlbum() {
		// GET_CONTENT is tried first. If no activity handles it, ACTION_PICK on the external
		// images collection is tried, and any further failure is only printed.
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
			intent.setType("image/*");
			startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
				startActivityForResult(intent, START_ALBUM_REQUESTCODE);
			} catch (Exception ex) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The checks below are separate ifs, not else-ifs, so one result can pass several of them. The
	 * switch at the end runs only for RESULT_OK.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment", "requestCode:" + requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		// The camera thumbnail is re-encoded as PNG base64, given a data URI prefix and uploaded
		// with uploadEditImg.
		if (requestCode == CHOOSE_PICTURE_BY_CAMERA && resultCode == RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				Bitmap bitmap = (Bitmap) bundle.get("data");
				base64 = bitmapToBase64(bitmap);
				base64 = "data:image/png;base64," + base64;
				Log.i("base64---", base64);
				uploadEditImg(base64);
			}
		}
		if (requestCode == CHOOSE_PICTURE_BY_GALLERY && resultCode == RESULT_OK) {
			if (data != null) {
				Uri selectedImage = data.getData();//获取系统返回的照片的Uri
				Bitmap bitmap;
				try {
					bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
					base64 = bitmapToBase64(bitmap);
					base64 = "data:image/png;base64," + base64;
					Log.i("base64---", base64);
					uploadEditImg(base64);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// Example: webUrl ".../index/abc?vl=1" with postadId "xyz". indx points at "index/" and +6
		// skips it, endindex points at "?vl", so sub is "abc" and the URL becomes
		// ".../index/xyz?vl=1". replace changes every occurrence of sub.
		if (requestCode == editRequestCode) {
			if (data.getStringExtra("postadId") != "" && data.getStringExtra("postadId") != null) {
				String postadId = data.getStringExtra("postadId");
				//   截取webUrl链接的动画id

				int indx = webUrl.indexOf("index/");
				Log.e("Index", "indx:" + indx);
				int endindex = webUrl.indexOf("?vl");
				Log.e("Index", "endindex:" + endindex);
				String sub = webUrl.substring(indx + 6, endindex);
				Log.e("Index", "sub:" + sub);
				webUrl = webUrl.replace(sub, postadId);

				webView.loadUrl(webUrl);
			} else {
				webView.reload();
			}

		}
		// The crop screen returns encoded bytes in the "bitmap" extra. They are decoded only to
		// confirm they form an image, and then the original bytes are sent with the requested
		// width and height.
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte[] b = data.getByteArrayExtra("bitmap");
			if (b != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {
					showImage.cropPhotoToServer(b, width, height, webView);
				}
			}

		}

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case TOP_EDIT:
					webView.reload();
					break;
				// The file is decoded in full once just to measure it. Above 10,000,000 bytes it
				// is decoded again at inSampleSize 4. Example: 4000x3000 ARGB_8888 is 16000 bytes
				// per row times 3000 rows = 48,000,000, so it is reloaded at 1000x750.
				case CAMERA_WITH_DATA: {// 拍照成功
					Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
					//Environment.getExternalStorageDirectory():获取SD card 目录
					String path = Environment.getExternalStorageDirectory() + "/" + TMP_PATH;

					// 设置BitmapFactory.Options
					BitmapFactory.Options ops = new BitmapFactory.Options();
					Bitmap fullBitmap = BitmapFactory.decodeFile(path, ops);
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inSampleSize = 4;
					if (getBitmapsize(fullBitmap) > 10000000) {
						options.inSampleSize = 4;
						Log.d("big", "" + getBitmapsize(fullBitmap));
					} else {
						options.inSampleSize = 1;
						Log.d("small", "" + getBitmapsize(fullBitmap));
					}

					// 设置低内存、存储模式
					options.inTempStorage = new byte[5 * 1024];
					Bitmap bitMap = BitmapFactory.decodeFile(path, options);
					String base64 = bitmapToBase64(bitMap);
					base64 = "data:image/jpeg;base64," + base64;
					Log.d("base64", "base64:" + base64);
					if (takePhotoType == 1) {
						uploadEditImg(base64);
					} else if (takePhotoType == 3) {   // card add

					}
					Log.e("CAMERA_WITH_DATA", "end");
				}
				break;

				// The camera result carries no data, so the Uri and path saved before launch are
				// used.
				case REQ_CODE_CAMERA:
					Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
					readLocalImage(mCameraImageUri, tempPhotoPath);
				break;
				// "isGallery" is passed in place of a file path so the crop screen can tell a
				// gallery pick from a camera file.
				case REQ_CODE_GALLERY:
					// 获取图库选择后的返回结果
					Uri imageUri = data.getData();
					if (imageUri != null) {
						readLocalImage(imageUri, "isGallery");
					}
					break;

				case START_ALBUM_REQUESTCODE:
					Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");

					decodeUri(data.getData());
					break;
				default:
					break;
			}

		}
	}

	/*
	* 对使用intent拍照后的数据，进行读取处理，正常情况下是获取目录，但有的手机会直接读取图片
	*
	*/
	private void readLocalImage(Uri uri, String path) {
		// Opens KSYCropPhotoActivity with type 3 and the page's scale. Its result comes back as
		// REQ_CODE_CROPPhOTO, and a null uri does nothing.
		if (uri != null) {
			Intent intent = new Intent(BrandPlayerActivity.this, KSYCropPhotoActivity.class);
			intent.putExtra(IMAGE_URI, uri);
			intent.putExtra("type", 3);
			intent.putExtra("scale", proportion);
			intent.putExtra("path", path);
			Log.i("scale", proportion);
			startActivityForResult(intent, REQ_CODE_CROPPhOTO);// 裁切图片
		}
	}

	/**
	 * Size of the pixel buffer. Example: a 1000px-wide ARGB_8888 row is 4000 bytes, times 750 rows
	 * = 3,000,000.
	 */
	public long getBitmapsize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}

	/**
	 * Encodes losslessly as PNG, where the quality argument has no effect. Base64.DEFAULT inserts
	 * line breaks into the output. Returns null when bitmap is null or an IOException occurs.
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

				byte[] bitmapBytes = baos.toByteArray();
				result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (baos != null) {
					baos.flush();
					baos.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return result;
	}

	/**
	 * 解析content类型的Uri
	 *
	 * @param selectedImage
	 */
	public void decodeUri(Uri selectedImage) {

		// The descriptor is closed in finally on every path. A failure to open it is a
		// FileNotFoundException, so it is caught as an IOException.
		ParcelFileDescriptor parcelFD = null;
		try {
			parcelFD = getContentResolver().openFileDescriptor(selectedImage, "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();

			// 解析位图边缘
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource, null, o);

			final int REQUIRED_SIZE = 1024;

			int width_tmp = o.outWidth, height_tmp = o.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp < REQUIRED_SIZE && height_tmp < REQUIRED_SIZE) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}


			BitmapFactory.Options o2 = new BitmapFactory.Options();
			BitmapFactory.Options ops = new BitmapFactory.Options();
			// Same rule as the camera path: a full decode measures the bitmap, then it is decoded
			// again at inSampleSize 4 when it exceeds 10,000,000 bytes, or 1 otherwise.
			Bitmap fullBitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, ops);
			if (getBitmapsize(fullBitmap) > 10000000) {
				o2.inSampleSize = 4;
				Log.d("big", "" + getBitmapsize(fullBitmap));
			} else {
				o2.inSampleSize = 1;
				Log.d("small", "" + getBitmapsize(fullBitmap));
			}
			// 设置低内存、存储模式
			o2.inTempStorage = new byte[5 * 1024];
			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, o2);
			Log.d("size:", "" + getBitmapsize(bitmap));
			String base64 = bitmapToBase64(bitmap);
			base64 = "data:image/jpeg;base64," + base64;
			Log.d("base64", "base64:" + base64);
			if (takePhotoType == 1) {
				uploadEditImg(base64);
			} else if (takePhotoType == 3) {   // card add

			}
			Log.e("START_ALBUM_REQUESTCODE", "end");
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (parcelFD != null) {
				try {
					parcelFD.close();
				} catch (IOException ignored) {
				}
			}
		}
	}

	/**
	 * Posts the data URI as the "base64" form field. On success the "msg" value from the JSON
	 * reply goes to the page's acceptImg; a reply without "msg" is only logged.
	 */
	public void uploadEditImg(String base64img) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/android/img/";
		RequestParams params = new RequestParams();
		params.put("base64", base64img);
		Log.i("base64img", base64img);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------" + statusCode);
				for (int i = 0; i < headers.length; i++) {
					Header header = headers[i];
					System.out.println(
							"header------------Name:" + header.getName()
									+ ",--Value:" + header.getValue());
				}
				String data = new String(responseBody);
				Log.e("dsdsdsd", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String msg = jsonObject.getString("msg");
					Log.i("msg", msg);
					webView.loadUrl("javascript:acceptImg('" + msg + "')");
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

	/**
	 * Fetches merchant parameters for a plain payment (type 1). Only status 200 fills the static
	 * fields, shows alipay_view and starts pay; any other status does nothing.
	 */
	public void get_alipay_account() {

		String url = api + "/api/payment/info/";
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("type", 1);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode------------------" + i);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.i("status---", "" + jsonObject.getInt("status"));
					if (jsonObject.getInt("status") == 200) {
						// Reading "info" with getString and parsing it again accepts it either as
						// a nested object or as a JSON-encoded string.
						JSONObject info = new JSONObject(jsonObject.getString("info"));
						PARTNER = info.getString("partner");
						SELLER = info.getString("count");
						RSA_PRIVATE = info.getString("private");
						Log.i("PARTNER----", PARTNER);
						Log.i("SELLER----", SELLER);
						alipay_view = findViewById(R.id.alipay_view);
						alipay_view.setVisibility(View.VISIBLE);
						pay(alipay_view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Live-room version of get_alipay_account. It uses a GET to a different host, and the seller
	 * and key come from "seller" and "rsa_private" instead of "count" and "private".
	 */
	public void getLiveAlipay() {

		String url = "https://api.live.example/api/get/alipay_account/";
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("status----------------------" + i);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.i("status---", "" + jsonObject.getInt("status"));
					if (jsonObject.getInt("status") == 200) {
						JSONObject info = new JSONObject(jsonObject.getString("info"));
						PARTNER = info.getString("partner");
						SELLER = info.getString("seller");
						RSA_PRIVATE = info.getString("rsa_private");
						Log.i("PARTNER----", PARTNER);
						Log.i("SELLER----", SELLER);
						alipay_view = findViewById(R.id.alipay_view);
						alipay_view.setVisibility(View.VISIBLE);
						pay(alipay_view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}


			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}


	private View alipay_view;

	/**
	 * If any merchant value is missing, a dialog appears whose button finishes the activity, and
	 * nothing is paid. Otherwise the order is built, signed, URL-encoded and handed to PayTask on
	 * a new thread.
	 */
	public void pay(View v) {
		if (TextUtils.isEmpty(PARTNER) ||
				TextUtils.isEmpty(RSA_PRIVATE) || TextUtils.isEmpty(SELLER)) {
			new AlertDialog.Builder(this).setTitle("\u8b66\u544a")
					.setMessage("\u9700\u8981\u914d\u7f6ePARTNER | RSA_PRIVATE| SELLER")
					.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							finish();
						}
					}).show();
			return;
		}
		String orderInfo = getOrderInfo();
		String sign = sign(orderInfo);
		try {
			// The signature is URL-encoded because base64 output can contain +, / and =.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		/**
		 * 完整的符合支付宝参数规范的订单信息
		 */
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignType();

		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(BrandPlayerActivity.this);
				// 调用支付接口，获取支付结果
				String result = alipay.pay(payInfo, true);
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				Log.i("Result-----", "" + msg.obj);
				// The raw result string goes to the SDK_PAY_FLAG case, where PayResult parses it
				// on the main thread.
				handler.sendMessage(msg);
			}
		};

		// 必须异步调用
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	private String sign(String content) {
		// Uses the key from the most recent fetch, since RSA_PRIVATE is static.
		return SignUtils.sign(content, RSA_PRIVATE);
	}

	private String getSignType() {
		// Added after signing, so this part is not covered by the signature.
		return "sign_type=\"RSA\"";
	}

	/**
	 * Each value is wrapped in double quotes without escaping, and a null field becomes the text
	 * null. Calling getOutTradeNo here also sets trade_no, which alipay_sell later reports.
	 */
	private String getOrderInfo() {
		// 签约合作者身份ID
		String orderInfo = "partner=" + "\"" + PARTNER + "\"";

		// 签约卖家支付宝账号
		orderInfo += "&seller_id=" + "\"" + SELLER + "\"";

		// 商户网站唯一订单号
		orderInfo += "&out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品名称
		orderInfo += "&subject=" + "\"" + subject + "\"";

		// 商品详情
		orderInfo += "&body=" + "\"" + body + "\"";

		// 商品金额
		orderInfo += "&total_fee=" + "\"" + price + "\"";

		// 服务器异步通知页面地址
		orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm"
				+ "\"";

		// 服务接口名称， 固定值
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定值
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定值
		orderInfo += "&_input_charset=\"utf-8\"";

		// 设置未付款交易的超时时间
		// 默认30分钟，一旦超时，该笔交易就会自动被关闭。
		// 取值范围：1m～15d。
		// m-分钟，h-小时，d-天，1c-当天（无论交易何时创建，都在0点关闭）。
		// 该参数数值不接受小数点，如1.5h，可转换为90m。
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径，可空
		orderInfo += "&return_url=\"m.alipay.com\"";

		return orderInfo;
	}

	/**
	 * Example: the time "0314153045" plus nextInt() "-123456789" gives "0314153045-123456789",
	 * which is cut to the first 15 characters, "0314153045-1234". The result is stored in
	 * trade_no.
	 */
	private String getOutTradeNo() {
		SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss",
				Locale.getDefault());
		Date date = new Date();
		String key = format.format(date);

		Random r = new Random();
		key = key + r.nextInt();
		key = key.substring(0, 15);
		trade_no = key;
		Log.i("key----", key);
		return key;
	}

	/**
	 * Records every payment attempt with the SDK status code and memo, together with the order
	 * fields and trade_no. The reply is only logged.
	 */
	private void alipay_sell(String code,String message) {
		String url = api + "/api/record/payment/";
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("uid", sp.getString("userId", ""));
		params.put("money", price);
		params.put("subject", subject);
		params.put("body",body);
		params.put("sell_type", 2);
		params.put("time", 365);
		params.put("type", 1);
		params.put("trade_no",trade_no);
		params.put("code",code);
		params.put("message",message);
		Log.i("mark", MyApplication.getInstance().getMark());
		Log.i("uid", sp.getString("userId", ""));
		Log.i("money", price);
		Log.i("subject", subject);
		Log.i("body", body);
		Log.i("trade_no",trade_no);
		Log.i("code",code);
		Log.i("message",message);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode------------------" + i);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.i("status---", "" + jsonObject.getInt("status"));
					if (jsonObject.getInt("status") == 200) {
						Log.i("success---","success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});

	}
	/*
	 * 获取七牛云的统一TOKEN
	 */
	public void Voice_token(){
		// Asks for an upload token with policy "audio". On status 200 it uploads the file at
		// voicePath under the returned key and passes that key to chatLog when the upload
		// completes.
		String url = "https://api.live.example/api/qiniu/token/";
		RequestParams params = new RequestParams();
		params.put("policy","audio");
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("status-----------" + i);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("status") == 200) {
						Voice_token = jsonObject.getString("info");
						Voice_key = jsonObject.getString("key");
						Log.i("key---", Voice_key);
						Log.i("FIle---", voicePath);
						UploadManager uploadManager = new UploadManager();

						uploadManager.put(voicePath, Voice_key, Voice_token,
								new UpCompletionHandler() {
									@Override
									public void complete(String key, ResponseInfo info,
														 JSONObject res) {
										Log.i("qiniu_key---", key);
										Log.i("qiniu_info---", info + "");
										Log.i("qinu_res---", res + "");
										chatLog(key);
									}
								}, null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/*
	 * 写入聊天室语音记录
	 */
	public void chatLog(String key) {
		// Posts the clip as a type 3 chat entry whose content is the recorded seconds. time is
		// reset before the request is sent. On status 200 the page's acceptAudio() is called.
		String url = "https://api.live.example/api/write/chat/log/";
		RequestParams params = new RequestParams();
		String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
		params.put("uid", userId);
		params.put("lb_mark", getMark(webUrl));
		params.put("type", 3);
		params.put("content", "" + time);
		time = 0;
		params.put("material", key);
		Log.i("uid", userId);
		Log.i("material", key);
		Log.i("content", "" + time);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {


			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("status--------------" + i);
				for (int u = 0; u < headers.length; u++) {
					System.out.println("head---------name" + headers[u].getName() + ",head------value" + headers[u].getValue());
				}
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("status") == 200) {
						webView.loadUrl("javascript:acceptAudio()");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	public String getMark(String webUrl) {
		int startIndex = webUrl.indexOf("/?lb=");
		System.out.println("" + startIndex);
		int length = webUrl.length();
		return webUrl.substring(startIndex + 5, length);
	}

	/**
	 * Reports a share for the room with type 4; the reply is only logged.
	 */
	public void share_count() {
		String url = "https://api.live.example/api/count/after/lb/";
		RequestParams params = new RequestParams();
		params.put("lb_mark", getMark(webUrl));
		params.put("type", 4);
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("status-----------------" + i);

			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	/**
	 * Starts playback again when it finishes, and sets mIsCompleted for onError.
	 */
	@Override
	public void onCompletion(IMediaPlayer mp) {
		Log.d(TAG, "onCompletion");
		mIsCompleted = true;
		mBufferingIndicator.setVisibility(View.GONE);
		mVideoView.start();
	}

	@Override
	public boolean onError(IMediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onError what=" + what + ", extra=" + extra);
		if (what == -10000) {
			if (extra == -2 || extra == -541478725) {
				if (mBufferingIndicator != null) {
					mBufferingIndicator.setVisibility(View.GONE);
				}
			} else if (mIsCompleted && extra == -541478725) {
				Log.d(TAG, "mVideoView reconnect!!!");
				mVideoView.removeCallbacks(mVideoReconnect);
				mVideoReconnect = new Runnable() {
					@Override
					public void run() {
						mVideoView.setVideoPath(mVideoPath);
					}
				};
				mVideoView.postDelayed(mVideoReconnect, mReqDelayMills);
				mReqDelayMills += 200;
			} else if (extra == -875574520) {
				if (mBufferingIndicator != null) {
					mBufferingIndicator.setVisibility(View.GONE);
				}
			} else if (extra == -5) {
				if (mBufferingIndicator != null) {
					mBufferingIndicator.setVisibility(View.GONE);
				}
			}
		}
		return true;
	}

	/**
	 * Codes 701 and 702 show and hide the buffering indicator, as their logs state; 10002 and 3
	 * show toasts. true is returned for every code.
	 */
	@Override
	public boolean onInfo(IMediaPlayer mp, int what, int extra) {
		Log.d(TAG, "onInfo what=" + what + ", extra=" + extra);
		if (what == 701) {
			Log.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_START)");
			if (mBufferingIndicator != null) {
				mBufferingIndicator.setVisibility(View.VISIBLE);
			}
		} else if (what == 702) {
			Log.i(TAG, "onInfo: (MEDIA_INFO_BUFFERING_END)");
			if (mBufferingIndicator != null) {
				mBufferingIndicator.setVisibility(View.GONE);
			}
		} else if (what == 10002) {
			Toast.makeText(this, "Audio Start", Toast.LENGTH_LONG).show();
			Log.i(TAG, "duration:" + mVideoView.getDuration());
		} else if (what == 3) {
			Toast.makeText(this, "Video Start", Toast.LENGTH_LONG).show();
			Log.i(TAG, "duration:" + mVideoView.getDuration());
		}
		return true;
	}

	/**
	 * A successful open hides the indicator and resets the reconnect backoff.
	 */
	@Override
	public void onPrepared(IMediaPlayer mp) {
		Log.d(TAG, "onPrepared");
		mBufferingIndicator.setVisibility(View.GONE);
		mReqDelayMills = REQ_DELAY_MILLS;
	}

	/**
	 * Both branches lock portrait and read the screen size. The video is then scaled up to fill
	 * it. Example: 640x360 on (1080,1920) becomes 1080x607, and because 1080*607 < 1080*1920 it
	 * becomes 3416x1920.
	 */
	@Override
	public void onVideoSizeChanged(IMediaPlayer iMediaPlayer, int width, int height, int sarNum, int sarDen) {
		Log.i(TAG, "onVideoSizeChanged " + iMediaPlayer.getVideoWidth() + "x" + iMediaPlayer.getVideoHeight() +
				",width:" + width + ",height:" + height + ",sarDen:" + sarDen + ",sarNum:" + sarNum);
		if (width > height) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			mScreenSize = Util.getResolution(this);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
			mScreenSize = Util.getResolution(this);
		}
		if (width < mScreenSize.first) {
			height = mScreenSize.first * height / width;
			width = mScreenSize.first;
		}
		if (width * height < mScreenSize.first * mScreenSize.second) {
			width = mScreenSize.second * width / height;
			height = mScreenSize.second;
		}

		mLayoutParams = mAspectLayout.getLayoutParams();
		mLayoutParams.width = width;
		mLayoutParams.height = height;
		mAspectLayout.setLayoutParams(mLayoutParams);
	}

	// webviews
	class WVClient extends WebViewClient {
		/**
		 * mailto, geo and tel links, matched anywhere in the URL, go to the system. After the
		 * first page load, links that LinkJudge accepts open in KSYCoreWebViewActivity while this
		 * view reloads webUrl. Returning true stops the WebView's own load.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {

			Log.e("KSYCoreWebViewActivity ", "shouldOverrideUrlLoading url:" + url);

			if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}

			urlFlags = LinkJudge.judge(url);

			if (urlFlags && isloading == false) {
				Intent intent = new Intent(BrandPlayerActivity.this, KSYCoreWebViewActivity.class);
				intent.putExtra("posturl", url);
				BrandPlayerActivity.this.startActivity(intent);
				// 当前页面重新加载原地址
				url = webUrl;
				view.loadUrl(webUrl);
				return true;
			}

			return super.shouldOverrideUrlLoading(view, url);
		}

		/**
		 * Cancelling makes any page with a certificate error fail to load.
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

			handler.cancel();
		}

		/**
		 * Only the first finish matters; after it, shouldOverrideUrlLoading starts diverting links
		 * that LinkJudge matches.
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity ", "onPageFinished :url:" + url);
			// 首次页面加载完成
			isloading = false;
		}

	}


	class JsOperation {
		Activity mActivity;

		public JsOperation(Activity a) {
			mActivity = a;
		}

		@JavascriptInterface
		public void startLive(){
			// Follows the same path as btn_seed: a stream is created on the server first, then the
			// streaming activity opens.
			Toast.makeText(context, "\u9a6c\u4e0a\u5f00\u542f\u76f4\u64ad",Toast.LENGTH_SHORT).show();
			Intent intent = new Intent(context, SWCodecCameraStreamingActivity.class);
			startStreamingActivity(intent);
		}

		@JavascriptInterface
		public void liveAlipay(String reward_type, String uid,
								String mark, String show_image,
								String name, String description,
								String money, String open_id,
								String state, String pay_way,
								String _host, String buy_type,
								String mobile, String remark,
								String goods_id, String subject,
								String body,String number) {
			// Copies the page's arguments into fields for liveSuccessPay. subject and body are
			// assigned several times, and the final values are the subject and body arguments;
			// price takes money. A non-null reward_type marks the payment as live.
			_reward_type = reward_type;
			_uid = uid;
			_mark = mark;
			_show_image = show_image;
			_name = name;
			_description = description;
			_money = money;
			_open_id = open_id;
			_state = state;
			_pay_way = pay_way;
			__host = _host;
			_buy_type = buy_type;
			_mobile = mobile;
			_remark = remark;
			BrandPlayerActivity.this.subject = name;
			BrandPlayerActivity.this.body = description;
			_goods_id = goods_id;
			price = money;
			BrandPlayerActivity.this.body = description;

			_number = number;
			BrandPlayerActivity.this.subject = subject;
			BrandPlayerActivity.this.body = body;

			Log.i("_reward_type", _reward_type);
			Log.i("uid", _uid);
			Log.i("mark", _mark);
			Log.i("show_image", _show_image);
			Log.i("name", _name);
			Log.i("description", _description);
			Log.i("money", _money);
			Log.i("open_id", _open_id);
			Log.i("state", _state);
			Log.i("pay_way", _pay_way);
			Log.i("_host", __host);
			Log.i("buy_type", _buy_type);
			Log.i("mobile", _mobile);
			Log.i("remark", _remark);
			Log.i("subject", BrandPlayerActivity.this.subject);
			Log.i("body", BrandPlayerActivity.this.body);
			Log.i("goods_id", _goods_id);

			Message message = new Message();
			message.what = LIVE_ALIPAY;
			handler.sendMessage(message);

		}

		/**
		 * Records into the fixed AMR file and starts a one-second timer with no initial delay.
		 * Example: stopping after 3.5 s means ticks at 0, 1, 2 and 3, so time is 4.
		 */
		@JavascriptInterface
		public void voiceStart() {
			isRecording = true;
			voicePath = "";
			voicePath = Environment.getExternalStorageDirectory().getAbsolutePath();
			voicePath += "/pili.amr";
			Voice_file = new File(voicePath);
			if (Voice_file.exists()) {
				Log.i("file.exists---", "true");
				Voice_file.delete();
			}
			Log.i("file.exists---", "false");
			// 释放之前的录音机
			if (mRecorder != null) {
				mRecorder.release();
			}
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setOutputFile(voicePath);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e("zhibo_voice", "prepare() failed");
			}

			try {
				Log.i("start---", "start---");
				mRecorder.start();
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						Message message = new Message();
						message.what = 20;
						handler.sendMessage(message);

					}
				}, 0, 1000);
			} catch (Exception e) {
				isRecording = false;
				Toast.makeText(context, "\u6ca1\u6709\u5f55\u97f3\u6743\u9650\uff0c\u8bf7\u524d\u5f80\u8bbe\u7f6e\u4e2d\u5f00\u901a", Toast.LENGTH_SHORT).show();
			}
		}

		@JavascriptInterface
		public void voiceEnd() {
			// Stop and release happen in that order. The recorder is then set to null, so the next
			// start builds a fresh one. The upload chain starts with Voice_token.
			Log.i("voice_end---", "voice_end---");

			// 原生按钮开始的录音或开始失败时没有计时
			if (timer != null) {
				timer.cancel();
			}
			// 没有在录音（如没有录音权限）时不上传
			if (!isRecording) {
				return;
			}
			mRecorder.stop();
			mRecorder.release();
			mRecorder = null;

			isRecording = false;
			Voice_token();
		}

		@JavascriptInterface
		public void intoAdmin(String url, String lb_mark) {
			url = "https://h5.app.example" + url;
			Log.e("intoAdmin---", url);
			Intent intent = new Intent(BrandPlayerActivity.this, BrandAdminActivity.class);
			intent.putExtra("chat_url", url);
			intent.putExtra("mlb_mark", mlb_mark);
			startActivity(intent);
		}

		@JavascriptInterface
		public void sendVideo() {
			Intent intent = new Intent(context, NewRecordVideoActivity.class);
			intent.putExtra("url", webUrl);
			editor.remove("commitType");
			editor.commit();
			Log.i("commit---", "commit:" + sp.getString("commitType", ""));
			Log.e("BrandPlayerActivity---", webUrl);
			startActivity(intent);
		}

		@JavascriptInterface
		public void transferParam(String _username, String _userhead,
								  String liveuid, String desc) {
			judgeUserGoods(_username, _userhead, liveuid, desc);
		}

		@JavascriptInterface
		public void alipay(String ali_subject, String ali_body, String ali_price) {
			_reward_type = null;
			price = ali_price;
			subject = ali_subject;
			body = ali_body;
			Message message = new Message();
			message.what = 50;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void getVersion() {
			version = MyApplication.getInstance().getMark();
			Message message = new Message();
			message.what = 12;
			handler.sendMessage(message);
			Log.e("getversion", "getversion");
			Log.e("version", version);
		}

		@JavascriptInterface
		public void shareAritcle(String url, String title, String descption, String imageUrl) {
			Log.d("shareAritcle", "shareAritcle");
			shareUrl = url;
			Log.i("shareUrl", shareUrl);
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;
			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);
			if (!showShare) {
				View view = findViewById(R.id.share_view);
				showMoreWindow(view);
				ShareModel shareItem = new ShareModel();
				shareItem.setImageUrl(shareImageurl);
				shareItem.setText(ShareText);
				shareItem.setTitle(shareTitle);
				shareItem.setUrl(shareUrl);
				shareItem.setShareType(4);
				mMoreWindow.initShareParams(shareItem);
				MyApplication.getInstance().setMoreWindow(mMoreWindow);
				mMoreWindow.showMoreWindow(view, 100);
				mMoreWindow.setCopyUrl(shareUrl);
				mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {
					@Override
					public void onShareDismiss() {
						showShare = false;
						Log.d("share shareListner", "onShareDismiss");
					}
				});
			}
		}

		@JavascriptInterface
		public void takePhotoForVhome(String scale) {
			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion = scale;
			if (proportion.equals("1")) {
				width = 400;
				height = 400;
			} else if (proportion.equals("2")) {
				width = 400;
				height = 200;
			} else if (proportion.equals("0.5")) {
				width = 200;
				height = 400;
			} else {
				width = 200;
				height = 200;
			}
			Message message = new Message();
			message.what = 23;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void takePhotoForVhome(String scale, String _width, String _height) {

			Log.e("takePhotoForVhome", "takePhtoForVhome");
			proportion = scale;
			width = Integer.parseInt(_width);
			height = Integer.parseInt(_height);

			Message message = new Message();
			message.what = 23;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void takePicture() {
			Message message = new Message();
			message.what = 66;
			handler.sendMessage(message);
		}

		@JavascriptInterface
		public void postShare(String wx_title, String wx_description, String wx_imgUrl, String wx_link) {
			Log.d("shareAritcle", "shareAritcle");
			shareUrl = wx_link;
			Log.i("shareUrl", shareUrl);
			ShareText = wx_description;
			shareImageurl = wx_imgUrl.replace("https", "http");
			shareTitle = wx_title;
			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);
			if (!showShare) {
				View view = findViewById(R.id.view);
				showMoreWindow(view);
				ShareModel shareItem = new ShareModel();
				shareItem.setImageUrl(shareImageurl);
				shareItem.setText(ShareText);
				shareItem.setTitle(shareTitle);
				shareItem.setUrl(shareUrl);
				shareItem.setShareType(4);
				mMoreWindow.initShareParams(shareItem);
				MyApplication.getInstance().setMoreWindow(mMoreWindow);
				mMoreWindow.showMoreWindow(view, 100);
				mMoreWindow.setCopyUrl(shareUrl);
				mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {
					@Override
					public void onShareDismiss() {
						showShare = false;
						Log.d("share shareListner", "onShareDismiss");
					}
				});
			}
		}
	}


	/**
	 * Full-screen requests from the page are ignored, because the callback is never used.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {
		@Override
		public void onShowCustomView(View view, CustomViewCallback callback) {
		}

	};

	// 拍照 / 相册弹窗的点击处理
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
		// The picker window is dismissed first, then the camera or album flow starts with the
		// request codes that onActivityResult decodes.
		@Override
		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
				case R.id.btn_take_photo:
					startCapture();
					break;
				case R.id.btn_pick_photo:
					startAlbum();
					break;
				default:
					break;
			}
		}
	};


	/**
	 * reward_type "3" goes to the goods-purchase endpoint and every other value to the reward
	 * endpoint. The room id comes from webUrl. Any parsable reply, whatever its status, is passed
	 * to the page's paySuccess.
	 */
	public void liveSuccessPay() {
		AsyncHttpClient client = new AsyncHttpClient();
		String url;
		if (_reward_type.equals("3")) {
			url = "https://api.live.example/api/buy/goods/";
		} else {
			url = "https://api.live.example/api/send/reward/";
		}
		RequestParams params = new RequestParams();
		params.put("reward_type", _reward_type);
		params.put("uid", _uid);
		params.put("mark", _mark);
		params.put("show_image", _show_image);
		params.put("name", _name);
		params.put("description", _description);
		params.put("money", _money);
		params.put("open_id", _open_id);
		params.put("state", _state);
		params.put("pay_way", _pay_way);
		params.put("_host", __host);
		params.put("buy_type", _buy_type);
		params.put("mobile", _mobile);
		params.put("remark", _remark);
		params.put("_goods_id", _goods_id);
		params.put("room_id", getMark(webUrl));
		params.put("_number", _number);
		Log.i("_reward_type", _reward_type);
		Log.i("room_id", getMark(webUrl));
		Log.i("uid", _uid);
		Log.i("mark", _mark);
		Log.i("show_image", _show_image);
		Log.i("name", _name);
		Log.i("description", _description);
		Log.i("money", _money);
		Log.i("open_id", _open_id);
		Log.i("state", _state);
		Log.i("pay_way", _pay_way);
		Log.i("_host", __host);
		Log.i("buy_type", _buy_type);
		Log.i("mobile", _mobile);
		Log.i("remark", _remark);
		Log.i("goods_id", _goods_id);
		Log.i("_number", _number);

		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("status--------------------" + i);
				String data = new String(bytes);

				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.i("status---", "" + jsonObject.getInt("status"));
					Log.i("status---", "1111111");
					webView.loadUrl("javascript:paySuccess('" + jsonObject.getInt("status") + "')");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	// 创建推流并进入直播页
	private void startStreamingActivity(final Intent intent) {
		// On status 200 the stream info, room mark, logo, name and head image are added to the
		// caller's intent, which is then started. Any other status shows the server's msg, and a
		// network failure shows a fixed toast.
		String url = "https://api.live.example/api/create/stream/";
		RequestParams params = new RequestParams();
		String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
		params.put("uid", uid);
		params.put("lb_mark", mlb_mark);
		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + i);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					Log.d("liveJson", jsonObject.toString());
					int status = jsonObject.getInt("status");
					String msg = jsonObject.getString("msg");
					if (status == 200) {
						intent.putExtra("stream_json_str", jsonObject.getString("info"));
						intent.putExtra("LB_MARK", jsonObject.getString("lb_mark"));
						intent.putExtra("HOST_LOGO", jsonObject.getString("logo"));
						intent.putExtra("NAME", jsonObject.getString("name"));
						intent.putExtra("HEAD_IMG", jsonObject.getString("headimg"));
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
				showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc");
			}
		});
	}

	void showToast(final String msg) {
		// Posting to the UI thread lets HTTP callbacks on any thread call this.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}

	// 上报分享失败
	public void share_fail(int reason) {
		// Reports a share failure as a GET with app version, OS version, device model and network
		// type. url is sent empty and type is fixed at 2; the reply is only logged.
		String url = api + "/api/record/fetch/fail/";
		String version = NetWorkUtil.getVersionName(context);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", version);
		params.put("systemVersion", Build.VERSION.RELEASE);
		params.put("device", Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(context));
		params.put("reason", reason);
		params.put("url", "");
		params.put("type", 2);
		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", "" + version);
		Log.i("system_version---", Build.VERSION.RELEASE);
		Log.i("device---", Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
		Log.i("reason---", "" + reason);
		Log.i("url---", "");
		HttpUtil.get(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------" + i);
				String data = new String(bytes);
				try {
					JSONObject jsonObject = new JSONObject(data);
					if (jsonObject.getInt("status") == 200) {
						Log.i("success", "200");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}

	//	广播
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		// The "type" extra is read through toString, so numbers and strings both work. Only "4"
		// reacts: it tells the page acceptVideo() and shows a toast.
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("myBroadcastReceiver---", "myBroadcastReceiver");
			String type = intent.getExtras().get("type").toString();
			Log.i("type---", type);
			if (type.equals("4")) {
				webView.loadUrl("javascript:acceptVideo()");
				Toast.makeText(context, "\u4e0a\u4f20\u6210\u529f", Toast.LENGTH_LONG).show();
			}
		}
	};
}
