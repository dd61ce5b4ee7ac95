/*
 * Runs an Alipay payment in two steps. get_alipay_account posts a locally built order string and
 * preference values to the server; on status 200 it keeps the returned sign and order and calls
 * pay. pay URL-encodes the sign, appends it and the sign type to the order, and runs the SDK's
 * PayTask on a new thread, sending the result back to handler as an SDK_PAY_FLAG message. The
 * handler parses it with PayResult and, by status and the "ali_pay_type" preference, clears the
 * session and opens login, broadcasts, finishes the activity or hides TextActivity's loading
 * overlay.
 */
package com.dalvetor.beiduofen.alipaySDK;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.dalvetor.beiduofen.activitys.TextActivity;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.homepage.LoginAndRegisterActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AliPay {
	// 商户PID
	private String PARTNER;
	// 商户收款账号
	private String SELLER;
	// 商户私钥
	private String RSA_PRIVATE;
	/**
	 * sign and info are filled from the server reply in get_alipay_account and read by pay, so pay
	 * must run after that reply.
	 */
	private String sign;
	private String info;
	private static String TAG = "AliPay";
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	private Context context;
	private ACache mCache;
	private String api = "https://api.example";
	private String NOTIFY;
	private String payInfo;
	private Activity mActivity;
	/**
	 * Set by getOutTradeNo while building the order and sent later by alipay_sell as the trade
	 * number.
	 */
	private String trade_no;
	private String extraInfo;
	private View view;
	private static final int SDK_PAY_FLAG = 1;

	public AliPay(Context context, View view, Activity mActivity) {
		this.context = context;
		this.view = view;
		this.mActivity = mActivity;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		editor = sp.edit();
	}

	public void get_alipay_account(String type) {
		Log.i("type---", type);
		String url = api + "/api/payment/info/";
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("type", 1);
		params.put("sell", type);
		params.put("mypara", sp.getString("ali_pay_info", ""));
		params.put("order", getOrderInfo());
		params.put("extra", sp.getString("ali_attach", ""));
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode------------------" + statusCode);
				String json = new String(responseBody);
				try {
					JSONObject jsStatus = new JSONObject(json);
					Log.i("status---", jsStatus.getInt("status") + "");
					// Only status 200 goes on to pay; other statuses and unparsable replies end
					// here with no message to the user.
					if (jsStatus.getInt("status") == 200) {
						sign = jsStatus.getString("sign");
						info = jsStatus.getString("order");
						pay(view);
					}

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
	 * Created without a Looper, so it binds to the thread that constructs AliPay; that must be a
	 * thread with a Looper, typically the main thread, since the branches show toasts and start or
	 * finish activities.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				Log.i("123456789", "123456789");
				mCache = ACache.get(context);
				PayResult payResult = new PayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				String resultInfo = payResult.getResult();
				Log.i(TAG, resultInfo);

				String resultStatus = payResult.getResultStatus();

				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					// Types "1" and "2" clear every stored preference, the login cookie included,
					// drop the cached ad lists and refresh app data, then send the user to the
					// login screen.
					if (sp.getString("ali_pay_type", "").equals("1") || sp.getString("ali_pay_type", "").equals("2")) {
						editor = sp.edit();
						editor.clear();
						editor.commit();

						mCache.remove("bottomAdList");
						mCache.remove("TopAdList");
						Log.i("exit2---", "退出后--" + sp.getString("cookie", ""));
						MyApplication.getInstance().refreshDate();

						Intent i = new Intent(context, LoginAndRegisterActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("login_register", "login");
						i.putExtras(bundle);
						mActivity.startActivity(i);
						mActivity.finish();

						Toast.makeText(context, "支付成功,请重新登录", Toast.LENGTH_SHORT).show();
					} else if (sp.getString("ali_pay_type", "").equals("5")) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						editor.putInt("red_send", 1);
						editor.commit();
						Intent intent = new Intent();
						intent.setAction("android.fc.back");
						context.sendBroadcast(intent);
					} else if (sp.getString("ali_pay_type", "").equals("6")) {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
						mActivity.finish();
					} else {
						Toast.makeText(context, "支付成功", Toast.LENGTH_SHORT).show();
					}

				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(context, "支付结果确认中", Toast.LENGTH_SHORT).show();
				} else {
					// For types "5" and "6" launched from TextActivity, the overlay shown at
					// commit is hidden so the screen is usable again after a failed payment.
					if (sp.getString("ali_pay_type", "").equals("5") || sp.getString("ali_pay_type", "").equals("6")) {
						if (context instanceof TextActivity) {
							TextActivity textActivity = (TextActivity) context;
							textActivity.hideLoading();
						}
					}
					Toast.makeText(context, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	public void pay(View v) {
		try {
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Yields the order string, then &sign="<encoded sign>", then &sign_type="RSA"; the sign is
		// URL-encoded first so its characters survive inside the quoted value.
		payInfo = info + "&sign=\"" + sign + "\"&" + getSignType();
		Runnable payRunnable = new Runnable() {

			@Override
			public void run() {
				// 构造PayTask 对象
				PayTask alipay = new PayTask(mActivity);
				// 调用支付接口
				String result = alipay.pay(payInfo, true);
				// The blocking SDK call runs on payThread, so its result string is handed back as
				// a Message for handler to process.
				Message msg = new Message();
				msg.what = SDK_PAY_FLAG;
				msg.obj = result;
				Log.i("Result-----", msg.obj + "");

				handler.sendMessage(msg);
			}
		};
		Thread payThread = new Thread(payRunnable);
		payThread.start();
	}

	/**
	 * Builds key="value" pairs joined by '&' from the stored subject, body and price plus fixed
	 * fields; this string is sent to the server as "order", and the server's own order string is
	 * what pay uses.
	 */
	private String getOrderInfo() {

		String orderInfo = "";

		// 商户订单号
		orderInfo += "out_trade_no=" + "\"" + getOutTradeNo() + "\"";

		// 商品的标题/交易标题/订单标题/订单关键字等。该参数最长为128个汉字
		orderInfo += "&subject=" + "\"" + sp.getString("ali_subject", "") + "\"";

		// 对一笔交易的具体描述信息。如果是多种商品，请将商品描述字符串累加传给body
		orderInfo += "&body=" + "\"" + sp.getString("ali_body", "") + "\"";

		// 商品总价格
		orderInfo += "&total_fee=" + "\"" + sp.getString("ali_price", "") + "\"";

		/**
		 * 特定常量字段
		 */

		// 接口名称， 固定为services
		orderInfo += "&service=\"mobile.securitypay.pay\"";

		// 支付类型， 固定为1
		orderInfo += "&payment_type=\"1\"";

		// 参数编码， 固定为utf-8
		orderInfo += "&_input_charset=\"utf-8\"";
		// 0.5小时内不付款该订单自动取消
		orderInfo += "&it_b_pay=\"30m\"";

		// 支付结束后，退回到指定页面路径
		orderInfo += "&return_url=" + "\"" + "m.alipay.com" + "\"";

		return orderInfo;
	}

	private String sign(String content) {
		return SignUtils.sign(content, sp.getString("RSA_PRIVATE", ""));
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * A 10-digit MMddHHmmss stamp followed by a random int, cut to 15 characters: "0315142530"
	 * plus 123456789 gives "031514253012345". The int may be negative, so a '-' can follow the
	 * stamp.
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

	@SuppressWarnings("unused")
	private void alipay_sell(String code, String message) {
		String url = api + "/api/record/payment/";
		RequestParams params = new RequestParams();
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		AsyncHttpClient client = new AsyncHttpClient();
		params.put("mark", MyApplication.getInstance().getMark());
		params.put("uid", sp.getString("userId", ""));
		// 支付宝
		params.put("money", sp.getString("ali_price", ""));
		params.put("subject", sp.getString("ali_subject", ""));
		params.put("body", sp.getString("ali_body", ""));

		params.put("sell_type", 2);
		params.put("time", 365);
		params.put("type", 1);
		params.put("trade_no", trade_no);
		params.put("code", code);
		params.put("message", message);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println("statusCode------------------" + statusCode);
				String json = new String(responseBody);
				try {
					JSONObject jsStatus = new JSONObject(json);
					Log.i("status---", jsStatus.getInt("status") + "");
					if (jsStatus.getInt("status") == 200) {
						Log.i("success---", "success");
					}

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
}
