/*
 * Connects JavaScript running in a WebView to native Android work: payments, photo capture and
 * picking, social sharing, app-version reporting and image download. Methods marked
 * @JavascriptInterface run on the WebView's bridge thread, not the main thread. So most of them
 * only store their arguments in fields or in the default SharedPreferences and post a Message to
 * handler, which opens dialogs and activities on its own looper. Camera, gallery and crop results
 * come back through onActivityResult, which the host activity must call, because this class is not
 * an Activity. Those results become base64 data URIs and are pushed back to the page. As a
 * PlatformActionListener it also closes the share UI and shows a toast for each share outcome, and
 * it reports failures to the server.
 */
package com.dalvetor.beiduofen.shareJs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dalvetor.beiduofen.ImageEdit.FileUtils;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.EditTopAdActivity;
import com.dalvetor.beiduofen.activitys.End_WebActivity;
import com.dalvetor.beiduofen.activitys.KSYCoreWebViewActivity;
import com.dalvetor.beiduofen.activitys.KSYCropPhotoActivity;
import com.dalvetor.beiduofen.activitys.KSYGamesAdActivity;
import com.dalvetor.beiduofen.alipaySDK.AliPay;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.common.NetWorkUtil;
import com.dalvetor.beiduofen.shareAction.shareActivity;
import com.dalvetor.beiduofen.socialShare.ShareModel;
import com.dalvetor.beiduofen.socialShare.SharePopupWindow;
import com.dalvetor.beiduofen.ui.MoreWindow;
import com.dalvetor.beiduofen.util.DownloadUtils;
import com.dalvetor.beiduofen.util.showImage;
import com.dalvetor.beiduofen.wxPay.WxPay;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileDescriptor;
import java.io.IOException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * H5交互共通类
 */
public class BaseJsOperation implements PlatformActionListener {

	/**
	 * The host screen, used for starting activities, findViewById and runOnUiThread. context is
	 * used for intents, preferences, toasts, and the instanceof checks that pick which host gets
	 * share info.
	 */
	Activity mActivity;
	private WebView webView;

	/**
	 * Only the five-argument constructor sets this. Message 12 calls loadUrl on it whenever the
	 * context's toString contains KSYCoreWebViewActivity, so such hosts need that constructor.
	 */
	private WebView webView_index;

	/**
	 * The most recent share popup. Each share call replaces it, and the three
	 * PlatformActionListener callbacks dismiss it.
	 */
	private SharePopupWindow share;

	//分享的信息
	private String ShareText;
	/**
	 * Together with ShareText, shareTitle and shareUrl, this holds the payload of the last direct
	 * or popup share; every such call overwrites all four.
	 */
	private String shareImageurl;
	private String shareTitle;
	private String shareUrl;


	/**
	 * shareDirectAritcle with four arguments checks this for "index" or "games" to choose between
	 * the share activity and the share popup.
	 */
	private String webUrl;

	//分享按钮是否显示
	private Boolean showShare = false;

	private Context context;

	/**
	 * One editor is created here and reused. Each bridge method puts its keys and calls commit,
	 * which writes synchronously, before posting its message. This ordering means the handler and
	 * the payment classes read the new values.
	 */
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;

	/**
	 * Base address for the share-failure report in share_fail and the image upload in
	 * uploadEditImageByAsyncHttpClientGet.
	 */
	private String api = "https://api.service.example";

	/**
	 * Message what-code for the payment path. It must not clash with the literal codes 12, 22, 23,
	 * 24 and 1212 used in handler.
	 */
	public static final int ALIPAY = 0x32;

	public static final int WX_PAY = 0x22;

	/**
	 * Use this constructor for hosts that also have an index WebView, which receives setVersion
	 * calls together with webView.
	 */
	public BaseJsOperation(Activity activity, Context context,
			WebView webView, WebView webView_index,String webUrl) {
		mActivity = activity;
		this.context = context;
		this.webView = webView;
		this.webView_index = webView_index;
		this.webUrl = webUrl;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
	}

	/**
	 * webView_index stays null here, so the host's toString must not contain
	 * KSYCoreWebViewActivity if getVersion may be called.
	 */
	public BaseJsOperation(Activity activity, Context context,WebView webView, String webUrl) {
		mActivity = activity;
		this.context = context;
		this.webView = webView;
		this.webUrl = webUrl;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
	}

	private View alipay_view;



	/**
	 * Stores subject, body and price, then posts ALIPAY. The handler reads only ali_pay_type,
	 * which this overload does not write. The handler therefore passes the type left by an earlier
	 * call, or an empty string if none was stored.
	 */
	@JavascriptInterface
	public void alipay(String ali_subject,String ali_body,String ali_price){

		Log.i("222","222");
		editor.putString("ali_price",ali_price);
		editor.putString("ali_subject",ali_subject);
		editor.putString("ali_body",ali_body);
		editor.commit();
		Message msg = new Message();
		msg.what = ALIPAY;
		handler.sendMessage(msg);
	}

	/**
	 * Same as the three-argument form, but it also commits the return url and the pay type, so the
	 * ALIPAY case reads this call's type.
	 */
	@JavascriptInterface
	public void alipay(String ali_subject,String ali_body,String ali_price,String url,String type){


		editor.putString("ali_price",ali_price);
		editor.putString("ali_subject",ali_subject);
		editor.putString("ali_body",ali_body);
		editor.putString("alipay_url",url);
		editor.putString("ali_pay_type",type);
		editor.commit();
		Message msg = new Message();
		msg.what = ALIPAY;
		handler.sendMessage(msg);
	}


	@JavascriptInterface
	public void zfbPayAction(String subject,String body,String price,String type,String attach){
		// Writes the same ali_ keys as alipay, plus ali_attach. It then goes through the same
		// ALIPAY message, so both entry points reach AliPay identically.
		Log.i("subject---",subject);
		Log.i("body---",body);
		Log.i("price---",price);
		Log.i("type---",type);
		Log.i("attach---",attach);
		editor.putString("ali_subject",subject);
		editor.putString("ali_body",body);
		editor.putString("ali_price",price);
		editor.putString("ali_pay_type",type);
		editor.putString("ali_attach",attach);
		editor.commit();
		Message msg = new Message();
		msg.what = ALIPAY;
		handler.sendMessage(msg);
	}


	@JavascriptInterface
	public void wxpayAction(String subject,String body,String price,String type,String attach){

		// The WX_PAY case builds WxPay from the context alone. These committed wx_ keys are
		// therefore the only way this call's arguments leave this class.
		editor.putString("wx_subject",subject);
		editor.putString("wx_body",body);
		editor.putString("wx_price",price);
		editor.putString("wx_pay_type",type);
		editor.putString("wx_attach",attach);
		Log.i("wx_subject",subject);
		Log.i("wx_body",body);
		Log.i("wx_price",price);
		Log.i("wx_pay_type",type);
		Log.i("wx_attach",attach);
		editor.commit();
		Message msg = new Message();
		msg.what = WX_PAY;
		handler.sendMessage(msg);
	}


	@JavascriptInterface
	public void takePhoto(){

			// Posts 22 so that the camera-or-album dialog is built on the handler's looper rather
			// than on the bridge thread.
			Log.e("takePhoto","takePhoto");
			Message msg = new Message();
			msg.what = 22;
			handler.sendMessage(msg);
	}

	/**
	 * Request codes for the takePhoto flow. CAMERA_WITH_DATA and START_ALBUM_REQUESTCODE are
	 * matched in onActivityResult.
	 */
	private final int START_ALBUM_REQUESTCODE = 0x4;

	/**
	 * Selects the upload route for decoded photos. 1 calls uploadEditImg; in decodeUri, 3 posts
	 * the image to the server instead.
	 */
	private int takePhotoType = 1;

	private final int CAMERA_WITH_DATA = 0x2;


	private final int CROP_RESULT_CODE = 0x3;

    private String base64;

	/**
	 * Aspect ratio string from the page. It is committed to preferences and sent to
	 * KSYCropPhotoActivity as the "scale" extra.
	 */
	private String proportion;

	/**
	 * Target size chosen by takePhotoForVhome. For example, scale "2" gives width 400 and height
	 * 200.
	 */
	private int width;
	private int height;

	/**
	 * Filled by getVersion just before it posts message 12, which writes this value into the page.
	 */
	private String version;

	@JavascriptInterface
	public void takePhotoForVhome(String scale){
		// Maps the scale to a size: "1" gives 400×400, "2" gives 400×200, "0.5" gives 200×400, and
		// anything else gives 200×200. A null scale throws at equals after the commit, so no
		// message is posted.
		Log.e("takePhotoForVhome","takePhtoForVhome");

		proportion = scale;
		editor.putString("proportion",scale);
		editor.commit();

		if(proportion.equals("1")){
			width = 400;
			height = 400;
		}else if(proportion.equals("2")){
			width = 400;
			height = 200;
		}else if(proportion.equals("0.5")){
			width = 200;
			height = 400;
		}else{
			width = 200;
			height= 200;
		}

		Message msg = new Message();
		msg.what = 23;
		handler.sendMessage(msg);
	}

    @JavascriptInterface
    public void takePhotoForVhome(String scale,String _width,String _height){
        // Width and height come from the page as strings. A non-numeric value throws
        // NumberFormatException before message 23 is sent, but the new proportion has already been
        // committed.
        Log.e("takePhotoForVhome","takePhtoForVhome");
        Log.i("scale---",scale);
        Log.i("width---",_width);
        Log.i("height---",_height);
        proportion = scale;
        editor.putString("proportion",scale);
        editor.commit();

        width = Integer.parseInt(_width);
        height = Integer.parseInt(_height);

        Message msg = new Message();
        msg.what = 23;
        handler.sendMessage(msg);
    }


	@JavascriptInterface
	public void shareAritcle(String url, String title, String descption,
			String imageUrl) {
		// The shareType preference, default 1, picks the route. With 1, it opens shareActivity
		// with the four values as extras. Otherwise it hands them to the host's setImageInfo, for
		// three known host classes; other hosts get nothing.
		Log.i("1111","111");
		Log.i("title--",title);
		Log.i("url--",url);
		Log.i("descption---",descption);
		Log.i("iamgeUrl---",imageUrl);
		if (sp.getInt("shareType", 1) == 1) {
			Intent intent = new Intent(context, shareActivity.class);

			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("descption", descption);
			intent.putExtra("imageUrl", imageUrl);
			// The loading layout is hidden through runOnUiThread because this method runs on the
			// bridge thread, where touching views is not allowed.
			if (context instanceof KSYCoreWebViewActivity) {
				final KSYCoreWebViewActivity ksyCoreWebViewActivity = (KSYCoreWebViewActivity) context;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ksyCoreWebViewActivity.findViewById(R.id.loading_layout).setVisibility(View.GONE);
					}
				});
			}
			mActivity.startActivity(intent);
		} else {
			if (context instanceof KSYCoreWebViewActivity) {
				((KSYCoreWebViewActivity) context).setImageInfo(title, descption, imageUrl,
						url);
			} else if (context instanceof End_WebActivity) {
				((End_WebActivity) context).setImageInfo(title, descption, imageUrl, url);
			} else if (context instanceof KSYGamesAdActivity) {
				((KSYGamesAdActivity) context).setImageInfo(title, descption, imageUrl,
						url);
			}
		}
	}

	@JavascriptInterface
	public void shareAritcle(String url, String title, String descption,
			String imageUrl, String type) {

		// The type argument is not read. Compared with the four-argument form, the non-activity
		// branch here only serves KSYCoreWebViewActivity hosts.
		Log.d("shareAritcle", "shareAritcle");

		if (sp.getInt("shareType", 1) == 1) {
			Intent intent = new Intent(context, shareActivity.class);

			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("descption", descption);
			intent.putExtra("imageUrl", imageUrl);
			Log.i("title--",title);
			Log.i("url--",url);
			Log.i("descption---",descption);
			Log.i("iamgeUrl---",imageUrl);

			if (context instanceof KSYCoreWebViewActivity) {
				final KSYCoreWebViewActivity ksyCoreWebViewActivity = (KSYCoreWebViewActivity) context;
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						ksyCoreWebViewActivity.findViewById(R.id.loading_layout).setVisibility(View.GONE);
					}
				});
			}


			mActivity.startActivity(intent);
		} else {
			Log.i("2222","2222");
			if (context instanceof KSYCoreWebViewActivity) {

				((KSYCoreWebViewActivity) context).setImageInfo(title, descption,
						imageUrl, url);

			}

		}
	}

	// 直接分享
	@JavascriptInterface
	public void shareDirectAritcle(String url, String title, String descption,
			String imageUrl) {

		// For a webUrl containing "index" or "games", for example one with "/games/", it opens
		// shareActivity. Any other page builds a popup with share type 4 and calls sendTimelineMsg
		// without showing the popup.
		Log.d("shareDirectAritcle", "shareDirectAritcle");

		if (webUrl.contains("index") || webUrl.contains("games")) {
			Intent intent = new Intent(context, shareActivity.class);

			intent.putExtra("url", url);
			intent.putExtra("title", title);
			intent.putExtra("descption", descption);
			intent.putExtra("imageUrl", imageUrl);

			mActivity.startActivity(intent);
		} else {
			shareUrl = url;
			ShareText = descption;
			shareImageurl = imageUrl;
			shareTitle = title;

			Log.i("descption", ShareText);
			Log.i("shareImageurl", shareImageurl);
			Log.i("shareTitle", shareTitle);
			Log.i("shareUrl", shareUrl);

			share = new SharePopupWindow(mActivity);
			share.setPlatformActionListener(this);

			ShareModel model = new ShareModel();

			model.setImageUrl(shareImageurl);
			model.setText(ShareText);
			model.setTitle(shareTitle);
			model.setShareType(4);
			model.setUrl(shareUrl);

			share.initShareParams(model);
			share.setCopyUrl(shareUrl);
			share.sendTimelineMsg();
		}

	}

	// 直接分享
	@JavascriptInterface
	public void shareDirectAritcle(String url, String title, String descption,
			String imageUrl, String type) {
		// Always uses the popup with share type 6 and sends it straight away through
		// sendTimelineMsg; the type argument is not read.
		Log.d("shareDirectAritcle", "shareDirectAritcle");
		shareUrl = url;
		ShareText = descption;
		shareImageurl = imageUrl;
		shareTitle = title;

		Log.i("descption", ShareText);
		Log.i("shareImageurl", shareImageurl);
		Log.i("shareTitle", shareTitle);
		Log.i("shareUrl", shareUrl);

		share = new SharePopupWindow(mActivity);
		share.setPlatformActionListener(this);

		ShareModel model = new ShareModel();

		model.setImageUrl(shareImageurl);
		model.setText(ShareText);
		model.setTitle(shareTitle);
		model.setShareType(6);
		model.setUrl(shareUrl);

		share.initShareParams(model);
		share.setCopyUrl(shareUrl);
		share.sendTimelineMsg();
	}

	// 画面单独的分享
	@JavascriptInterface
	public void shareUrl(String url, String title, String descption,
			String imageUrl) {
		// Unlike the direct variants, this one shows the popup to the user. It is built from
		// context, but anchored to mActivity's mainLayout, which must exist in the host layout.
		ShareText = descption;
		shareImageurl = imageUrl;
		shareTitle = title;
		shareUrl = url;

		Log.i("shareUrl descption", descption);
		Log.i("shareImageurl", shareImageurl);
		Log.i("shareTitle", shareTitle);
		Log.i("shareUrl", shareUrl);

		share = new SharePopupWindow(context);
		share.setPlatformActionListener(this);

		ShareModel model = new ShareModel();

		model.setImageUrl(shareImageurl);
		model.setText(ShareText);
		model.setTitle(shareTitle);
		model.setUrl(shareUrl);
		model.setShareType(4);

		share.initShareParams(model);
		share.setCopyUrl(shareUrl);
		share.showShareWindow();
		// showAtLocation touches the window hierarchy, so it is posted to the UI thread; the
		// bridge thread cannot do it.
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
		share.showAtLocation((View) mActivity.findViewById(R.id.mainLayout),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			}
		});
	}

	@JavascriptInterface
	public void top_edit(){
		// Posts 24, which opens EditTopAdActivity for result TOP_EDIT. onActivityResult then
		// reloads webView.
		Log.i("top_photo","top_photo");
		Message msg = new Message();
		msg.what = 24;
		handler.sendMessage(msg);
		Log.e("top_edit","top_edit");
	}

	/**
	 * Created lazily by showMoreWindow and kept, so later calls reuse the same window.
	 */
	MoreWindow mMoreWindow;

	/**
	 * Builds and initializes the window only on the first call, but registers this as listener on
	 * it and on the application every time. Share outcomes then reach onComplete, onError and
	 * onCancel here, which hide its HUD. The view argument is not read, and nothing here shows the
	 * window.
	 */
	public void showMoreWindow(View view) {
		if (mMoreWindow == null) {
			mMoreWindow = new MoreWindow(mActivity);
			mMoreWindow.init();
		}
		mMoreWindow.setPlatformActionListener(this);
		MyApplication.getInstance().setPlatformActionListener(this);
	}


	@JavascriptInterface
	public void getVersion(){
		// The version is kept in a field because the handler, not this thread, injects it into the
		// page.
		version = MyApplication.getInstance().getMark();
		Message msg = new Message();
		msg.what = 12;
		handler.sendMessage(msg);
		Log.e("getversion","getversion");
		Log.e("version",version);
		Log.i("top_edit","top_edit");
	}


	/**
	 * Created when the object is built, so it binds to the constructing thread's looper. Construct
	 * this class on the main thread so its cases can show dialogs and start activities.
	 */
	private Handler handler = new Handler(){

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

                case 22:
                    doPickPhotoAction();

                    break;

                case 23:
					vhomePickPhotoAction();
                    break;

                case ALIPAY:
                    // The host layout must contain alipay_view. It is made visible and passed to
                    // AliPay with the pay type committed by the bridge call.
                    alipay_view = mActivity.findViewById(R.id.alipay_view);
                    alipay_view.setVisibility(View.VISIBLE);
                    AliPay pay = new AliPay(context,alipay_view,mActivity);
					Log.i("alipaytype---",sp.getString("ali_pay_type",""));
                    pay.get_alipay_account(sp.getString("ali_pay_type",""));
                    break;

                case WX_PAY:
                    Log.i("WX_PAY","WX_PAY");
                    WxPay wxPay = new WxPay(context);
                    wxPay.wxPay();

                    break;

				case 12:
					// Picks the host by the text of context.toString, which for an Activity begins
					// with its class name. KSYCoreWebViewActivity hosts get setVersion on both
					// WebViews, others only on webView.
					if(context.toString().contains("KSYCoreWebViewActivity")){
						webView.loadUrl("javascript:setVersion('"+version+"')");
						webView_index.loadUrl("javascript:setVersion('"+version+"')");
					}else{
						webView.loadUrl("javascript:setVersion('"+version+"')");
					}

					break;

				case 24:
					Log.i("top_edit","top_edit");
					Intent intent = new Intent(context,EditTopAdActivity.class);
					// TOP_EDIT (0x0d) is the code onActivityResult matches to reload the page
					// after editing.
					mActivity.startActivityForResult(intent, TOP_EDIT);

					break;

                case 1212:
                    // Posted by downloadPic after the media scan broadcast, so the toast shows on
                    // the handler's looper.
                    Toast.makeText(context,"已存入相册中",Toast.LENGTH_SHORT).show();
                    break;
			}
			super.handleMessage(msg);
		};

	};


	/**
	 * Built once, when the class loads, from the public DCIM directory plus "/Camera".
	 */
	public static final String IMAGE_SAVE = Environment
			.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
			+ "/Camera";

    @JavascriptInterface
    public void downloadPic(String urlString,String type){
        // The download runs on the bridge thread that called this method, so the page's call
        // blocks until it finishes. The type argument is not read.
        DownloadUtils downloadUtils = new DownloadUtils();
        file = downloadUtils.download(urlString);

        // Asks the media scanner to index the new file so it appears in gallery apps.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri uri = Uri.fromFile(file);
        intent.setData(uri);
        context.sendBroadcast(intent);

        Message msg = new Message();
        msg.what = 1212;
        handler.sendMessage(msg);
    }

	/**
	 * Holds the file from the most recent downloadPic.
	 */
	private File file ;

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> hashMap) {
		// The three callbacks share one cleanup. Each hides the more-window HUD if that window
		// exists, and dismisses the share popup if one was built.
		Log.i("platform", platform.toString());
		Toast.makeText(context, "分享成功", Toast.LENGTH_SHORT).show();
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}
		if (share != null) {
			showShare = false;
			share.dismiss();
			share.hideHUD();
		}
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		// Besides the shared cleanup, a failed share reports reason 5 to the server through
		// share_fail.
		Toast.makeText(context, "分享失败", Toast.LENGTH_SHORT).show();
		share_fail(5);
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}
		if (share != null) {
			showShare = false;
			share.dismiss();
			share.hideHUD();
		}
	}

	@Override
	public void onCancel(Platform platform, int i) {
		Toast.makeText(context, "分享取消", Toast.LENGTH_SHORT).show();
		if (mMoreWindow != null) {
			mMoreWindow.hideHUD();
		}
		if (share != null) {
			showShare = false;
			share.dismiss();
			share.hideHUD();
		}
	}

	/**
	 * Sends a GET with the stored user id, app and system versions, device model, network type,
	 * the reason, an empty url and type 2. The local sp reads the same default preferences as the
	 * field. The reply is only logged, and a JSON error is printed without retrying.
	 */
	public void share_fail(int reason) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/record/fetch/fail/";
		String app_version = NetWorkUtil.getVersionName(context);
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(context);
		params.put("uid", sp.getString("userId", ""));
		params.put("os", "android");
		params.put("app_version", app_version);
		params.put("systemVersion", android.os.Build.VERSION.RELEASE);
		params.put("device", android.os.Build.MODEL);
		params.put("net_status", NetWorkUtil.GetNetworkType(context));
		params.put("reason", reason);
		params.put("url", "");
		params.put("type", 2);
		Log.i("uid---", sp.getString("userId", ""));
		Log.i("os---", "android");
		Log.i("app_version----", app_version + "");
		Log.i("system_version---", android.os.Build.VERSION.RELEASE);
		Log.i("device---", android.os.Build.MODEL);
		Log.i("net_status---", NetWorkUtil.GetNetworkType(context));
		Log.i("reason---", reason + "");
		Log.i("url---", "");
		client.get(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println("statusCode-------------------"
						+ statusCode);
				String data = new String(responseBody);
				try {
					JSONObject jsonObject = new JSONObject(data);
					int status = jsonObject.getInt("status");
					if(status==200){
						Log.i("success","200");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});

	}

    /**
     * Request codes for the vhome flow: gallery 0xc9, crop 0xcc and camera 0xcb. onActivityResult
     * matches each of them.
     */
    public static final int REQ_CODE_GALLERY = 0xc9;

    public static final int REQ_CODE_PHOTO_CROP = 0x66;

    public static final int REQ_CODE_CROPPhOTO = 0xcc;

    /**
     * File name under the external storage root. startCapture writes the photo there, and the
     * CAMERA_WITH_DATA case reads it back under the same name.
     */
    public static final String TMP_PATH = "clip_temp.jpg";

    public static final int TOP_EDIT = 0x0d;

    public static final int REQ_CODE_CAMERA = 0xcb;

    private static int editRequestCode = 1;

    /**
     * Set by vhomePickPhotoAction's camera choice and read when REQ_CODE_CAMERA returns, so the
     * same instance must receive that result.
     */
    public Uri mCameraImageUri;

    /**
     * Extra key under which readLocalImage passes the image uri to the crop screen.
     */
    public static final String IMAGE_URI = "iamge_uri";


    /** 拍照、相册和取消 */
	private void doPickPhotoAction() {
		showPostMenu();
	}

	/**
	 * Item 0 starts the camera; any other index opens the album. The dialog needs an Activity
	 * context to show.
	 */
	public void showPostMenu() {
		new AlertDialog.Builder(context)
				.setItems(new String[] { "拍照", "相册" },
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								if (which == 0) {
									startCapture();
								} else {
									startAlbum();
								}
							}
						}).show();
	}

	/**
	 * The camera app writes the full-size image to TMP_PATH. The result case decodes that file,
	 * since this request expects no bitmap in the returned intent.
	 */
	private void startCapture() {

		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
				TMP_PATH)));
		mActivity.startActivityForResult(intent, CAMERA_WITH_DATA);
	}

	/**
	 * Tries ACTION_GET_CONTENT first. If no app handles it, it falls back to ACTION_PICK on the
	 * external image store. Both use START_ALBUM_REQUESTCODE, so the result path is the same.
	 */
	private void startAlbum() {
		try {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT,
					null);
			intent.setType("image/*"); // 开启Pictures画面Type设定为image
			mActivity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
			try {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				intent.setDataAndType(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						"image/*");
				mActivity.startActivityForResult(intent, START_ALBUM_REQUESTCODE);
			} catch (Exception e1) {
				e.printStackTrace();
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i("requestCode--",""+requestCode);
		Log.i("reqsultCode---",""+resultCode);
		Log.i("data",""+data);

		// Checked before the switch, and 0xcc is not a switch case. A crop result is decoded from
		// its "bitmap" byte extra and sent to the page as a PNG data URI.
		if (requestCode == REQ_CODE_CROPPhOTO && data != null) {
			Log.e("REQ_CODE_CROPPhOTO","REQ_CODE_CROPPhOTO");
            byte[] b = data.getByteArrayExtra("bitmap");
            if (b != null) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
                if (bitmap != null) {
                    Log.i("size:", "" + getBitmapsize(bitmap));
                    base64 = bitmapToBase64(bitmap);
                    base64 = "data:image/png;base64,"+base64;
                    Log.d("base64","base64:"+base64);
                    uploadEditImg(base64);
                }
            }
		}


		switch (requestCode) {
			case CAMERA_WITH_DATA:
               Log.e("CAMERA_WITH_DATA","CAMERA_WITH_DATA");
                if (resultCode != Activity.RESULT_OK) {
                    break;
                }

                // Decodes the whole photo once, only to measure it. A getBitmapsize value above
                // 10,000,000 sets inSampleSize 4, which decodes a 4000×3000 photo at 1000×750;
                // otherwise it decodes at full size.
                String paths = Environment.getExternalStorageDirectory()+"/clip_temp.jpg";

                BitmapFactory.Options ops = new BitmapFactory.Options();
                Bitmap omap = BitmapFactory.decodeFile(paths,ops);

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;

                if(getBitmapsize(omap) > 10000000) {

                    options.inSampleSize = 4;
                    Log.d("big",""+getBitmapsize(omap));

                }else{
                    options.inSampleSize = 1;
                    Log.d("small",""+getBitmapsize(omap));

                }

                // A 5 KB scratch buffer for BitmapFactory's decoding.
                options.inTempStorage = new byte[5*1024];

                Bitmap bitMap = BitmapFactory.decodeFile(paths,options);

                    String base64 = bitmapToBase64(bitMap);
                    base64 ="data:image/jpeg;base64,"+base64;
                    Log.d("base64","base64:"+base64);
                    // Only type 1 sends the camera image to the page from this case.
                    if(takePhotoType == 1){
                        uploadEditImg(base64);
                    }else if(takePhotoType == 3){
                    }
                    Log.e("CAMERA_WITH_DATA","end");



				break;

			case START_ALBUM_REQUESTCODE:
				Log.e("START_ALBUM_REQUESTCODE","START_ALBUM_REQUESTCODE");
				// Both the intent and its data uri must be present; a cancelled pick returns
				// neither, and the case does nothing.
				if (data != null && data.getData() != null) {
					decodeUri(data.getData());
				}
				break;

				case TOP_EDIT:
					// Reloads regardless of resultCode, so the page refreshes even when editing
					// was cancelled.
					webView.reload();

					break;

                case REQ_CODE_CAMERA:

                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);

					// Forwards the photo written to mCameraImageUri to the crop screen.
					// readLocalImage does nothing when the uri is null.
					readLocalImage(mCameraImageUri,tempPhotoPath);
                    break;

                case REQ_CODE_GALLERY:
                    // 第三方相册选择需要编辑调用逻辑
                    if (data == null) {
                        break;
                    }
                    Uri imageUri = data.getData();

                    if (imageUri != null) {
                        // "isGallery" goes to the crop screen as the path, in place of a file
                        // path.
                        readLocalImage(imageUri, "isGallery");
                    }

                    break;

		}
	}

	/**
	 * The next three methods pass straight through to showImage; uploadEditImg supplies webView as
	 * the target for the result.
	 */
	public long getBitmapsize(Bitmap bitmap){
		return showImage.getBitmapsize(bitmap);
		} 


	public static String bitmapToBase64(Bitmap bitmap) {
		return showImage.bitmapToBase64(bitmap);
	}

	public void uploadEditImg(String base64img) {
		showImage.uploadEditImg(base64img, webView);
	}

	/**
	 * Opens the picked uri read-only and decodes it through the same file descriptor for a bounds
	 * pass, a size pass and a final pass. The descriptor is closed in finally whether decoding
	 * succeeds or throws IOException.
	 */
	public void decodeUri(Uri uri) {
		ParcelFileDescriptor parcelFD = null;

		try {
			// Decode image size
			parcelFD = context.getContentResolver().openFileDescriptor(uri, "r");
			FileDescriptor imageSource = parcelFD.getFileDescriptor();
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeFileDescriptor(imageSource,null,o);

			int width_tmp = o.outWidth;
			int height_tmp = o.outHeight;
			int scale = 1;

			while (true) {
				if (width_tmp < 1024 && height_tmp < 1024) {
					break;
				}
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}

			BitmapFactory.Options o2 = new BitmapFactory.Options();

			BitmapFactory.Options ops = new BitmapFactory.Options();
			Bitmap omap = BitmapFactory.decodeFileDescriptor(imageSource,null,ops);


			// Same threshold as the camera case. Above 10,000,000 it decodes at a quarter of the
			// width and height; otherwise at full size.
			if(getBitmapsize(omap) > 10000000) {
				o2.inSampleSize = 4;
				Log.d("big",""+getBitmapsize(omap));

			}else{
				o2.inSampleSize = 1;
				Log.d("small",""+getBitmapsize(omap));

			}


			o2.inTempStorage = new byte[5*1024];


			Bitmap bitmap = BitmapFactory.decodeFileDescriptor(imageSource,null,o2);
			Log.d("size:", "" + getBitmapsize(bitmap));

			String base64 = bitmapToBase64(bitmap);
			base64 ="data:image/jpeg;base64,"+base64;
			Log.d("base64","base64:"+base64);
			// Type 1 hands the data URI to uploadEditImg. Type 3 posts it to the server, which
			// answers through acceptImage.
			if(takePhotoType == 1){
				uploadEditImg(base64);
			}else if(takePhotoType == 3){
				uploadEditImageByAsyncHttpClientGet(base64);
			}
			Log.e("START_ALBUM_REQUESTCODE","end");

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				if (parcelFD != null)
					parcelFD.close();
			} catch (IOException e) {
			}
		}
	}


	//临时照片文件的路径
	private String tempPhotoPath;

    /**
     * 拍照或从相册选取单张照片
     */
    private void vhomePickPhotoAction(){

        // Camera choice: it generates a new file under FileUtils.DCIMCamera_PATH and stores its
        // uri in a field and in preferences, then expects REQ_CODE_CAMERA. Gallery choice: it
        // opens a chooser for REQ_CODE_GALLERY. Both paths then go through readLocalImage to the
        // crop screen and return as REQ_CODE_CROPPhOTO.
        new AlertDialog.Builder(context)
                .setItems(new String[]{"拍照","相册"},
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
                                    tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                                    Log.i("getPictureFormCamera---",tempPhotoPath);
                                    mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                                    cameraIntent.putExtra("output", mCameraImageUri);
                                    Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);

                                    editor.putString("web_card_camera_uri",""+mCameraImageUri);
                                    editor.putString("tempPhotoPath",tempPhotoPath);
                                    editor.commit();

                                    mActivity.startActivityForResult(cameraIntent,REQ_CODE_CAMERA);
                                } else {
                                    Intent galleryIntent = new Intent();
                                    galleryIntent.setType("image/*");
                                    galleryIntent.setAction("android.intent.action.GET_CONTENT");

                                    mActivity.startActivityForResult(Intent.createChooser(galleryIntent, "选择照片"),REQ_CODE_GALLERY);
                                }
                            }
                        }).show();
    }


    // 读取存储卡图片启动Cropphoto界面，注意是第三方相册和拍照都会启动这个方法
    private void readLocalImage(Uri uri, String path) {
        // Starts KSYCropPhotoActivity with the uri, type 3, the path and the current proportion.
        // It returns through REQ_CODE_CROPPhOTO, where the cropped bytes become a PNG data URI.
        Log.i("uri--", "" + uri);
        Intent intent = null;

        if (uri != null) {

            intent = new Intent(context, KSYCropPhotoActivity.class);
            intent.putExtra(IMAGE_URI, uri);
            intent.putExtra("type", 3);
			intent.putExtra("path",path);
			intent.putExtra("scale",proportion);
			Log.i("scale",proportion);

            mActivity.startActivityForResult(intent, REQ_CODE_CROPPhOTO);
        }

    }

	public void uploadEditImageByAsyncHttpClientGet(String base64) {
		// POSTs the data URI as the base64 field. The reply's msg is escaped with
		// JSONObject.quote, so it forms a valid JavaScript string literal for acceptImage. Called
		// from onActivityResult on the main thread, the loopj handler delivers onSuccess on that
		// looper, where loadUrl may be called.
		Log.e("Main", "uploadEditImageByAsyncHttpClientGet");
		AsyncHttpClient client = new AsyncHttpClient();
		String url = api + "/api/post/img/";

		RequestParams params = new RequestParams();
		params.put("base64", base64);


		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				System.out.println("statusCode-------------------"
						+ statusCode);
				String data = new String(responseBody);
				Log.e("dsdsdsd", data);
				try {
					JSONObject jsonObject = new JSONObject(data);
					String msg = jsonObject.getString("msg");
					webView.loadUrl("javascript:acceptImage(" + JSONObject.quote(msg) + ")");
				} catch (JSONException e1) {
					e1.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				error.printStackTrace();
			}
		});
	}

    @JavascriptInterface
    public void useStystemBrowser(String url){
        // Despite the method name, it opens the url inside the app's KSYCoreWebViewActivity
        // through the posturl extra, not in an external browser.
        Log.i("url---",url);
        Intent intent = new Intent(context,KSYCoreWebViewActivity.class);
        intent.putExtra("posturl",url);
        mActivity.startActivity(intent);
    }
}
