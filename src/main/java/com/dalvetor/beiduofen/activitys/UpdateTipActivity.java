/*
 * Shows an update prompt for the package named by the "urlPath" extra. onCreate reads the URL,
 * binds the views and fills them with a fixed title, version and size, then measures the package's
 * Content-Length off the UI thread and replaces the size text when the callback gets a value.
 * getDownloadContent fills the list with lines parsed from the URL's query. OK starts
 * UpdateProgressActivity with the same URL when external storage is mounted; Cancel returns
 * RESULT_CANCELED and calls the application's onTerminate.
 */
package com.dalvetor.beiduofen.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.common.BaseActivity;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.util.AsyncUtil;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.concurrent.Callable;

public class UpdateTipActivity extends BaseActivity implements View.OnClickListener {
	private String url;
	private TextView tvwTitle;
	private TextView tvwCode;
	private TextView tvwSize;
	private LinearLayout lltTemp;
	private Button btnOK;
	private Button btnCancel;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update_tip_layout);
		init();
		initViews();
		initUI();
	}

	private void initViews() {
		tvwTitle = (TextView) findViewById(R.id.tvwTitle);
		tvwCode = (TextView) findViewById(R.id.tvwCode);
		tvwSize = (TextView) findViewById(R.id.tvwSize);

		lltTemp = (LinearLayout) findViewById(R.id.lltTemp);

		btnOK = (Button) findViewById(R.id.btnOK);
		btnCancel = (Button) findViewById(R.id.btnCancel);

		btnOK.setOnClickListener(this);
		btnCancel.setOnClickListener(this);
	}

	private void init() {
		Bundle bundle = this.getIntent().getExtras();
		url = bundle.getString("urlPath");
	}

	private void initUI() {
		tvwTitle.setText("更新提示");
		tvwCode.setText("版本:" + "v" + "1.4");
		tvwSize.setText("大小:" + "0.9" + "MB");
		// 子线程取安装包大小，回到主线程显示
		doAsync(new Callable<Integer>() {
			@Override
			public Integer call() throws IOException {
				return getDownloadSize();
			}
		}, new AsyncUtil.Callback<Integer>() {
			@Override
			public void onCallback(Integer length) {
				if (length == null) {
					return;
				}
				// Scales bytes to the largest unit that keeps the number at least 1: 1536 becomes
				// 1.5KB, 1572864 becomes 1.5MB, 800 stays 800B. A missing length reported as -1
				// stays in B.
				double size = length;
				String unit = "B";
				if (1024 <= size && size < 1024 * 1024) {
					size /= 1024;
					unit = "KB";
				} else if (1024 * 1024 <= size) {
					size /= 1024 * 1024;
					unit = "MB";
				}
				// "#0.##" keeps at most two decimals and drops trailing zeros, so 1.50 prints as
				// "1.5".
				DecimalFormat decimal = new DecimalFormat("#0.##");
				tvwSize.setText("大小:" + decimal.format(size) + unit);
			}
		});
		getDownloadContent();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnOK:
			// The download is started only when external storage is mounted; both branches return
			// RESULT_OK and close this prompt.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				goDownload();
				setResult(RESULT_OK, new Intent());
				finish();
			} else {
				Toast.makeText(activity, "请安装SD卡", Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			}
			break;
		case R.id.btnCancel:
			setResult(RESULT_CANCELED, new Intent());
			MyApplication.getInstance().onTerminate();
			finish();
			break;
		}
	}

	public void goDownload() {
		Intent it = new Intent();
		it.setClass(this, UpdateProgressActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("urlPath", url);
		it.putExtras(bundle);
		startActivityForResult(it, 0);
	}

	public int getDownloadSize() throws IOException {
		System.out.println("url:" + url);
		URLConnection conn = new URL(url).openConnection();
		conn.connect();
		// getContentLength is an int read from the response header, taken after connect() opens
		// the connection.
		return conn.getContentLength();
	}

	public void getDownloadContent() {
		System.out.println("url:" + url);
		// The URL must have at least three '&'-separated parts, and the third needs an '='; the
		// text between its first and second '=' is split on ';' into lines, so "...&c=Fix A;Fix B"
		// shows "Fix A" and "Fix B".
		String tStr = url.split("&")[2].split("=")[1];
		String[] arr = tStr.split(";");
		for (int i = 0; i < arr.length; i++) {
			TextView tvw = new TextView(context);
			tvw.setTextColor(getResources().getColor(R.color.black));
			tvw.setTextSize(18);
			tvw.setText(arr[i]);

			lltTemp.addView(tvw);
		}
	}
}
