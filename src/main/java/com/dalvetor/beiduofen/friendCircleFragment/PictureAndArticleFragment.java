/*
 * Builds a post from typed text and up to nine picked photos. For type 5 it also takes a
 * per-person reward and a participant count and collects payment. A commit broadcast runs
 * sendkeyToServer on a worker thread; it compresses the photos into filePlaces, asks the server
 * for one upload token and key per photo, and stores the returned uri array. sendPictureToServer
 * then uploads every file, and the last successful upload calls commit(), which posts the message
 * or starts Alipay or WeChat Pay. Results come back through shared preferences, the broadcast
 * receiver and the handler, which shows the current tip.
 */
package com.dalvetor.beiduofen.friendCircleFragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.beiduofen.ImageEdit.FileUtils;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.alipaySDK.AliPay;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoAdapter;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoPicker;
import com.dalvetor.beiduofen.wxPhotoPicker.PhotoPreview;
import com.dalvetor.beiduofen.wxPhotoPicker.RecyclerItemClickListener;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PictureAndArticleFragment extends fcBaseFragment implements
		View.OnClickListener {

	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";

	private String mParam1;
	private String mParam2;

	private RelativeLayout loading;
	private EditText editText;
	private RecyclerView recyclerView;
	private ImageView imageView;
	private PhotoAdapter photoAdapter;
	private SharedPreferences sp;
	private SharedPreferences.Editor editor;
	/**
	 * Read from the "commitType" preference: 1 hides the reward bar, 5 takes the paid-task path,
	 * and only 1 and 5 react to the commit broadcast.
	 */
	private int commitType;
	private LinearLayout bottom_layout;
	private TextView gift_money, gift_money2;
	private TextView number, number2;
	private ImageView plus, plus2, minus, minus2;
	private TextView unit, unit2;
	/**
	 * Paths of compressed JPEGs; entry i belongs to selectedPhotos i and is uploaded with token i
	 * and key i.
	 */
	private List<String> filePlaces;
	private RelativeLayout recyclerLayout;
	/**
	 * Text shown by the handler's TIP case; it is always assigned just before TIP is sent.
	 */
	private String tip;
	private Thread newThread;
	/**
	 * Count of successful uploads in the current batch, compared with filePlaces.size() to decide
	 * when to commit.
	 */
	private int uploaded;
	private static final int TIP = 2;

	private Bitmap bitmap;
	/**
	 * Replaced by the "uri" array of the token response and sent as the "image" parameter; it
	 * stays empty if no token response has arrived.
	 */
	private JSONArray uri = new JSONArray();
	String imagePath = "";
	/**
	 * The same list object is handed to PhotoAdapter, so selection changes are made in place and
	 * followed by notifyDataSetChanged.
	 */
	ArrayList<String> selectedPhotos = new ArrayList<>();

	@Override
	public void onDestroy() {
		// One receiver instance serves all three actions registered in onCreate, so a single
		// unregister releases it.
		getActivity().unregisterReceiver(myBroadcastReceiver);
		super.onDestroy();
	}

	public static PictureAndArticleFragment newInstance(String param1,
			String param2) {
		PictureAndArticleFragment fragment = new PictureAndArticleFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
		sp = PreferenceManager
				.getDefaultSharedPreferences(getActivity());
		editor = sp.edit();
		// The same receiver is registered three times with different actions and branches on the
		// action inside onReceive.
		IntentFilter filter = new IntentFilter("image.show");
		getActivity().registerReceiver(myBroadcastReceiver, filter);
		IntentFilter intentFilter = new IntentFilter("android.friendCircle.commit");
		getActivity().registerReceiver(myBroadcastReceiver, intentFilter);
		IntentFilter intentFilter1 = new IntentFilter("android.wx.pay");
		getActivity().registerReceiver(myBroadcastReceiver,intentFilter1);
	}

	@TargetApi(19)
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_picture_and_article,
				container, false);
		// The preference must already hold an integer string; a missing key yields "" and parseInt
		// throws NumberFormatException.
		commitType = Integer.parseInt(sp.getString("commitType", ""));
		// commitType has to be set first because init reads it to choose the hint.
		init(v);
		if (commitType == 1) {
			bottom_layout.setVisibility(View.GONE);
		}
		// Created only after init so the grid is bound once the views exist.
		photoAdapter = new PhotoAdapter(getActivity(), selectedPhotos);
		Log.i("photo--", "pppp" + photoAdapter.toString());
		recyclerView.setLayoutManager(new StaggeredGridLayoutManager(3,
				StaggeredGridLayoutManager.VERTICAL));
		recyclerView.setAdapter(photoAdapter);

		filePlaces = new ArrayList<String>();
		// Tapping a thumbnail opens the full-screen preview at that position over the current
		// selection.
		recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(
				getActivity(), new RecyclerItemClickListener.OnItemClickListener() {

					@Override
					public void onItemClick(View view, int position) {
						PhotoPreview.builder()
								.setPhotos(selectedPhotos)
								.setCurrentItem(position)
								.start(getActivity());
					}
				}));
		return v;
	}

	/**
	 * Binds the views and puts the default reward of 0.20 yuan per person and 10 participants into
	 * the counters that plus, minus, commit and useAlipay parse.
	 */
	public void init(View v) {
		loading = (RelativeLayout) v.findViewById(R.id.loading_layout);
		editText = (EditText) v.findViewById(R.id.editText);
		if (commitType == 5) {
			// For paid tasks the hint asks for a required task description.
			editText.setHint("请写明任务需求或任务描述(必填)");
		}
		recyclerLayout = (RelativeLayout) v.findViewById(R.id.recycler_layout);
		recyclerView = (RecyclerView) v.findViewById(R.id.recycler_view);
		imageView = (ImageView) v.findViewById(R.id.imageView);
		bottom_layout = (LinearLayout) v.findViewById(R.id.bottom_layout);
		gift_money = (TextView) v.findViewById(R.id.gift_money);
		gift_money.setText("单笔赏金");
		gift_money2 = (TextView) v.findViewById(R.id.gift_money2);
		gift_money2.setText("参与人数");
		number = (TextView) v.findViewById(R.id.number);
		number.setText("0.20");
		number2 = (TextView) v.findViewById(R.id.number2);
		number2.setText("10");
		unit = (TextView) v.findViewById(R.id.unit);
		unit.setText("元");
		unit2 = (TextView) v.findViewById(R.id.unit2);
		unit2.setText("人");

		plus = (ImageView) v.findViewById(R.id.plus);
		plus2 = (ImageView) v.findViewById(R.id.plus2);
		minus = (ImageView) v.findViewById(R.id.minus);
		minus2 = (ImageView) v.findViewById(R.id.minus2);

		plus.setOnClickListener(this);
		plus2.setOnClickListener(this);
		minus.setOnClickListener(this);
		minus2.setOnClickListener(this);
		imageView.setOnClickListener(this);

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.i("onActivityResult", "onActivityResult");
		if (resultCode == Activity.RESULT_OK) {
			// 233 and 666 are the request codes handled for picker and preview results; the whole
			// selection is replaced, not appended to.
			if (requestCode == 233
					|| requestCode == 666) {
				List<String> photos = null;
				if (data != null) {
					photos = data
							.getStringArrayListExtra("SELECTED_PHOTOS");
				}
				selectedPhotos.clear();
				if (photos != null) {
					Log.i("33333", "3333");
					selectedPhotos.addAll(photos);
				}
				// At nine photos the add button is hidden; the "image.show" broadcast makes it
				// visible again.
				if (selectedPhotos.size() == 9) {
					imageView.setVisibility(View.GONE);
				}
				Log.i("selectphotos111---", "" + selectedPhotos.size());

				photoAdapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Same selection handling as onActivityResult but without the RESULT_OK check, so the caller
	 * decides whether the result applies.
	 */
	public void LoadPos(Intent das, int requestCode) {
		Log.i("LoadPos---", "LoadPos---");
		if (requestCode == 233
				|| requestCode == 666) {
			Log.i("123", "123");
			List<String> photos = null;
			if (das != null) {
				photos = das
						.getStringArrayListExtra("SELECTED_PHOTOS");
			}
			selectedPhotos.clear();
			if (photos != null) {
				Log.i("123", "123");
				selectedPhotos.addAll(photos);
			}
			if (selectedPhotos.size() == 9) {
				imageView.setVisibility(View.GONE);
			}
			Log.i("selectphotos---", "" + selectedPhotos.size());
			for (String s : selectedPhotos) {
				Log.i("s----", "s:" + s);
			}
			photoAdapter.notifyDataSetChanged();
		}

	}

	@Override
	public void onClick(View v) {
			int n;
		switch (v.getId()) {
		case R.id.imageView:

			for (String s : selectedPhotos) {
				Log.i("s111----", "s:" + s);
			}
			// Passing the current selection lets the picker start pre-checked, and its result then
			// replaces selectedPhotos.
			PhotoPicker.builder().setPhotoCount(9).setShowCamera(true)
					.setSelected(selectedPhotos).start(getActivity());

			break;
		case R.id.minus:
			int j = Integer.parseInt((String) number2.getText());
			if (j < 0.10) {
				Toast.makeText(getActivity(), "单笔赏金不能少于0.1元",
						Toast.LENGTH_SHORT).show();
				break;
			}

			// minus refuses once the value is at or below 0.10: "0.20" becomes "0.10", and the
			// next press only shows a toast.
			minus("" + number.getText(), number, (float) 0.10, 0);
			break;
		case R.id.plus:
			plus("" + number.getText(), number, 0);
			break;
		case R.id.minus2:
			// The participant count floor is 10; at "10" minus shows its toast, while "11" becomes
			// "10".
			n = Integer.parseInt((String) number2.getText());
			if (n < 10) {
				Toast.makeText(getActivity(), "人数不能少于10人",
						Toast.LENGTH_SHORT).show();
				break;
			}
			minus("" + number2.getText(), number2, 10, 1);
			break;
		case R.id.plus2:
			plus("" + number2.getText(), number2, 1);
			break;

		}
	}

	/**
	 * type 1 treats the text as a whole count and adds 1; otherwise it adds 0.10 and formats to
	 * two decimals, so "0.20" becomes "0.30" even though the float sum is slightly off.
	 */
	public void plus(String num, TextView view, int type) {
		float n = Float.parseFloat(num);
		if (type == 1) {
			int s = (int) n;
			view.setText("" + (s + 1));
		} else {
			float w = (float) (n + 0.10);
			DecimalFormat fnum = new DecimalFormat("##0.00");
			view.setText(fnum.format(w));
		}
	}

	/**
	 * min is an inclusive floor: a value at or below it is left unchanged and a toast is shown;
	 * otherwise type 1 subtracts 1 and other types subtract 0.10 with two-decimal formatting.
	 */
	public void minus(String num, TextView view, float min, int type) {
		float n = Float.parseFloat(num);
		if (n <= min) {
			Toast.makeText(getActivity(), "不能再减了", Toast.LENGTH_SHORT).show();
		} else {
			if (type == 1) {
				int w = (int) n;
				view.setText("" + (w - 1));
			} else {
				float w = (float) (n - 0.10);
				DecimalFormat fnum = new DecimalFormat("##0.00");
				view.setText(fnum.format(w));
			}
		}
	}

	/**
	 * Writes one scaled JPEG per selected photo and fills filePlaces, which sendPictureToServer
	 * later walks by index.
	 */
	public void compressPhotos() {
		filePlaces.clear();
		if (selectedPhotos != null && selectedPhotos.size() > 0) {
			for (int i = 0; i < selectedPhotos.size(); i++) {
				// File names are just the index, so each submission overwrites the files 0.jpg,
				// 1.jpg and so on from earlier ones.
				imagePath = Environment.getExternalStorageDirectory().getAbsolutePath()
						+ "/KSY/Camera/" + i + ".jpg";
				File image = new File(imagePath);
				// ratio also stores its result in the bitmap field, and that is the bitmap
				// compressed below.
				bitmap = ratio(selectedPhotos.get(i), 750);
				// The path is added before writing, so filePlaces keeps one entry per photo even
				// when a write fails and the loop continues.
				filePlaces.add(imagePath);
				try {
					FileOutputStream outputStream = null;
					try {
						File f = new File(Environment
								.getExternalStorageDirectory().getAbsolutePath()
								+ "/KSY/Camera");
						// The directory is created when missing; the FileOutputStream below
						// creates the file itself if it does not exist.
						if (!f.exists()) {
							f.mkdirs();
							if (!image.exists()) {
								image.createNewFile();
								Log.i("imagePath---", imagePath);
							}
						}
						outputStream = new FileOutputStream(image);
					} catch (FileNotFoundException fnfe) {
						fnfe.printStackTrace();
						continue;
					} catch (IOException ioe) {
						ioe.printStackTrace();
						continue;
					}
					try {
						// JPEG quality 75 keeps upload size down.
						bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
						outputStream.flush();
						outputStream.close();
					} catch (FileNotFoundException fnfe) {
						fnfe.printStackTrace();
						continue;
					} catch (IOException ioe) {
						ioe.printStackTrace();
						continue;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			for (String path:filePlaces){
				System.out.println("path----"+path);
			}
		}
	}

	/**
	 * Called once all uploads have finished; an empty selection only sends message 3.
	 */
	public void commit() {
		closeKeyBoard(editText);
		filePlaces.clear();
		Log.i("selectedPhoto---", "" + selectedPhotos.size());
		if (selectedPhotos != null && selectedPhotos.size() != 0) {
			String url;
			if (commitType == 5) {
				// Without a stored payType the default 1 selects Alipay, which builds its own
				// request and returns here.
				int payMethod = sp.getInt("payType", 1);
				if (payMethod == 1) {
					useAlipay();
					return;
				} else {
					url = "https://api.m.appserver.example/api/community/wxpay/";
				}
			} else
				url = "https://api.m.appserver.example/save/messages/";

			Log.i("url---", url);
			RequestParams params = new RequestParams();
			Log.i("commit---", "" + commitType);
			if (commitType == 5) {
				params.put("subject", "任务");
				params.put("body", "任务");
				params.put("mark", MyApplication.getInstance().getMark());
				params.put("t_count", "" + number2.getText());
				params.put("t_amount", "" + number.getText());
				Log.i("t_count", "" + number2.getText());
				Log.i("t_amount", "" + number.getText());
				// Marks this payment so the "android.wx.pay" branch of the receiver knows the
				// result belongs to this fragment.
				editor.putString("wx_pay_type", "6");
				editor.commit();
			}
			System.out.println("22:"+sp.getBoolean("isCommit", false));
			// When isCommit is set, the stored task_msg_id is attached, and the server uses it to
			// identify the earlier message.
			if (sp.getBoolean("isCommit", false)) {
				String msg_id = sp.getString("task_msg_id", "");
				params.put("msg_id", msg_id);
			}
			System.out.println("走着了");
			params.put("uid", sp.getString("userId", ""));
			params.put("name", sp.getString("userName", ""));
			params.put("portrait", sp.getString("portrait", ""));

			// uri was filled by the token response in sendkeyToServer, so uploads must finish
			// before this request is built.
			params.put("image", uri.toString());
			Log.i("uri---", uri.toString());
			params.put("picture", "");
			params.put("material", "");
			params.put("type", "" + commitType);
			params.put("content", "" + editText.getText());
			params.put("desc", "");
			params.put("entry_id", sp.getString("entry_id", ""));


			HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
						byte[] responseBody) {
					System.out.println("status---------------" + statusCode);
					String data = new String(responseBody);

					try {
						JSONObject object = new JSONObject(data);
						 Log.e("status", object.getInt("status") + ",");
						// The status checked is the one inside the JSON body, not the HTTP status
						// code.
						if (object.getInt("status") == 200) {

							if (commitType == 5) {
								Log.i("wxPay---", "wxPay");
								// For paid tasks "info" is itself a JSON string holding the WeChat
								// Pay order fields passed to wxPay.
								JSONObject jsonObject = new JSONObject(
										object.getString("info"));
								String appid = jsonObject.getString("appid");
								String partnerid = jsonObject.getString("partnerid");
								String prepayid = jsonObject.getString("prepayid");
								String _package = jsonObject.getString("package");
								String noncestr = jsonObject.getString("noncestr");
								String timestamp = jsonObject.getString("timestamp");
								String sign = jsonObject.getString("sign");
								Log.e("czczczczczdc","czxvzv");
								wxPay(appid, partnerid, prepayid, noncestr, timestamp, _package, sign);
							} else {
								Log.e("czczczc","czczczc");
								// A plain post is complete here, so the fragment notifies others,
								// hides the spinner and closes its activity.
								sendToUpdate();
								hideLoading();
								getActivity().finish();
							}
						} else {
							// A non-200 body supplies its own "msg", which the handler shows.
							tip = object.getString("msg");
							Message message = new Message();
							message.what = TIP;
							handler.sendMessage(message);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers,
						byte[] responseBody, Throwable error) {
					error.printStackTrace();
					tip = "请检查网络";
					handler.sendEmptyMessage(TIP);
				}
			});
		} else {
			Message message = new Message();
			message.what = 3;
			handler.sendMessage(message);
		}

	}

	/**
	 * Computes the total as reward times participants, for example 0.20 × 10 = 2.0.
	 */
	public void useAlipay() { // 取出单笔赏金
		float n1 = Float.parseFloat(number.getText().toString());
		// 取出人数
		float n2 = Float.parseFloat(number2.getText().toString());
		// 计算总价
		float total = n1 * n2;
		Log.i("alipay---", "alipay");
		Map<String,Object> map = new HashMap<>();
			map.put("uid",sp.getString("userId",""));
			map.put("name",sp.getString("userName",""));
			map.put("portrait",sp.getString("portrait",""));
			map.put("type","5");
			map.put("entry_id",sp.getString("entry_id",""));
		// Unlike commit, msg_id is always present and is sent empty when isCommit is false.
		if (sp.getBoolean("isCommit",false)){
			String msg_id = sp.getString("task_msg_id", "");
			map.put("msg_id", msg_id);
		}else {
			map.put("msg_id","");
		}
		map.put("content",""+editText.getText());
		map.put("image",uri.toString());
		map.put("picture","");
		map.put("material","");
		map.put("desc","");
		map.put("t_count",""+ number2.getText());
		// Here t_amount carries the total, while commit sends the per-person value.
		map.put("t_amount",""+total);

		Gson gson = new Gson();
		Log.i("gson---", gson.toJson(map));
		// The whole message is stored as JSON along with price and subject, so the Alipay flow can
		// read it from preferences.
		editor.putString("ali_pay_info",gson.toJson(map));
		editor.putString("ali_pay_type", "6");// 支付类型
		editor.putString("ali_subject", "任务");
		editor.putString("ali_body", "任务");
		editor.putString("ali_price", "" + total);
		editor.commit();
		loading.setVisibility(View.VISIBLE);
		AliPay aliPay = new AliPay(getActivity(), loading, getActivity());
		// The type passed is the "6" committed just above.
		aliPay.get_alipay_account(sp.getString("ali_pay_type", ""));
	}

	/**
	 * Uses SyncHttpClient, so the request blocks its thread and must not run on the main thread;
	 * the receiver starts it on a new thread.
	 */
	public void sendkeyToServer() {
		String url = "https://api.m.appserver.example/api/create/token/";
		SyncHttpClient client = new SyncHttpClient();
		RequestParams params = new RequestParams();
		params.put("policy", "KSY_IMAGE");
		Log.i("size---", "" + selectedPhotos.size());
		// Asks for one token and key per selected photo.
		params.put("size", selectedPhotos.size());
		// Compression runs before the request so filePlaces is complete by the time the success
		// handler starts uploading.
		compressPhotos();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				System.out.println("status------" + statusCode);
				String data = new String(responseBody);
				try {
					JSONObject object = new JSONObject(data);
					Log.i("status---", "" + object.getInt("status"));
					if (object.getInt("status") == 200) {
						JSONArray token = object.getJSONArray("token");
						JSONArray img_key = object.getJSONArray("img_key");
						// Kept for commit, which sends it as the "image" parameter.
						uri = object.getJSONArray("uri");
						Log.i("uri---", uri.toString());
						sendPictureToServer(token, img_key);
					} else {
						tip = "上传失败";
						handler.sendEmptyMessage(TIP);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					tip = "上传失败";
					handler.sendEmptyMessage(TIP);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				error.printStackTrace();
				tip = "请检查网络";
				handler.sendEmptyMessage(TIP);
			}
		});
	}

	/**
	 * Uploads file i with key i and token i, so both arrays are expected to be in the same order
	 * as filePlaces.
	 */
	public void sendPictureToServer(JSONArray token, JSONArray key) {
		Gson gson = new Gson();
		// keys is only used to log the position of each finished upload.
		final ArrayList<String> keys = gson.fromJson(key.toString(),
				new ArrayList<>().getClass());
		String k = null;
		String t = null;
		UploadManager uploadManager = new UploadManager();
		// Reset for every batch so counts from an earlier attempt cannot trigger commit.
		uploaded = 0;
		for (int i = 0; i < filePlaces.size(); i++) {
			String path = filePlaces.get(i);
			Log.i("filePath---", filePlaces.get(i));
			Log.i("ss--", path);
			try {
				// If reading entry i throws, k and t keep the previous file's values, or null for
				// the first file.
				k = key.get(i).toString();
				t = token.get(i).toString();
				Log.i("k---", k);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			uploadManager.put(path, k, t, new UpCompletionHandler() {
				@Override
				public void complete(String s, ResponseInfo responseInfo,
						JSONObject jsonObject) {
					int index = keys.indexOf(s);
					Log.i("index---", "" + index);
					Log.i("index---", "" + (filePlaces.size() - 1));
					// 全部图片上传成功后才发布
					if (!responseInfo.isOK()) {
						tip = "上传失败";
						handler.sendEmptyMessage(TIP);
					} else if (++uploaded == filePlaces.size()) {
						commit();
					}
				}
			}, null);
		}
	}

	BroadcastReceiver myBroadcastReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("android.friendCircle.commit")) {
				String commitType = intent.getStringExtra("commitType");
				// Posts of type 1 and 5 require text; other types are ignored here.
				if (commitType.equals("1") || commitType.equals("5")) {
					if (TextUtils.isEmpty(editText.getText())) {
						Toast.makeText(getActivity(), "发图的时候请说点什么吧",
								Toast.LENGTH_SHORT).show();
						hideLoading();
						return;
					}

					if (selectedPhotos != null) {
						if (selectedPhotos.size() != 0) {
							// The worker thread is kept so the WeChat Pay result branch can
							// interrupt it.
							newThread = new Thread (new Runnable() {
								@Override
								public void run() {
									sendkeyToServer();
								}
							});
							newThread.start();

						} else {
							hideLoading();
							Toast.makeText(getActivity(), "请选择图片",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						hideLoading();
						Toast.makeText(getActivity(), "请选择图片", Toast.LENGTH_SHORT)
								.show();
					}
				}
					
			}
			if (intent.getAction().equals("image.show")) {
				imageView.setVisibility(View.VISIBLE);
			}
			
			// Acts only when wx_pay_type is "6", the value commit stores before starting a WeChat
			// payment.
			if (intent.getAction().equals("android.wx.pay")) {
				String type = sp.getString("wx_pay_type", "");
				String status = intent.getStringExtra("status");
				loading.setVisibility(View.GONE);
				if (type.equals("6")) {
					Log.i("type", "type");
					// The status extra is "success", "cancel" or anything else, and each gets its
					// own toast.
					if (status.equals("success")) {
						sendToUpdate();
						Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
								.show();
						
						getActivity().finish();
					} else if (status.equals("cancel")) {
						Toast.makeText(getActivity(), "已取消", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(getActivity(), "不知原因", Toast.LENGTH_SHORT)
								.show();
					}
					// newThread is assigned only when a commit broadcast starts an upload.
					newThread.interrupt();
					hideLoading();
				}
			}
		}
		
	};
	
	/**
	 * Message 1 runs commit, TIP shows tip and hides the spinner, and 3 asks the user to pick
	 * photos first.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				commit();
				break;
			case TIP:
				Toast.makeText(getActivity(), tip, Toast.LENGTH_SHORT).show();
				hideLoading();
				break;
			case 3:
				Toast.makeText(getActivity(), "请先选择图片", Toast.LENGTH_SHORT).show();
				break;
			}
			super.handleMessage(msg);
		}

	};

	/**
	 * Returns the image scaled to at most pixelW wide, keeping its proportions and EXIF rotation;
	 * for example 3000×4000 with 750 gives 750×1000.
	 */
	public Bitmap ratio(String imgPath, float pixelW) {
		BitmapFactory.Options newOpts = new BitmapFactory.Options();
		// The first decode only fills outWidth and outHeight without allocating pixels.
		newOpts.inJustDecodeBounds = true;
		// RGB_565 uses two bytes per pixel and no alpha, which is enough for JPEG output.
		newOpts.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap yuantu = BitmapFactory.decodeFile(imgPath, newOpts);
		newOpts.inJustDecodeBounds = false;
		float ww, hh;
		yuantu = BitmapFactory.decodeFile(imgPath, newOpts);
		int w = newOpts.outWidth;
		int h = newOpts.outHeight;
		hh = pixelW;
		ww = pixelW;
		// Images narrower than pixelW keep their original size, so small photos are never
		// enlarged.
		if (w < pixelW) {

			hh = h;
			ww = w;
		} else {
			hh = pixelW / w * h;
		}
		// Decoding at half size cuts memory before the exact resize.
		newOpts.inSampleSize = 2;
		yuantu = BitmapFactory.decodeFile(imgPath, newOpts);
		// extractThumbnail scales and centre-crops to exactly ww by hh.
		yuantu = ThumbnailUtils.extractThumbnail(yuantu, (int) ww, (int) hh);
		// Rotation comes from the file's EXIF orientation, so the saved JPEG displays upright
		// without that tag.
		int degree = FileUtils.getBitmapDegree(imgPath);
		Log.i("degree", "" + degree);
		if (degree != 0) {
			int wwd = yuantu.getWidth();
			int wh = yuantu.getHeight();
			Matrix matrix = new Matrix();
			// 旋转所需角度
			matrix.postRotate(degree);
			yuantu = Bitmap.createBitmap(yuantu, 0, 0, wwd, wh, matrix, false);
		}
		bitmap = yuantu;
		return bitmap;
	}
}
