package com.dalvetor.beiduofen.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvetor.beiduofen.ImageEdit.FileUtils;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.activitys.KSYCropPhotoActivity;
import com.dalvetor.beiduofen.community.RedPackageRain.FllowerAnimation;
import com.dalvetor.beiduofen.community.mvp.contract.CircleContract;
import com.dalvetor.beiduofen.community.mvp.presenter.CirclePresenter;
import com.dalvetor.beiduofen.community.mvp.presenter.ShowComments;
import com.dalvetor.beiduofen.forwardVideo.RefreshLayout;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed screen with two modes. TYPE "task" loads the task endpoint; any other value loads the
 * messages endpoint. The publish and red-packet entries appear only on the user's own page.
 */
public class HomePageActivity extends Activity implements View.OnClickListener,CircleContract.View {
	private String Url;
	private ImageView iv_right_top1,iv_right_top2;
	private LinearLayout ll_add;
	private RelativeLayout comm_back,real_main,ll_red;
	private Context context;
	private TextView text_main;
	private SharedPreferences.Editor editor;
	private RelativeLayout main_rl;
	private List mlists = new ArrayList();
	private static RelativeLayout rl_loading;
	private boolean isFromTask = false,isFirstIn = false,isFresh = false;
	private boolean isshow;
	private AlertDialog dig;
	private String tempPhotoPath,task_msg_id,start,myOwn;
	private Message msg;
	public Uri mCameraImageUri;
	private RefreshLayout swipeRefreshLayout;
    private MyCommListView listView;
    private SharedPreferences sp;
    private CirclePresenter presenter;
    private ShowComments showComm;
    private ProgressDialog mm_progressDlg;
    private boolean isLoop = true, isCommit = false;
    private CommAdapter adapter;
    private FllowerAnimation fllowerAnimation;
    private int show,edit;
	private String ifHead;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        context = this;
        real_main = (RelativeLayout) findViewById(R.id.real_main);
        real_main.setBackgroundColor(getResources().getColor(R.color.bar_color));
        ll_red = (RelativeLayout) findViewById(R.id.ll_red);
        presenter = new CirclePresenter(this, context);
        showComm = new ShowComments(this, context);
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        this.editor = sp.edit();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.fc.back");
        intentFilter.addAction("android.fc.update.now");
        intentFilter.addAction("android.wx.pay");
        // One receiver is registered for all three actions ("android.fc.back",
        // "android.fc.update.now" and "android.wx.pay").
        registerReceiver(broadcastReceiver, intentFilter);
        swipeRefreshLayout = (RefreshLayout) findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.white);
        swipeRefreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light);
        // The spinner's end offset is 24dp converted to pixels. For example, at density 3.0 this
        // is 72px.
        swipeRefreshLayout.setProgressViewOffset(false, 0,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        listView = (MyCommListView) findViewById(R.id.listview);
        rl_loading = (RelativeLayout) findViewById(R.id.rl_loading);
        comm_back = (RelativeLayout) findViewById(R.id.comm_back);
        comm_back.setOnClickListener(this);
        ll_add = (LinearLayout) findViewById(R.id.ll_add);
        text_main = (TextView) findViewById(R.id.text_main);
        main_rl = (RelativeLayout) findViewById(R.id.main_rl);
        iv_right_top1 = (ImageView) findViewById(R.id.iv_right_top1);
        iv_right_top2 = (ImageView) findViewById(R.id.iv_right_top2);
        iv_right_top2.setOnClickListener(this);
        iv_right_top1.setOnClickListener(this);
        adapter = new CommAdapter(this);
        //红包雨动画
        fllowerAnimation = new FllowerAnimation(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        fllowerAnimation.setLayoutParams(params);
        main_rl.addView(fllowerAnimation);
        mInitView();
        String type = getIntent().getStringExtra("TYPE");
        task_msg_id = getIntent().getStringExtra("Task_msg_id");
        // A null task id clears the stored "task_msg_id", because SharedPreferences treats
        // putString with null as a remove.
        this.editor.putString("task_msg_id", task_msg_id);
        this.editor.commit();
        ifHead = getIntent().getStringExtra("ifHead");
        Log.d("ifHead", ifHead + "kkk");
        myOwn = getIntent().getStringExtra("person_id");
        Log.e("myOwn", myOwn + "bbb");
        //只有自己的主页显示发布和红包入口
        if (!"isHead".equals(ifHead) && TextUtils.isEmpty(myOwn)) {
            ll_add.setVisibility(View.VISIBLE);
            ll_red.setVisibility(View.VISIBLE);
        } else {
            isLoop = false;
            ll_add.setVisibility(View.GONE);
            ll_red.setVisibility(View.GONE);
        }
        if ("task".equals(type)) {
            isFromTask = true;
            Url = "https://api.app-server.example/api/task/info/";
            iv_right_top1.setVisibility(View.GONE);
            iv_right_top2.setImageResource(R.drawable.commit);
            text_main.setText("任务");
            mlists = getData(Url, true);
            listView.setAdapter(adapter);
        } else {
            Url = "https://api.app-server.example/api/get/messages/";
            initView();
            // Message 13 is posted only for the own page in messages mode.
            if (TextUtils.isEmpty(ifHead) && TextUtils.isEmpty(myOwn)) {
                handle.sendEmptyMessageDelayed(13, 1000);
            }
        }
        // The active endpoint is kept on the button's tag, so the click side can tell task mode
        // from messages mode.
        iv_right_top2.setTag(Url);
        //下拉刷新
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isFresh = true;
                        // An empty list is not refetched by a pull; only a non-empty list is
                        // cleared and reloaded with the current Url and isshow.
                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "刷新慢点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            mlists.clear();
                            mlists = getData(Url, isshow);
                            adapter.notifyDataSetChanged();
                        }
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }, 1500);
            }
        });
        //上拉加载更多
        swipeRefreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                swipeRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Loading more follows the same rule: nothing is fetched while the list is
                        // null or empty.
                        if (mlists == null) {
                            Toast.makeText(getBaseContext(), "耐心点...", Toast.LENGTH_SHORT).show();
                        } else if (mlists.size() == 0) {
                            Toast.makeText(HomePageActivity.this, "网络故障，请检查网络!!!", Toast.LENGTH_LONG).show();
                        } else {
                            getLoadData();
                            adapter.notifyDataSetChanged();
                        }
                        swipeRefreshLayout.setLoading(false);
                    }
                }, 1000);
            }
        });
        initVariable();
        initPopup();
    }

    private void doPickPhotoAction() {
       showPostMenu();
    }


    /**
     * The first-run flag lives in a preferences file named after the stored entry_id, or "isMore"
     * when none is stored. Message 1001 therefore fires once per entry, and only on the own page.
     */
    public void initPopup() {
        if ((TextUtils.isEmpty(ifHead)) && (TextUtils.isEmpty(myOwn))) {
            String part_url = sp.getString("entry_id", "isMore");
            SharedPreferences preferences = getSharedPreferences(part_url, Activity.MODE_PRIVATE);
            isFirstIn = preferences.getBoolean("isFirstIn", true);
            if (isFirstIn) {
                Message msg = Message.obtain();
                handle.sendEmptyMessageDelayed(1001, 1000);
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("isFirstIn", false);
                editor.commit();
            }
        }
    }

    public void showPostMenu() {
        String[] zhaopian = {"拍照", "相册"};
        dig = new AlertDialog.Builder(this)
                .setItems(zhaopian, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            //相机
                            Intent it = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//调取系统相机

                            // The path is kept in a field because the camera writes to
                            // EXTRA_OUTPUT. In that case the returned Intent may carry no data, so
                            // case 203 reads mCameraImageUri instead of the result Intent.
                            tempPhotoPath = FileUtils.DCIMCamera_PATH + FileUtils.getNewFileName() + ".jpg";
                            Log.i("getPictureFormCamera---", tempPhotoPath);
                            mCameraImageUri = Uri.fromFile(new File(tempPhotoPath));
                            it.putExtra(MediaStore.EXTRA_OUTPUT, mCameraImageUri);
                            Log.d("IMG", "mCameraImageUri:" + mCameraImageUri);
                            startActivityForResult(it, 203);//相机的请求码

                        } else {
                            //相册
                            Intent intent = new Intent();
                            intent.setType("image/*");
                            intent.setAction(Intent.ACTION_GET_CONTENT);
                            startActivityForResult(Intent.createChooser(intent, "选择照片"), 201);
                        }
                    }
                })
                .create();
        dig.show();
        dig.setCanceledOnTouchOutside(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The crop result (204) is handled before the resultCode check. It is processed whenever
        // the Intent carries a "bitmap" byte array, whatever the result code.
        if (requestCode == 204) {
            Log.e("REQ_CODE_CROPPhOTO", "REQ_CODE_CROPPhOTO");

            if (data != null) {
                byte[] bis = data.getByteArrayExtra("bitmap");
                if (bis != null) {
                    //stream转换为bitmap
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                    if (bitmap != null) {
                        Log.d("size:", "" + getBitmapsize(bitmap));
                        //数据流转换为base64编码
                        String base64 = bitmapToBase64(bitmap);
                        // The prefix says png to match the PNG compression in bitmapToBase64.
                        base64 = "data:image/png;base64," + base64;
                        Log.d("base64", "base64:" + base64);
                        //上传图片
                        uploadAvatarImg(base64);
                    }
                    bitmap.recycle();
                }
            }
        }
        // Camera (203) and gallery (201) results both go through readLocalImage. That method opens
        // the crop screen with request code 204, which brings the flow back to the branch above.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                //返回值判断
                case 201:
                    Uri originalUri = data.getData();
                    if (originalUri != null) {
                        // Gallery picks pass the marker "isGallery" as the path; camera shots pass
                        // the real temp file path.
                        readLocalImage(originalUri, "isGallery");
                    }
                    break;
                case 203:
                    Log.d("CardAd", "mCameraImageUri:" + mCameraImageUri);
                    readLocalImage(mCameraImageUri, tempPhotoPath);
                    break;
            }
        }
    }

    public long getBitmapsize(Bitmap bitmap) {
        // 获取bitmap的字节大小
        return bitmap.getRowBytes() * bitmap.getHeight();
    }

    public void downLoadGood() {
        // isCommit chooses which message is posted: 10086 when set, 1006 otherwise.
        if (isCommit) {
            handle.sendEmptyMessage(10086);
        } else {
            handle.sendEmptyMessage(1006);
        }
    }

    /**
     * Encodes the bitmap as PNG and then as Base64, and recycles the bitmap it is given. Callers
     * must not draw it afterwards.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            if (bitmap != null) {
                baos = new ByteArrayOutputStream();
                // PNG is lossless, so the quality value of 100 is ignored.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

                baos.flush();
                baos.close();

                // ByteArrayOutputStream.close has no effect, so toByteArray still returns the full
                // data after close.
                byte[] bitmapBytes = baos.toByteArray();
                // Base64.DEFAULT wraps the output with line breaks.
                result = Base64.encodeToString(bitmapBytes, Base64.DEFAULT);
            }
            bitmap.recycle();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * 从本地路径中选择照片或拍照处理
     */
    public void readLocalImage(Uri originalUri, String path) {
        if (originalUri != null) {
            Intent i = new Intent(this, KSYCropPhotoActivity.class);
            i.putExtra("iamge_uri", originalUri);
            i.putExtra("type", 1);
            i.putExtra("path", path);
            startActivityForResult(i, 204);
        }
    }

    public void uploadAvatarImg(String base64img) {

        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.app-server.example/api/entry/picture/";
        RequestParams params = new RequestParams();
        params.put("pic", base64img);
        params.put("k_uid", sp.getString("userId", ""));
        System.out.println("ssdf:" + sp.getString("userId", ""));

        // When person_id was passed, it always becomes e_uid. Without it, the own page sends
        // entry_id if no "Myself_uid" is stored, and otherwise sends that uid as e_uid.
        if (TextUtils.isEmpty(sp.getString("Myself_uid", ""))) {
            if (TextUtils.isEmpty(myOwn)) {
                params.put("entry_id", sp.getString("entry_id", ""));
            } else {
                params.put("e_uid", myOwn);
            }

            System.out.println("erfgdffh:" + sp.getString("entry_id", ""));
        } else if (TextUtils.isEmpty(myOwn)) {

            params.put("e_uid", sp.getString("Myself_uid", ""));
            System.out.println("sdsdf:" + sp.getString("Myself_uid", ""));
        } else {
            params.put("e_uid", myOwn);
        }
        System.out.println("params:" + params.toString());
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("statusCode-------------------" + statusCode);
                String str = new String(responseBody);
                Log.e("LiveVideoActivity", str);

                try {
                    // uploadFocusMap and the success toast run only when the body parses as JSON
                    // and has a "msg" field. Any other body is only logged.
                    JSONObject resJSON = new JSONObject(str);
                    String msg = resJSON.getString("msg");
                    Log.d("askjd", "msg:" +  msg);
                    uploadFocusMap();
                    Toast.makeText(HomePageActivity.this, "更新成功", Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                System.out.println("请求失败");
                error.printStackTrace();
            }
        });
    }


    public void initVariable() {
        mm_progressDlg = new ProgressDialog(this);
        // A determinate horizontal bar, so progress must be set explicitly.
        mm_progressDlg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mm_progressDlg.setIndeterminate(false);
    }

    private void threadTime() {
        Thread thread = new Thread(
                new Runnable() {
                    @Override
                    public void run() {
                        // Posts a what=0 message about once per second until isLoop becomes false.
                        while (isLoop) {
                            msg = Message.obtain();
                            try {
                                Thread.sleep(1000);
                                msg.what = 0;
                                handle.sendMessage(msg);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
        thread.start();
    }

}
