/*
 * Hosts a web page in a WebView and connects it to native features. A JavaScript object named
 * "client" lets the page ask for sharing, photo capture or album picks, voice recording, entry to
 * live rooms, and Alipay payments. Most bridge methods only store their arguments in activity
 * fields, then post a numbered message to the main-thread handler built in onCreate. That handler
 * opens dialogs, starts activities or issues HTTP calls. Results come back through
 * onActivityResult, HTTP callbacks and the Alipay worker thread, and reach the page as
 * "javascript:" URLs. Because payment, share, crop and recording state live in shared fields, each
 * bridge call must set them before its message is handled.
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
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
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
import android.view.View;
import android.webkit.JavascriptInterface;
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
import com.dalvetor.beiduofen.MovieRecorder.MovieRecordActivity;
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
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements View.OnClickListener for the native title-bar buttons and PlatformActionListener so
 * that ShareSDK reports share outcomes back to this activity.
 */
public class BrandActivity extends Activity implements View.OnClickListener,PlatformActionListener {
	private TextView index_title;
	private RelativeLayout btn_back;
	private RelativeLayout rlTitle;
	/**
	 * Base address for the shop endpoints: image upload, payment account info, payment records and
	 * share-failure logging. The live-room endpoints further down use their own absolute addresses
	 * instead.
	 */
	private String api = "https://api.shop.example";
	public static final int TOP_EDIT = 13;
	private View alipay_view;
	private WebView webView;
	/**
	 * Starts true and becomes false at the first onPageFinished. Until then, WVClient lets every
	 * link load; afterwards it redirects links that LinkJudge accepts.
	 */
	private Boolean isloading = true;
	private ProgressBar bar;
	private String shareUrl,ShareText,shareTitle,shareImageurl;
	private Context context;
	private boolean urlFlags;
	private String webUrl,version;
	private Button btn_share_shop;
	private boolean mIsShowShop;
	/**
	 * The share bridge methods open the popup only while this is false. onCreate, onPause and the
	 * popup's dismiss listener reset it to false.
	 */
	private Boolean showShare;
	SelectPicPopupWindow menuWindow; 
	private Handler handler;
	
	private Button btn_voice;
	private boolean isSDCardExit;
	private File pictureFile;
	
	
	/**
	 * Live-room payment details stored by liveAlipay and sent by liveSuccessPay. A null
	 * _reward_type marks a plain alipay() order, so a successful payment then skips the live-room
	 * notification.
	 */
	private String _reward_type,_uid,_mark,_show_image,_name,_description,_money,_open_id;
	private String _state,_pay_way,__host,_buy_type,_mobile,_remark,_goods_id;
	private String base64;
	/**
	 * Crop proportion string from takePhotoForVhome. readLocalImage forwards it to the crop
	 * activity as "scale".
	 */
	private String proportion;
	
	/**
	 * 判断选择相册还是相机的参数
	 */
	public static final int REQ_CODE_CAMERA=203;
	public static final int REQ_CODE_GALLERY=201;
	public static final int CHOOSE_PICTURE_BY_CAMERA = 101;
	public static final int CHOOSE_PICTURE_BY_GALLERY = 103;
	public static final String IMAGE_URI = "iamge_uri";
	private final int CAMERA_WITH_DATA = 2;
	private final int START_ALBUM_REQUESTCODE = 4;
	public static final int REQ_CODE_PHOTO_CROP = 102;
	private final int CROP_RESULT_CODE = 3;
	/**
	 * This class never reassigns it, so the camera and album branches in onActivityResult always
	 * take the uploadEditImg path.
	 */
	private int takePhotoType = 1;
	/**
	 * Target pixel size for the cropped photo. takePhotoForVhome sets it, and it is passed to
	 * showImage.cropPhotoToServer with the crop result.
	 */
	private int height;
	private int width;
	/**
	 * Request code whose result may carry a "postadId". onActivityResult uses it to rewrite webUrl
	 * or to reload the page.
	 */
	private static int editRequestCode = 1;

	//本地图片保存路径
	public static final String IMAGE_SAVE = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)+ "/Camera";
		//头像裁剪结果
	public static final int REQ_CODE_CROPPhOTO = 204;
	/**
	 * File the camera writes into when launched from vhomePickPhotoAction. It is handed to the
	 * crop activity as "path" together with mCameraImageUri.
	 */
	private String tempPhotoPath;
	/**
	 * Handler message code whose obj holds the raw result string from PayTask.pay.
	 */
	private static final int SDK_PAY_FLAG = 1;  
	private static final int SDK_CHECK_FLAG = 2;  
	/**
	 * Filled from the server by get_alipay_account or getLiveAlipay just before pay() runs; pay()
	 * refuses to start while any of the three is empty. Because the fields are static, values from
	 * an earlier payment stay visible to later instances.
	 */
	public static String PARTNER;  
	public static String SELLER;  
	public static String RSA_PRIVATE;  
	/**
	 * price, body and subject come from the bridge's alipay or liveAlipay calls and are written
	 * into the order string by getOrderInfo.
	 */
	private String price;  
	private String body;  
	private String subject;  
	public  static final String TMP_PATH = "clip_temp.jpg"; 
	/**
	 * Handler message code that triggers getLiveAlipay. Only liveAlipay posts it.
	 */
	private static final int LIVE_ALIPAY = 26;
	/**
	 * Last out_trade_no made by getOutTradeNo, kept so the payment record can quote the same
	 * number.
	 */
	private String trade_no;
	
	/*
	 * 原生录音
	 */
	private boolean isRecording = false;
	/**
	 * Set to the external storage root plus "/pili.amr" by both recording entry points, so every
	 * recording overwrites the same file. Voice_token later uploads from this path.
	 */
	private String voicePath;
	private MediaPlayer mPlayer = null;
	private MediaRecorder mRecorder = null;
	private File Voice_file;
	private String Voice_token;
	private String Voice_key;
	private String Voice_data;
	/**
	 * Created only by voiceStart; it posts message 20 once per second. voiceEnd cancels it.
	 */
	private Timer timer;
	/**
	 * Seconds counted by message 20 while recording. chatLog sends it as the message content and
	 * then resets it to zero.
	 */
	private int time = 0;
	
	/*
	 * 接收上传结果的广播，type==4时调用js
	 */
	private BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.i("myBroadcastReceiver---", "myBroadcastReceiver");
			// Only broadcasts whose "type" extra reads "4" reach the page, which then calls its
			// acceptVideo() function.
			String type = intent.getExtras().get("type").toString();
			Log.i("type---", type);
			if (type.equals("4")) {
				webView.loadUrl("javascript:acceptVideo()");
				Toast.makeText(context, "上传成功", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * Dismisses the selection popup first, then starts the camera or album flow for the tapped
	 * item.
	 */
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {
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
	
	@Override
	protected void onStart() {
		Log.d("KSYCoreWebViewActivity", "onStart");
		super.onStart();
	}

	/**
	 * WebView.onResume is called through reflection. A missing method or a failed call only prints
	 * the exception and does not stop the activity from resuming.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
        ShareSDK.initSDK(this);
		try {
			webView.getClass().getMethod("onResume").invoke(webView,(Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Dismissing the share popup and resetting showShare lets the next share request from the page
	 * open it again after the activity returns.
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
			webView.getClass().getMethod("onPause").invoke(webView,(Object[])null);
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The receiver registered in onCreate has to be unregistered here. A recorder still held from
	 * a recording that was never ended is released so the microphone is freed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
		/*
		 * 发送消息的广播注销
		 */
		unregisterReceiver(myBroadcastReceiver);
		// 释放还在录音的录音机
		if (mRecorder != null) {
			mRecorder.release();
		}

	}

	/**
	 * Hides the share popup's progress indicator when the application object reports loading, for
	 * example on return from a share target app.
	 */
	@Override
	protected void onRestart() {
		Log.d("End_WebActivity", "onRestart");
		if (mMoreWindow != null && MyApplication.getInstance().isloading()) {
			mMoreWindow.hideHUD();
		}
		super.onRestart();
	}

	/**
	 * init() must run before initItem and before any webView setup, because both use the views it
	 * looks up. The handler is assigned at the end, and every bridge method that posts a message
	 * relies on it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_brand_show);
		showShare = false;
		context = this;
		init();
		initItem();
		webUrl = getIntent().getStringExtra("chat_url");
		mIsShowShop = getIntent().getBooleanExtra("isShowShop", false);
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.requestFocus();
		if (MyApplication.IS_ANDROID_21) {
			webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setSupportZoom(true);  //支持放缩
		webView.getSettings().setBuiltInZoomControls(true);  //支持放缩
		webView.getSettings().setDomStorageEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setPluginState(WebSettings.PluginState.ON);
		webView.getSettings().setDefaultFontSize(16);
		
		// Registers JsOperation under the name "client", so the page calls native code as
		// client.methodName(...).
		webView.addJavascriptInterface(new JsOperation(this), "client");
		webView.setWebViewClient(new WVClient());
		WebChromeClient wvcc = new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
			}
		};
		webView.setWebChromeClient(wvcc);
		webView.setWebChromeClient(m_chromeClient);
		
		// Listens for the "android.live.update.chatlog" action, which carries the "type" extra
		// read by myBroadcastReceiver.
		IntentFilter intentFilter = new IntentFilter("android.live.update.chatlog");
		registerReceiver(myBroadcastReceiver, intentFilter);
		
		webView.loadUrl(webUrl);
		
		/*
		 * 获取cookie，同步到webView
		 */
		String cookie = PreferenceManager.getDefaultSharedPreferences(this).getString("cookie", "");
		CookieHelper helper = new CookieHelper();
		helper.synCookies(context, webUrl, cookie);
		
		// The share button is shown only when the launching intent sets "isShowShop" to true; it
		// defaults to false.
		if (mIsShowShop) {
			btn_share_shop.setVisibility(View.VISIBLE);
		} else {
			btn_share_shop.setVisibility(View.GONE);
		}
		
		// Built on the main thread, so messages posted from bridge methods, the pay thread and the
		// Timer thread are handled on the UI thread. Codes: 23 opens the crop photo dialog, 66 the
		// plain photo dialog, 12 pushes the version to the page, 50 the shop payment, 26 the live
		// payment, 1 the pay result, 2 the check result, and 20 a recording tick.
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 23:
					vhomePickPhotoAction();
					break;
				case 66:
					pickPhoto();
					break;
				case 12: 
					webView.loadUrl("javascript:setVersion('"+version+"')");
					break;
				case 50:
					get_alipay_account();
					break;
				case LIVE_ALIPAY:
					getLiveAlipay();
					break;
				// PayResult parses the raw string returned by PayTask.pay into a status, a result
				// and a memo.
				case SDK_PAY_FLAG: {  
					@SuppressWarnings("unchecked")  
					PayResult payResult = new PayResult((String) msg.obj);  
		            String resultInfo = payResult.getResult();
		            Log.i("payresult---", payResult.toString());  
		            Log.i("resultInfo---", resultInfo);
		            Log.i("memo---", payResult.getMemo());
		            Log.i("status---", payResult.getResultStatus());
		            String resultStatus = payResult.getResultStatus(); 
		            // 判断resultStatus 为“9000”则代表支付成功  
		            if (TextUtils.equals(resultStatus, "9000")) {
		                // 直播间的支付才通知直播服务端
		                if (_reward_type != null) {
		                    liveSuccessPay();
		                }
		                Toast.makeText(BrandActivity.this, "支付成功",  
		                        Toast.LENGTH_SHORT).show();  
		            } else {
		                // “8000”代表支付结果确认中  
		                if (TextUtils.equals(resultStatus, "8000")) {  
		                    Toast.makeText(BrandActivity.this, "支付结果确认中",  
		                            Toast.LENGTH_SHORT).show();  
		                } else {  
		                    // 其他值判断为支付失败  
		                	Toast.makeText(BrandActivity.this, "支付失败",  
		                            Toast.LENGTH_SHORT).show();  
		                }  
		            }  
		            break;  
		        } 
				case SDK_CHECK_FLAG: {  
		            Toast.makeText(BrandActivity.this, "检查结果为：" + msg.obj,  
		                    Toast.LENGTH_SHORT).show();  
		            break;  
		        } 
				// One tick per second from the voiceStart timer, so a recording kept for about 3.5
				// seconds gets ticks at 0, 1, 2 and 3 and leaves time at 4.
				case 20: {
					time = time + 1;
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			}
			
		};
		
		// Acts on the shared Apache HTTP socket factory, so the setting applies process-wide and
		// not just to this activity.
		SSLSocketFactory.getSocketFactory().setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);
	}
	
	/**
	 * All three ShareSDK callbacks hide the popup's progress indicator. Only onError also reports
	 * the failure to the server through share_fail, with reason code 5.
	 */
	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> result) {
		//分享成功回调
		Toast.makeText(context,"分享成功", Toast.LENGTH_SHORT).show();
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		//分享失败回调
		Toast.makeText(context,"分享失败", Toast.LENGTH_SHORT).show();
		share_fail(5);
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}
	}

	@Override
	public void onCancel(Platform platform, int action) {
		//分享取消回调
		Toast.makeText(context,"分享取消", Toast.LENGTH_SHORT).show();
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}
	}

	/**
	 * Looks up the views used by the whole class. It must run before initItem attaches listeners
	 * and before onCreate configures webView.
	 */
	public void init() {
	 	btn_back = (RelativeLayout)findViewById(R.id.btn_back);
	 	rlTitle = (RelativeLayout) findViewById(R.id.rlTitle);
	 	webView = (WebView)findViewById(R.id.webView);
	 	bar = (ProgressBar)findViewById(R.id.progress);
	 	btn_share_shop = (Button) findViewById(R.id.btn_share_shop);
	 	btn_voice = (Button) findViewById(R.id.button);
	 	rlTitle.setBackgroundColor(getResources().getColor(R.color.ksy_nav_white));
	}
	
	public void initItem() {
		btn_back.setOnClickListener(this);
		btn_share_shop.setOnClickListener(this);
		btn_voice.setOnClickListener(this);
	}

	/**
	 * The native record button starts recording like voiceStart but starts no Timer, so time stays
	 * unchanged for recordings begun here. voiceEnd still stops and uploads them.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_share_shop:
			shareAction();
			break;
		case R.id.button:
			/*
			 * 按下开始录音
			 */
			isRecording = true;
			voicePath = "";
			voicePath = Environment.getExternalStorageDirectory().getAbsolutePath();

			voicePath += "/pili.amr";
			Voice_file = new File(voicePath);
			// Any earlier recording is deleted so the recorder writes a fresh file to the same
			// path.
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
			
			// A failed prepare is only logged. start() then throws IllegalStateException, which
			// the next catch turns into the permission toast.
			try {
				mRecorder.prepare();
			} catch (IOException e) {
				Log.e("zhibo_voice", "prepare() failed");
			}
			try {
				mRecorder.start();
			} catch (Exception e) {
				isRecording = false;
				Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
			}
			
			break;
			
		default:
			break;
		}
	}
	
/*
 * 响应本地分享功能	
 */
	public void shareCard() {
		webView.loadUrl("javascript:share_card()");
	}
	
	
	/**
	 * Created lazily by showMoreWindow and reused for every later share request.
	 */
	MoreWindow mMoreWindow;
	// We need a popup window for sharing
	private void showMoreWindow(View anchorView) {
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(this);
			
			mMoreWindow.init();
		}
		// Set shareListener
		mMoreWindow.setPlatformActionListener(this);
		MyApplication.getInstance().setPlatformActionListener(this);
	}
	
	/**
	 * Both options lead to cropping. The camera writes a full image to tempPhotoPath and returns
	 * under REQ_CODE_CAMERA; the gallery returns a content URI under REQ_CODE_GALLERY.
	 * onActivityResult sends either one to readLocalImage.
	 */
	private void vhomePickPhotoAction() {
		new AlertDialog.Builder(this)
		.setItems(new String[] { "拍照", "相册" }, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == 0) {
					Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
					tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName()+".jpg";
					mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
					cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
					Log.d("IMG", "mCameraImageUri:"+mCameraImageUri);
					startActivityForResult(cameraIntent, REQ_CODE_CAMERA);
				} else {
					Intent pickIntent = new Intent();
					pickIntent.setType("image/*");
					pickIntent.setAction("android.intent.action.GET_CONTENT");
					startActivityForResult(Intent.createChooser(pickIntent, "选择照片"), REQ_CODE_GALLERY);
				}
				
			}
		}).show();
	}

	/**
	 * Unlike vhomePickPhotoAction, the camera here gets no EXTRA_OUTPUT, so it returns a small
	 * bitmap in the "data" extra. Both results are uploaded directly by onActivityResult, without
	 * cropping.
	 */
	public void pickPhoto() {
		String[] items = { "拍照", "相册" };
		new AlertDialog.Builder(this).
				setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
							startActivityForResult(cameraIntent, CHOOSE_PICTURE_BY_CAMERA);

						}
						else {
							Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							startActivityForResult(pickIntent, CHOOSE_PICTURE_BY_GALLERY);
						}
					}

				})
				.show();
	}

	 /**
	  * Asks the page to run postShare(). The page is expected to call back client.postShare with
	  * the share details.
	  */
	 private void shareAction() {
			webView.loadUrl("javascript:postShare()");
	 }
	 
	 
	 /*
	  * 拍照调用系统相机
	  */
	private void startCapture() {
		Intent captureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
		captureIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), TMP_PATH)));
		startActivityForResult(captureIntent, CAMERA_WITH_DATA);
	}
	
	
	/*
	 * 	拍照调用相册
	 */
	 
	private void startAlbum() {
        try
		{
			Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
            intent.setType("image/*");
            startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		}
		catch(ActivityNotFoundException e1)
		{
			e1.printStackTrace();
			try
			{
				Intent intent = new Intent("android.intent.action.PICK", null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, START_ALBUM_REQUESTCODE);
			}
			catch(Exception e2)
			{
				e1.printStackTrace();
			}
		}
    }
	
	
	
	//相册等操作
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("QRCodeFragment","requestCode:"+requestCode);
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == CHOOSE_PICTURE_BY_CAMERA && resultCode == RESULT_OK && data != null) {
			Bundle b = data.getExtras();
			Bitmap bitmap = (Bitmap) b.get("data");
			
			base64 = bitmapToBase64(bitmap);
			// The prefix turns the Base64 text into a data URI, which is how the upload endpoint
			// receives it under "base64".
			base64 = "data:image/png;base64,"+base64;
			Log.i("base64---", base64);
			// Shows the page's upload indicator before the asynchronous upload starts. acceptImg
			// is called later, when the server answers.
			webView.loadUrl("javascript:upLoading('正在上传图片中')");
			uploadEditImg(base64);
		}
		
		if (requestCode == CHOOSE_PICTURE_BY_GALLERY && resultCode == RESULT_OK && data != null) {
			Uri selectedImage = data.getData();
			
			try {
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
				base64 = bitmapToBase64(bitmap);
				base64 = "data:image/png;base64,"+base64;
				Log.i("base64---", base64);
				webView.loadUrl("javascript:upLoading('正在上传图片中')");
				uploadEditImg(base64);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		// Example: for webUrl ".../index/17?vl=2" and postadId "42", indx+6 points at "17",
		// endindex at "?vl", sub is "17", and the new URL is ".../index/42?vl=2". String.replace
		// swaps every occurrence of that text in the URL.
		if (requestCode == editRequestCode) {
			if (!"".equals(data.getStringExtra("postadId")) && data.getStringExtra("postadId") != null) {
				String postadId = data.getStringExtra("postadId");
				int indx = webUrl.indexOf("index/");
				Log.e("Index","indx:"+indx);
				int endindex = webUrl.indexOf("?vl");
				Log.e("Index","endindex:"+endindex);
				String sub = webUrl.substring(indx+6,endindex);
				Log.e("Index","sub:"+sub);
				webUrl = webUrl.replace(sub, postadId);
				webView.loadUrl(webUrl);
				
			} else {
				webView.reload();
			}
		}
		
		// The crop activity returns the cropped image bytes under "bitmap". They are decoded only
		// to check that they form an image; the raw bytes are then sent with width and height.
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");
			byte b[] = data.getByteArrayExtra("bitmap");
			if (b != null) {
				Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
				if (bitmap != null) {
					showImage.cropPhotoToServer(b, width, height, webView);
				}
			}
		}
		
			// This switch runs only for successful results and can act on a request code that an
			// if above already handled.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {
				case CAMERA_WITH_DATA://	拍照分支
					Log.e("CAMERA_WITH_DATA", "CAMERA_WITH_DATA");
					String path = Environment.getExternalStorageDirectory() + "/clip_temp.jpg";
					BitmapFactory.Options ops = new BitmapFactory.Options();
		            Bitmap fullBitmap = BitmapFactory.decodeFile(path, ops);
		            BitmapFactory.Options options = new BitmapFactory.Options();
		            // The sample size comes from the full decode's byte count. A 3000x4000
		            // ARGB_8888 photo gives 48,000,000 bytes, above 10,000,000, so it is decoded
		            // at 1/4 per side, 750x1000. Smaller images keep full size.
		            options.inSampleSize = 4;
		            if (getBitmapsize(fullBitmap) > 10000000) {
		            	options.inSampleSize = 4;
		                Log.d("big", ""+getBitmapsize(fullBitmap));
		            } else{
		            	options.inSampleSize = 1;
		            	 Log.d("small", ""+getBitmapsize(fullBitmap));
		            }
		            options.inTempStorage = new byte[5*1024];
		            Bitmap bitMap = BitmapFactory.decodeFile(path,options);
		            String base64 = bitmapToBase64(bitMap);
	                base64 = "data:image/jpeg;base64," + base64;
	                Log.d("base64", "base64:"+base64);
	                if (takePhotoType == 1) {
	                	uploadEditImg(base64);
					}else if (takePhotoType == 3) {
					}
					Log.e("CAMERA_WITH_DATA", "end");
					

					break;
				case START_ALBUM_REQUESTCODE://	相册分支
					Log.e("START_ALBUM_REQUESTCODE", "START_ALBUM_REQUESTCODE");
					decodeUri(data.getData());
					break;
                // Returning from the TOP_EDIT screen reloads the page so it shows the edited
                // content.
                case TOP_EDIT:
							webView.reload();
                    break;
				case REQ_CODE_GALLERY:
					Uri imageUri = data.getData();
			        if (imageUri != null) {
			        	readLocalImage(imageUri, "isGallery");
			        }
					break;
				case REQ_CODE_CAMERA:
					Log.d("CardAd", "mCameraImageUri:"+mCameraImageUri);
					// The camera was given EXTRA_OUTPUT, so the result intent may carry no URI.
					// The URI and path stored when the camera was launched are used instead.
					readLocalImage(mCameraImageUri, tempPhotoPath);
					break;
				default:
					break;
				}
			}
	}
	
	public Uri mCameraImageUri;  

    /**
     * Opens the crop activity with type 3, the stored scale string and the source path. Its result
     * returns under REQ_CODE_CROPPhOTO. Nothing happens for a null URI.
     */
    private void readLocalImage(Uri imageUri, String path) {
        if (imageUri != null) {
	            Intent intent = new Intent(this, KSYCropPhotoActivity.class);
	            intent.putExtra(IMAGE_URI, imageUri);
	            intent.putExtra("type", 3);
	            intent.putExtra("scale", proportion);
	            intent.putExtra("path",path);
	            Log.i("scale", proportion);
	            startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        } 
    }
	
    /**
     * Compresses to PNG, where the quality value is ignored, then encodes with Base64.DEFAULT,
     * which adds line breaks every 76 characters. Returns null when the bitmap is null or
     * compression fails. Closing a ByteArrayOutputStream twice has no effect.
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
     * Bytes in the pixel buffer. For a 3000-pixel-wide ARGB_8888 image the row is 12,000 bytes; at
     * height 4000 that is 48,000,000. The product is computed as int before widening to long.
     */
    public long getBitmapsize(Bitmap bitmap) {
		return bitmap.getRowBytes() * bitmap.getHeight();
	}
    
    /**
     * Reads the image bounds first, then does a full decode to measure its byte size, then a final
     * decode with the chosen sample size. The result is uploaded as a data URI. The halving loop
     * turns 3000x2000 into 1500x1000 and then 750x500, with scale 4.
     */
    public void decodeUri(Uri uri) {
    	// 解析，创建Bitmap对象
    	ParcelFileDescriptor parcelFD = null;
		try {
			parcelFD = getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();

			// 创建位图工厂的选项对象，编写箱数计算方法。
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeFileDescriptor(imageSource, null, o);

			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;
            while (true) {
                if (width_tmp < 1024
                        && height_tmp < 1024) {
                    break;
                }

                width_tmp /= 2;
                height_tmp /= 2;
                scale *= 2;
            }
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            BitmapFactory.Options ops = new BitmapFactory.Options();
            Bitmap fullBitmap = BitmapFactory.decodeFileDescriptor(imageSource, null, ops);
            if (getBitmapsize(fullBitmap) > 10000000) {
            	o2.inSampleSize = 4;
                Log.d("big", ""+getBitmapsize(fullBitmap));
            } else{
            	o2.inSampleSize = 1;
            	 Log.d("small", ""+getBitmapsize(fullBitmap));
            }
            o2.inTempStorage = new byte[5*1024];
            Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource, null,o2);
            Log.d("size:",""+getBitmapsize(bitmap));

            String base64 = bitmapToBase64(bitmap);
            base64 = "data:image/jpeg;base64," + base64;
            Log.d("base64", "base64:"+base64);
            if (takePhotoType == 1) {
            	uploadEditImg(base64);
            }else if (takePhotoType == 3) {
            	
            }
            Log.e("START_ALBUM_REQUESTCODE", "end");
		} catch (IOException e) {
			e.printStackTrace();
			
		} finally {
			// The descriptor is closed on every path, including after an IOException, and any
			// error while closing is ignored.
			if (parcelFD != null) {
				try {
					parcelFD.close();
				} catch (IOException e) {
				}
			}
		}
    }
    
	/**
	 * Posts the data URI as "base64". On success the response's "msg" field is passed to the
	 * page's acceptImg. A JSON parse error or an HTTP failure is only printed, and the page gets
	 * no call.
	 */
	public void uploadEditImg (final String base64img){
		 AsyncHttpClient client = new AsyncHttpClient();
		 String url = api + "/api/android/img/";
		 RequestParams params = new RequestParams();
		 params.put("base64", base64img);
		 Log.i("base64img", base64img);
		 client.post(url, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode-------------------"+ statusCode);
	            for (int i = 0; i < headers.length; i++) {
	                Header header = headers[i];
	                System.out.println("header------------Name:" + header.getName() + ",--Value:" + header.getValue());
	     
	            }
	            String data = new String(responseBody);
	            Log.e("dsdsdsd",data);
	            try {
					JSONObject obj = new JSONObject(data);
					String msg = obj.getString("msg");
					Log.i("msg", msg);
					// JSONObject.quote wraps msg in double quotes and escapes quotes and
					// backslashes, so the value stays one JavaScript string literal.
					webView.loadUrl("javascript:acceptImg("+JSONObject.quote(msg)+")");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode,Header[] headers, byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}
    
    /*
     * 获取商家的支付账户信息
     */
    public void get_alipay_account() {
    	String url = api+"/api/payment/info/";
    	AsyncHttpClient client = new AsyncHttpClient();
    	RequestParams params = new RequestParams();
    	params.put("mark", MyApplication.getInstance().getMark());
    	params.put("type", 1);
    	client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] header, byte[] bytes) {
				System.out.println("statusCode------------------"+i);
				
				String data = new String(bytes);
				
				try {
					JSONObject obj = new JSONObject(data);
					Log.i("status---", obj.getInt("status")+"");
					if (obj.getInt("status") == 200) {
						JSONObject object = new JSONObject(obj.getString("info"));
						
						PARTNER = object.getString("partner");
						SELLER = object.getString("count");
						RSA_PRIVATE = object.getString("private");
						Log.i("PARTNER----", PARTNER);
						Log.i("SELLER----", SELLER);
						alipay_view = findViewById(R.id.alipay_view);
						alipay_view.setVisibility(View.VISIBLE);
						/*
						 * 支付宝
						 */
						pay(alipay_view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] header, byte[] bytes, Throwable t) {
				t.printStackTrace();
			}
					});
			}
    
    /*
     * 支付宝支付
     */
    public void pay(View view) {  
        if (TextUtils.isEmpty(PARTNER) || TextUtils.isEmpty(RSA_PRIVATE)  
                || TextUtils.isEmpty(SELLER)) {  
            new AlertDialog.Builder(this)  
                    .setTitle("警告")  
                    .setMessage("需要配置PARTNER | RSA_PRIVATE| SELLER") 
                    .setPositiveButton("确定",  
                            new DialogInterface.OnClickListener() {  
                                public void onClick(DialogInterface dialoginterface, int i) {  
                                    BrandActivity.this.finish();  
                                }  
                            }).show();  
            return;  
        }  
        String orderInfo = getOrderInfo();  
        String sign = sign(orderInfo);  
        try {  
            /** 
             * 仅需对sign 做URL编码 
             */  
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
                PayTask alipay = new PayTask(BrandActivity.this);  
                // 调用支付接口，获取支付结果  
                String result = alipay.pay(payInfo, true);  
  
                Message msg = new Message();  
                msg.what = SDK_PAY_FLAG;  
                msg.obj = result;  
                Log.i("Result-----", msg.obj+"");
                handler.sendMessage(msg);  
            }  
        };  
  
        Thread payThread = new Thread(payRunnable);  
        payThread.start();  
    }  
  
    /** 
     * create the order info. 创建订单信息 
     *  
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
  
        // 服务器异步通知页面路径  
        orderInfo += "&notify_url=" + "\"" + "http://notify.msp.hk/notify.htm" + "\"";  
  
        // 服务接口名称， 固定值  
        orderInfo += "&service=\"mobile.securitypay.pay\"";  
  
        // 支付类型， 固定值  
        orderInfo += "&payment_type=\"1\"";  
  
        // 参数编码， 固定值  
        orderInfo += "&_input_charset=\"utf-8\"";  
  
        // 设置未付款交易的超时时间  
        orderInfo += "&it_b_pay=\"30m\"";  
  
        // 支付宝处理完请求后，当前页面跳转到商户指定页面的路径  
        orderInfo += "&return_url=\"m.alipay.com\"";  
  
        return orderInfo;  
    }
    
    /**
     * Ten digits of MMddHHmmss followed by a random int, cut to 15 characters. For example,
     * "0315142530" plus "-123456789" gives "0315142530-1234"; a negative int keeps its minus sign.
     * The result is also stored in trade_no.
     */
    private String getOutTradeNo() {  
        SimpleDateFormat format = new SimpleDateFormat("MMddHHmmss", Locale.getDefault());  
        Date date = new Date();  
        String key = format.format(date);
        
        Random r = new Random();  
        key = key + r.nextInt();  
        key = key.substring(0, 15);  
        trade_no = key;
        Log.i("key----", trade_no);
        return key;  
    }
  
    /** 
     * sign the order info. 对订单信息进行签名 
     *  
     * @param content 
     *            待签名订单信息 
     */  
    private String sign(String content) {  
        return SignUtils.sign(content, RSA_PRIVATE);  
    }  
  
    /** 
     * get the sign type we use. 获取签名方式 
     *  
     */  
    private String getSignType() {  
        return "sign_type=\"RSA\"";  
    } 
    
    
  /*
   * 支付成功之后接口，提供给App，统计收益，将相关的记录都传给服务端
   */
    private void alipay_sell(String code,String message) {
    	String url = api + "/api/record/payment/";
    	RequestParams params = new RequestParams();
    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
    	AsyncHttpClient client = new AsyncHttpClient();
    	params.put("mark", MyApplication.getInstance().getMark());
    	params.put("uid", sp.getString("userId", ""));
    	params.put("money", price);
    	params.put("subject", subject);
    	params.put("body", body);
    	params.put("sell_type", 2);
    	params.put("time", 365);
    	params.put("type", 1);
    	params.put("trade_no", trade_no);
    	params.put("code", code);
    	params.put("message", message);
    	client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] header, byte[] bytes) {
				System.out.println("statusCode------------------"+i);
				
				String data = new String(bytes);
				
				try {
					JSONObject obj = new JSONObject(data);
					Log.i("status---", obj.getInt("status")+"");
					if (obj.getInt("status") == 200) {
						Log.i("success---", "success");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] header, byte[] bytes,
					Throwable throwable) {
				throwable.printStackTrace();
			}
		});
    }
    
    
    
    /*
     * 获取七牛的音频上传的token
     */
  public void Voice_token() {
	  AsyncHttpClient client = new AsyncHttpClient();
	  String url = "https://api.live.example/api/qiniu/token/";
	  RequestParams params = new RequestParams();
	  params.put("policy", "audio");
	  
	  client.post(url, params, new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int i, Header[] header, byte[] bytes) {
			System.out.println("status-----------"+i);
			
			String data = new String(bytes);
			try {
				JSONObject object = new JSONObject(data);
				if (object.getInt("status") == 200) {
					Voice_token = object.getString("info");
					Voice_key = object.getString("key");
					Log.i("key---", Voice_key);
					Log.i("FIle---", voicePath);
					UploadManager uploadManager = new UploadManager();
					uploadManager.put(voicePath, Voice_key, Voice_token,new UpCompletionHandler() {
						
						@Override
						public void complete(String key, ResponseInfo info, JSONObject res) {
							Log.i("qiniu_key---", key);
							Log.i("qiniu_info---", info+"");
							Log.i("qinu_res---", res+"");
							
							chatLog(key);
						}
					}, null);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int i, Header[] header, byte[] bytes,
				Throwable throwable) {
			throwable.printStackTrace();
		}
	});
  }
  
  /*
   * 发送消息的请求
   */
  
  public void chatLog (String key) {
	  AsyncHttpClient client = new AsyncHttpClient();
	  String url = "https://api.live.example/api/write/chat/log/";
	  RequestParams params = new RequestParams();
	  String userId = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
	  params.put("uid", userId);
	  params.put("lb_mark", getMark(webUrl));
	  params.put("type", 3);
	  params.put("content", time+"");
	  time = 0;
	  params.put("material", key);
	  Log.i("uid", userId);
	  Log.i("material", key);
	  Log.i("content", time+"");
	  
	  client.post(url, params, new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int i, Header[] header, byte[] bytes) {
			System.out.println("status--------------"+i);
			for (int u = 0; u<header.length; u++) {
				System.out.println("head---------name"+header[u].getName()+",head------value"+header[u].getValue());
			}
			String data = new String(bytes);
			try {
				JSONObject object = new JSONObject(data);
				if (object.getInt("status") == 200) {
					/*
					 * 调用JS，生成语音的控件
					 */
					webView.loadUrl("javascript:acceptAudio()");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int i, Header[] header, byte[] bytes,
				Throwable throwable) {
			throwable.printStackTrace();
		}
	});
  }
  
  
/*
 * RoomId 获取函数
 */
  public String getMark(String webUrl) {
	int indx = webUrl.indexOf("/?lb=");
	System.out.println(""+indx);
	int endindex = webUrl.length();
	return webUrl.substring(indx + 5, endindex);
	  }
    
  /*
   * 分享时的的请求
   */
  public void share_count() {
	  AsyncHttpClient client = new AsyncHttpClient();
	  String url = "https://api.live.example/api/count/after/lb/";
	  RequestParams params = new RequestParams();
	  params.put("lb_mark", getMark(webUrl));
	  params.put("type", 4);
	  
	  client.get(url, params, new AsyncHttpResponseHandler() {
		
		@Override
		public void onSuccess(int i, Header[] header, byte[] bytes) {
			System.out.println("status-----------------"+i);
		}
		
		@Override
		public void onFailure(int i, Header[] header, byte[] bytes,
				Throwable throwable) {
			throwable.printStackTrace();
		}
	});
  }
    	
	/*
	 * 直播间的支付宝支付
	 */
    public void getLiveAlipay() {
    	
    	AsyncHttpClient client = new AsyncHttpClient();
    	String url = "https://api.live.example/api/get/alipay_account/";
    	RequestParams params = new RequestParams();
    	params.put("mark", MyApplication.getInstance().getMark());
    	client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] header, byte[] bytes) {
				System.out.println("status----------------------"+i);
				
				String data = new String(bytes);
				try {
					JSONObject obj = new JSONObject(data);
					Log.i("status---", obj.getInt("status")+"");
					if (obj.getInt("status") == 200) {
						JSONObject object = new JSONObject(obj.getString("info"));
						
						PARTNER = object.getString("partner");
						SELLER = object.getString("seller");
						RSA_PRIVATE = object.getString("rsa_private");
						Log.i("PARTNER----", PARTNER);
						Log.i("SELLER----", SELLER);
						alipay_view = findViewById(R.id.alipay_view);
						alipay_view.setVisibility(View.VISIBLE);
						/*
						 * 支付宝
						 */
						pay(alipay_view);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] header, byte[] bytes,
					Throwable t) {
				t.printStackTrace();
			}
		});
	}
    
    
    /*
     * 直播间的支付成功后向服务端发送通知
     */
    public void liveSuccessPay() {
    	AsyncHttpClient client = new AsyncHttpClient();
    	String url = "";
    	if (_reward_type.equals("3")) {
    		url = "https://api.live.example/api/buy/goods/";
		} else{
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
    	Log.i("_reward_type", _reward_type);
    	Log.i("room_id", getMark(webUrl));
    	Log.i("uid", _uid);
    	Log.i("mark", _mark);
    	Log.i("show_image", _show_image);
    	Log.i("name", _name);
    	Log.i("description", _description);
    	Log.i("money", _money);
    	Log.i("open_id",_open_id);
    	Log.i("state", _state);
    	Log.i("pay_way", _pay_way);
    	Log.i("_host", __host);
    	Log.i("buy_type", _buy_type);
    	Log.i("mobile", _mobile);
    	Log.i("remark", _remark);
    	Log.i("goods_id", _goods_id);
    	client.post(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] header, byte[] bytes) {
				System.out.println("status--------------------"+i);
				
				String data = new String(bytes);
				try {
					JSONObject obj = new JSONObject(data);
					Log.i("status---", obj.getInt("status")+"");
					Log.i("status---", "1111111");
					/*
					 * 调用JS，支付成功提示
					 */
					webView.loadUrl("javascript:paySuccess('"+obj.getInt("status")+"')");
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] header, byte[] bytes,
					Throwable throwable) {
				throwable.printStackTrace();
			}
		});
    	
    	
    	
    }
    
    
    /**
     * On status 200 the response's stream info, mark, logo, name and head image become extras of
     * the streaming intent, and this activity finishes after starting it. Any other status shows
     * the server's "msg".
     */
    private void startStreamingActivity(final Intent intent) {
 		String url = "https://api.live.example/api/create/stream/";
 		RequestParams params = new RequestParams();
 		String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
 		params.put("uid", uid);

 		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
 			
 			@Override
 			public void onSuccess(int i, Header[] header, byte[] bytes) {
 				System.out.println("statusCode-------------------"+i);
			
 				String data = new String(bytes);
 				try {
 					JSONObject object = new JSONObject(data);
 					int status = object.getInt("status");
 					String msg = object.getString("msg");
 					if (status ==200) {	
 						intent.putExtra("stream_json_str", object.getString("info"));
 						intent.putExtra("LB_MARK", object.getString("lb_mark"));
 						intent.putExtra("HOST_LOGO", object.getString("logo"));
 						intent.putExtra("NAME", object.getString("name"));
 						intent.putExtra("HEAD_IMG", object.getString("headimg"));
 						startActivity(intent);
		 				finish();
 					}else {
 						showToast(msg);
 					}
 				} catch (JSONException e) {
 					e.printStackTrace();
 				}
 			}
 			
 			@Override
 			public void onFailure(int i, Header[] header, byte[] bytes, Throwable t) {
 				t.printStackTrace();
 				showToast("请检查网络");
 			}
 					});
 			}
    /**
     * Wraps the toast in runOnUiThread, so it can be called from any thread.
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
    	 * An empty "rtmp" value means nothing is being broadcast, and only a toast is shown.
    	 * Otherwise the player receives the stream address, the room mark, the chat URL and the
    	 * "online" count.
    	 */
    	private void startPlayerActivity(final String lb_mark,final String uid,final String chat_url) {
    		String url = "https://api.live.example/api/rtmp/stream/";
    		RequestParams params = new RequestParams();
    		params.put("mark", lb_mark);
    		params.put("uid", uid);
    		Log.i("mark---", lb_mark);
    		Log.i("uid---", uid);
    		Log.i("chat_url---", chat_url);
    		HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
				
				@Override
				public void onSuccess(int i, Header[] header, byte[] bytes) {
					System.out.println("statusCode-------------------"+i);
					
					String data = new String(bytes);
					try {
						JSONObject object = new JSONObject(data);
						String url = object.getString("rtmp");
						Log.e("xie",url);
						if(url.equals("")) {
							Toast.makeText(BrandActivity.this, "当前没有直播节目", Toast.LENGTH_LONG).show();
						}else {
							Intent intent = new Intent(BrandActivity.this, BrandPlayerActivity.class);
						
							intent.putExtra("lb_mark",lb_mark);
							intent.putExtra("videoPath", url);
							intent.putExtra("chat_url", chat_url);
							intent.putExtra("online", object.getInt("online"));
					
							startActivity(intent);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int i, Header[] header, byte[] bytes, Throwable t) {
					t.printStackTrace();
					Toast.makeText(BrandActivity.this, "请检查网络", Toast.LENGTH_LONG).show();
				}
			});
    	}
    	
	/**
	 * Exposed to the page as "client". WebView calls these methods on a background thread, which
	 * is why most of them post to handler instead of touching views directly.
	 */
	class JsOperation{
		Activity mActivity;
		
		public JsOperation(Activity activity) {
			this.mActivity = activity;
		}
		
		
		/*
		 * 分享相关
		 */
		@JavascriptInterface
		public void postShare(String wx_title,String wx_description,String wx_imgUrl,String wx_link){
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
            	BrandActivity.this.showMoreWindow(view);
            	ShareModel shareModel = new ShareModel();
            	
            	shareModel.setImageUrl(shareImageurl);
            	shareModel.setText(ShareText);
            	shareModel.setTitle(shareTitle);
            	shareModel.setUrl(shareUrl);
            	shareModel.setShareType(4);
            	mMoreWindow.initShareParams(shareModel);
            	MyApplication.getInstance().setMoreWindow(mMoreWindow);
            	mMoreWindow.showMoreWindow(view, 100);
            	mMoreWindow.setCopyUrl(shareUrl);
            	mMoreWindow.setShareListner(new RoundSpinView.OnShareDismissListener() {

        			@Override
        			public void onShareDismiss() {
        				showShare = false;
        				Log.d("share shareListner", "onShareDismiss");
        				rlTitle.setBackgroundColor(getResources().getColor(R.color.ksy_nav_white));
        			}
        		});
			}
		}
		
		/*
		 * 创建直播间的js函数
		 */
		@JavascriptInterface
		public void startLive() {
			Intent intent = new Intent(context, SWCodecCameraStreamingActivity.class);
			startStreamingActivity(intent);
		}
		/*
		 * 直播间的支付宝支付，js调用此函数
		 */
		@JavascriptInterface
		public void  liveAlipay (String reward_type,String uid,String mark,String show_image,String name,String description,String money,String open_id,String state,String pay_way,String _host,String buy_type,String mobile,String remark,String goods_id,String _subject,String _body){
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
			subject = name;
			body = description;
			_goods_id = goods_id;
			
			
			price = money;
			body = description;
			subject = _subject;
			body = _body;
			Log.i("_reward_type", _reward_type);
			Log.i("uid", _uid);
			Log.i("mark", _mark);
			Log.i("show_image", _show_image);
			Log.i("name", _name);
			Log.i("description", _description);
			Log.i("money", _money);
			Log.i("open_id",_open_id);
			Log.i("state", _state);
			Log.i("pay_way", _pay_way);
			Log.i("_host", __host);
			Log.i("buy_type", _buy_type);
			Log.i("mobile", _mobile);
			Log.i("remark", _remark);
			Log.i("subject", subject);
			Log.i("body", body);
			Log.i("goods_id", _goods_id);
			Message message = new Message();
			message.what = LIVE_ALIPAY;
			handler.sendMessage(message);
		}
		
		/*
		 * 原生录音，js调用时候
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
				
					// 每秒累计一次录音时长
					timer = new Timer();
					timer.schedule(new TimerTask() {
						
						@Override
						public void run() {
							Message msg  = new Message();
							msg.what = 20;
							handler.sendMessage(msg);
							
						}
					}, 0, 1000);
				} catch (Exception e) {
					isRecording = false;
					Toast.makeText(context, "没有录音权限，请前往设置中开通", Toast.LENGTH_SHORT).show();
				}
		}
		
		@JavascriptInterface
		public void voiceEnd() {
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
			
			/*
			 * 获取七牛音频上传的token
			 */
			Voice_token();
		}
		
		
		/*
		 * 发起视频拍摄
		 */
		@JavascriptInterface
		public void sendVideo() {
			Intent intent = new Intent(context, MovieRecordActivity.class);
			
			intent.putExtra("url", webUrl);
			startActivity(intent);
			
		}
		/*
		 * 调用支付宝支付
		 */
		@JavascriptInterface
		public void alipay(String ali_subject,String ali_body,String ali_price) {
			_reward_type = null;
			price = ali_price;
			subject = ali_subject;
			body = ali_body;
			Message msg = new Message();
			msg.what = 50;
			handler.sendMessage(msg);
		}
		
		
		@JavascriptInterface
		public void getVersion(){
			version = MyApplication.getInstance().getMark();
			Message msg = new Message();
			msg.what = 12;
			handler.sendMessage(msg);
			Log.e("getversion","getversion");
			Log.e("version",version);
		}
		
		@JavascriptInterface
		public void shareAritcle(String url,String title,String descption,String imageUrl){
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
            	BrandActivity.this.showMoreWindow(view);
            	ShareModel shareModel = new ShareModel();
            	
            	shareModel.setImageUrl(shareImageurl);
            	shareModel.setText(ShareText);
            	shareModel.setTitle(shareTitle);
            	shareModel.setUrl(shareUrl);
            	shareModel.setShareType(4);
            	mMoreWindow.initShareParams(shareModel);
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
		public void takePhotoForVhome(String scale){
			Log.e("takePhotoForVhome","takePhtoForVhome");
			proportion = scale;
			if (proportion.equals("1")) {
				width = 400;
				height = 400;
			}else if (proportion.equals("2")) {
				width = 400;
				height = 200;
			}else if (proportion.equals("0.5")) {
				width = 200;
				height = 400;
			}else{
				width = 200;
				height = 200;
			}
			Message msg = new Message();
			msg.what = 23;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void takePhotoForVhome(String scale,String _width,String _height){
			Log.e("takePhotoForVhome","takePhtoForVhome");
			proportion = scale;
			width = Integer.parseInt(_width);
			height = Integer.parseInt(_height);
			Message msg = new Message();
			msg.what = 23;
			handler.sendMessage(msg);
		}
		

		/*
		 * 拍照上传图片
		 */
		@JavascriptInterface
		public void takePicture() {
			Message msg = new Message();
			msg.what = 66;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void takeShopLogo(){
			Message msg = new Message();
			msg.what = 66;
			handler.sendMessage(msg);
		}
		
		@JavascriptInterface
		public void intoRoom(String chat_url,String lb_mark){
			Log.e("xvsdvav",lb_mark);
			String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
			chat_url = "https://h5.shop.example"+chat_url;
			startPlayerActivity(lb_mark,uid,chat_url);
		}
		
		@JavascriptInterface
		public void addGoodsRoom(String posturl,String room_id){
			posturl = "https://h5.shop.example"+posturl;
			Intent intent = new Intent(context,AddGoodsActivity.class);
			intent.putExtra("posturl", posturl);
			startActivity(intent);
		}
		
		/*
		 * 个人中心直播间接口
		 */
		@JavascriptInterface
		public void uCenterIntoRoom(String chat_url, String lb_mark){
			String uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
			chat_url = "https://h5.shop.example"+chat_url;
			startPlayerActivity(lb_mark, uid, chat_url);
		}
		
	}
	/**
	 * onShowCustomView does nothing, so fullscreen views requested by page media are not shown.
	 */
	private WebChromeClient m_chromeClient = new WebChromeClient() {

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

        }


    };
	
	/**
	 * Handles page navigation. "mailto:", "geo:" and "tel:" links go to the system, and after the
	 * first page load, links that LinkJudge accepts are sent back to webUrl.
	 */
	class WVClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity " ,"shouldOverrideUrlLoading url:"+url);		
			// contains() is used, so a URL that holds any of these schemes anywhere in its text is
			// handed to the system viewer.
			if (url.contains("mailto:") || url.contains("geo:") || url.contains("tel:")) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				startActivity(intent);
				return true;
			}
			urlFlags = LinkJudge.judge(url);
			
			
			// After the first page load, a link that LinkJudge accepts reloads webUrl instead of
			// opening. During the initial load such links still navigate normally.
			if (urlFlags && !isloading) {
				url = webUrl;
				view.loadUrl(webUrl);
				return true;
			}
			return super.shouldOverrideUrlLoading(view, url);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.e("KSYCoreWebViewActivity " ,"onPageFinished :url:"+url);
			isloading = false;
		}
		
	}
	/*
	 * 记录分享失败
	 */
	public void share_fail(int reason) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api+"/api/record/fetch/fail/";
		String version = NetWorkUtil.getVersionName(context);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", version);
		params.put("systemVersion", android.os.Build.VERSION.RELEASE);
		params.put("device", android.os.Build.MODEL);//设备
		params.put("net_status", NetWorkUtil.GetNetworkType(context));
		params.put("reason", reason);
		params.put("url", "");
		params.put("type", 2);
		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", version+"");
		Log.i("system_version---", android.os.Build.VERSION.RELEASE);
		Log.i("device---", android.os.Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
		Log.i("reason---", reason+"");
		Log.i("url---", "");
		client.get(url, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int i, Header[] headers, byte[] bytes) {
				System.out.println("statusCode-------------------"+i);
			
				String data = new String(bytes);
				try {
					JSONObject object = new JSONObject(data);
					if (object.getInt("status") ==200) {	
							Log.i("success", "200");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int i, Header[] headers, byte[] bytes,
					Throwable throwable) {
				throwable.printStackTrace();
			}
		});
	}
}
