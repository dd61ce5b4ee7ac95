/*
 * Hosts the app's four-tab main screen and the background work that runs while it is open. A tab
 * bar swaps an index fragment, two web fragments and a user fragment, and showIndex reshapes the
 * shared title bar for whichever tab is chosen. onCreate measures the screen, builds tabs and
 * views, and registers a push receiver. It then posts a user info request whose success starts a
 * 30-second timer that polls view counts into the scrolling header. onStart sends users without a
 * stored userId to another activity and, while the static isRefreshDate flag is set, checks
 * account expiry. Preferences, the prompts list and the static header list tie these requests
 * together, and logout clears them and stops the timer.
 */
package com.dalvetor.beiduofen.activitys;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.google.gson.Gson;
import com.igexin.sdk.PushManager;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.bean.AdsBean;
import com.dalvetor.beiduofen.bean.PersonCenterBean;
import com.dalvetor.beiduofen.bean.PushMessageBean;
import com.dalvetor.beiduofen.bottomAD.BottomAD;
import com.dalvetor.beiduofen.common.Constant;
import com.dalvetor.beiduofen.common.LinkJudge;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.common.NetWorkUtil;
import com.dalvetor.beiduofen.homepage.LoginAndRegisterActivity;
import com.dalvetor.beiduofen.homepage.NewComerGuideDialog_0;
import com.dalvetor.beiduofen.homepage.indexTopScrollTextView;
import com.dalvetor.beiduofen.receiver.PushMessageReceiver;
import com.dalvetor.beiduofen.tabFragment.IndexFragment;
import com.dalvetor.beiduofen.tabFragment.UserFragment;
import com.dalvetor.beiduofen.tabFragment.WebFragment;
import com.dalvetor.beiduofen.tabUtil.CommonTabLayout;
import com.dalvetor.beiduofen.tabUtil.CustomTabEntity;
import com.dalvetor.beiduofen.tabUtil.OnTabSelectListener;
import com.dalvetor.beiduofen.tabUtil.TabEntity;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.dalvetor.beiduofen.util.LogUtil;
import com.dalvetor.beiduofen.util.showImage;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.afinal.simplecache.ACache;
import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements View.OnClickListener {
    private CommonTabLayout mTabLayout;
    /**
     * Fragments in tab order. Index i here must match entry i of both icon arrays and the position
     * handled by showIndex: 0 index, 1 community, 2 goods, 3 user.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();

    /**
     * Unselected and selected icons per tab, paired by index in initTab. Both arrays need at least
     * four entries because the loop there runs to 4.
     */
    private int[] mIconUnselectIds = {
            R.drawable.sale_unselected, R.drawable.communicate_unselected,
            R.drawable.kanhuo_unselected, R.drawable.my_unselected};
    private int[] mIconSelectIds = {
            R.drawable.sale_selected, R.drawable.communicate_selected,
            R.drawable.kanhuo_selected, R.drawable.my_selected};
    private ArrayList<CustomTabEntity> mTabEntities = new ArrayList<>();

    private RelativeLayout exit;
    /**
     * Time in milliseconds of the last back press that showed the exit toast. Starting at 0 makes
     * the first press always count as a fresh one.
     */
    private long exitTime = 0;

    private WebFragment goodsWeb;
    private WebFragment communityWeb;
    private IndexFragment index;
    private UserFragment user;

    private indexTopScrollTextView indexTopCenter;
    /**
     * Read from preferences on every onStart. An empty string means no logged-in user.
     */
    public String uid;
    public String phone;
    public String link;
    private TextView title;
    private RelativeLayout topLayout;
    public List<String> sideAction;
    /**
     * Default shared preferences and their editor, opened in onCreate. The logout handler reuses
     * this editor.
     */
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    /**
     * Request codes. onActivityResult hands every result to all four fragments, so each of these
     * codes reaches every fragment.
     */
    public static final int REQ_CODE_GALLERY = 201;// 文件选择
    public static final int REQ_CODE_CAMERA = 203;// 相机
    public static final int REQ_CODE_CROPPhOTO = 204;// 裁剪
    /**
     * Same value as Activity.RESULT_OK, the code Android returns for a successful result.
     */
    public static final int RESULT_OK = -1;

    /**
     * Integer density multiplier: densityDpi divided by 160 with the fraction dropped. It is saved
     * to preferences as device_proportion.
     */
    private int proportions;
    private int densityDpi;
    private RelativeLayout ivMystore;
    private String userId;
    private RelativeLayout inviteId;
    private TextView tv_title;
    private TextView tv_descption;
    private ImageView show_images;
    private RelativeLayout real;
    private ImageView img_code;
    private String share_title;// 标题
    private String share_imageUrl;// 自定义图片路径
    private String service_tel;
    private String share_descption;// 内容
    private String share_url;// 连接url
    private String logo_url, domain;
    private PushMessageBean pushMsg;
    private String viewCount;
    private ImageView appLogo;
    private TextView appName;
    private String back_url;
    private Context context;
    /**
     * Repeating timer created by initDate that runs index_top_count every 30 seconds. It is
     * cancelled on logout and in onDestroy.
     */
    private Timer count_timer;
    /**
     * These flags are static, so every instance and any other class share them. onStart sets
     * isLogin and clears isRefreshDate after starting the expiry check.
     */
    public static boolean isLogin = false;
    public static boolean isRefreshDate = true;
    public static boolean isHomePageChange = false;
    /**
     * Disk cache that holds the bottom ad array under bottomAdList. Logout removes that key and
     * TopAdList.
     */
    private ACache mCache;
    /**
     * Read from MyApplication in onCreate. mark is sent as a parameter of the user info request in
     * initDate.
     */
    private String mark;
    public static ArrayList<String> whiteUrl;
    private String original_url;
    // for bottom_ad
    private final int LOAD_USED_BOTTOM_AD = 133;

    /**
     * Static list handed to the scrolling header view. After each poll it holds the title bar name
     * followed by the view count. Logout resets it to a single empty string.
     */
    public static List<String> index_top_msg = new ArrayList<String>();
    /**
     * Reminder texts gathered from the expiry check and the view count poll. The list is
     * republished to MyApplication after each change.
     */
    private List<String> prompts = new ArrayList<String>();
    /**
     * Starting header title. initDate replaces it with the server title, or an empty string, and
     * index_top_count may put the stored app_name in front of it.
     */
    private String index_title_bar_name = "移动营销专家";


    /**
     * Created during construction on the main thread, so messages sent from network callbacks are
     * handled on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case LOAD_USED_BOTTOM_AD:
                    break;

            }
        }
    };

    @Override
    protected void onPause() {
        LogUtil.i("OnPause", "OnPause");
        super.onPause();
        // Pairs with the onResume call so the analytics SDK can time the session. onCreate turns
        // off its automatic per-activity tracking.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        LogUtil.i("OnResume", "OnResume");
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onCreate always runs before onStart, so context is already set here. userId is re-read
        // on every start, so a login finished in another activity is seen when the user returns.
        uid = PreferenceManager.getDefaultSharedPreferences(context).getString("userId", "");
        Log.i("xie", "uid>>>>>>>>>" + uid);

        if (!(uid.equals(""))) {


            isLogin = true;
            // Because isRefreshDate is static, the first start with a user clears it and later
            // starts skip the expiry request until something sets it true again.
            if (isRefreshDate) {
                isRefreshDate = false;
                Log.d("aabbcc", "aabbcc");

                getOutDateTime(uid);
            }

        } else {

            // With no stored user, Empty is launched and this activity is not finished.
            Intent intent = new Intent(this, Empty.class);
            startActivity(intent);

        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);
        Log.i("xie", "MainActivity_onCreate");
        mCache = ACache.get(this);
        MobclickAgent.openActivityDurationTrack(false);
        mark = MyApplication.getInstance().getMark();
        original_url = MyApplication.getInstance().getUrl();
        Log.i("event---", MobclickAgent.getAgent() + "");


        // Integer division makes a 480 dpi screen give 3 and 320 give 2. A 240 dpi screen gives 1
        // and 120 gives 0, because the fraction is dropped.
        DisplayMetrics metric = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metric);
        densityDpi = metric.densityDpi;
        proportions = densityDpi / 160;
        Display display = getWindowManager().getDefaultDisplay();
        // Screen width and height in pixels, and the density scale, are published in static
        // Constant fields.
        Constant.displayWidth = display.getWidth();
        Constant.displayHeight = display.getHeight();
        Constant.scale = getResources().getDisplayMetrics().density;

        initTab();
        init();

        // The push receiver is registered before PushManager is initialized at the end of
        // onCreate.
        setupNoti();

        sp = PreferenceManager.getDefaultSharedPreferences(this);
        editor = sp.edit();
        // commit writes synchronously, so the value is saved before the rest of onCreate runs.
        editor.putInt("device_proportion", proportions);
        editor.commit();

        userId = sp.getString("userId", "");
        System.out.println("userID-----" + userId);

        // context is set only here, after initTab, init and setupNoti. initDate and the later
        // callbacks read it, so this line must stay before initDate.
        context = this;


        initDate();


        // SDK初始化
        Log.d("GetuiSdkDemo", "initializing sdk...");
        // The push SDK gets the application context rather than this activity.
        PushManager.getInstance().initialize(
                this.getApplicationContext());

        ShareSDK.initSDK(this);
    }

    /**
     * Reconfigures the shared title bar for tab position i, on both select and reselect. Only
     * position 0 shows the invite button and starts the header animation; the other positions stop
     * it. Positions 1 and 2 reload their web page on every call, so tapping a web tab that is
     * already selected refreshes it. Position 2 shows the store button and position 3 the logout
     * button. Any other position changes nothing.
     */
    public void showIndex(int i) {
        switch (i) {
            case 0:
                inviteId.setVisibility(View.VISIBLE);
                exit.setVisibility(View.GONE);
                ivMystore.setVisibility(View.GONE);
                title.setVisibility(View.GONE);
                indexTopCenter.setVisibility(View.VISIBLE);
                indexTopCenter.startAnimation();
                break;
            case 1:
                inviteId.setVisibility(View.GONE);
                exit.setVisibility(View.GONE);

                ivMystore.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setText("交流");
                indexTopCenter.setVisibility(View.GONE);
                indexTopCenter.stopAnimation();
                communityWeb.reloadUrl();
                break;
            case 2:
                inviteId.setVisibility(View.GONE);
                exit.setVisibility(View.GONE);

                ivMystore.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);
                title.setText("看货");
                indexTopCenter.setVisibility(View.GONE);
                indexTopCenter.stopAnimation();
                goodsWeb.reloadUrl();
                break;
            case 3:
                inviteId.setVisibility(View.GONE);
                exit.setVisibility(View.VISIBLE);

                ivMystore.setVisibility(View.GONE);
                title.setVisibility(View.VISIBLE);
                title.setText("我");
                indexTopCenter.setVisibility(View.GONE);
                indexTopCenter.stopAnimation();
                break;
            default:
                break;
        }


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new intent is only logged and not stored with setIntent, so getIntent keeps
        // returning the intent that created the activity.
        Log.i("xie", "onNewIntent" + (intent == null) + "");
    }

    /**
     * 实例化&加载tab
     */
    public void initTab() {
        //直接实例化
        index = new IndexFragment();
        // Each web tab receives its start page through the url argument in its Bundle.
        goodsWeb = new WebFragment();
        Bundle bundle = new Bundle();
        bundle.putString("url", "https://h5.app.example/spgs/list/?vl=1");
        goodsWeb.setArguments(bundle);

        communityWeb = new WebFragment();
        Bundle bundle1 = new Bundle();
        bundle1.putString("url", "https://h5.app.example/enter/community/?vl=1");
        communityWeb.setArguments(bundle1);

        user = new UserFragment();

        // Insertion order fixes the tab positions. showIndex and the icon arrays both assume this
        // order.
        mFragments.add(index);
        mFragments.add(communityWeb);
        mFragments.add(goodsWeb);
        mFragments.add(user);

        for (int i = 0; i < 4; i++) {
            mTabEntities.add(new TabEntity(mIconSelectIds[i], mIconUnselectIds[i]));
        }
        mTabLayout = (CommonTabLayout) findViewById(R.id.tl_3);
        mTabLayout.setBackgroundColor(getResources().getColor(R.color.white));
        mTabLayout.setTabData(mTabEntities, this, R.id.fl_change, mFragments);
        mTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {

                Log.i("position---", position + "");
                showIndex(position);
            }

            @Override
            public void onTabReselect(int position) {
                Log.i("position11---", position + "");

                // Reselecting also goes through showIndex, so the current web tab reloads.
                showIndex(position);
            }
        });

        mTabLayout.setCurrentTab(0);

    }

    /**
     * 初始化
     */

    public void init() {
        real = (RelativeLayout) findViewById(R.id.real);
        show_images = (ImageView) findViewById(R.id.show_images);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_descption = (TextView) findViewById(R.id.tv_descption);
        img_code = (ImageView) findViewById(R.id.img_code);

        inviteId = (RelativeLayout) findViewById(R.id.invite_id);
        title = (TextView) findViewById(R.id.title);
        topLayout = (RelativeLayout) findViewById(R.id.top_layout);
        topLayout.setBackgroundColor(this.getResources().getColor(R.color.index_top_color));
        exit = (RelativeLayout) findViewById(R.id.exit);
        ivMystore = (RelativeLayout) findViewById(R.id.iv_mystore);

        indexTopCenter = (indexTopScrollTextView) findViewById(R.id.index_top_center);
        indexTopCenter.updateUI();

        // All three views are handled by id in onClick.
        inviteId.setOnClickListener(this);
        exit.setOnClickListener(this);
        ivMystore.setOnClickListener(this);

    }

    /**
     * Passes the share content, together with this activity's preview views, to
     * showImage.setImageInfo. context must already be set, so this works only after onCreate.
     */
    public void setImageInfo(String title2, String descption, String imageUrl, String url) {
        showImage.setImageInfo(context, title2, descption, imageUrl, url,
                MainActivity.this, tv_title, real, tv_descption, img_code,
                show_images);

    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {

            case R.id.invite_id:
                // The help page opens only when LinkJudge.judge accepts the URL. Otherwise the
                // click does nothing.
                String invite_url = "https://h5.app.example/help/?vl=1";

                if (LinkJudge.judge(invite_url)) {
                    intent = new Intent(this, KSYCoreWebViewActivity.class);
                    intent.putExtra("posturl", invite_url);
                    startActivity(intent);
                }
                break;
            case R.id.exit:

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("确认退出当前账号吗？");
                builder.setPositiveButton("确定", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Logout runs in this order: drop the cached ad lists, clear WebView
                        // cookies, then wipe preferences.
                        mCache.remove("bottomAdList");
                        mCache.remove("TopAdList");
                        removeCookie(context);
                        sp = PreferenceManager
                                .getDefaultSharedPreferences(context);

                        Log.i("exit---", "退出前" + sp.getString("cookie", ""));

                        // editor.clear() removes every key in the default preferences file,
                        // including userId, so the next onStart treats the user as logged out.
                        // commit applies the change synchronously.
                        editor.remove("userId");
                        editor.remove("domain");
                        editor.remove("appName");
                        editor.remove("cookie");
                        editor.clear();
                        editor.commit();

                        Log.i("exit2---", "退出后--" + sp.getString("cookie", ""));

                        MyApplication.getInstance().refreshDate();

                        //清除顶部数据
                        index_top_msg.clear();
                        index_top_msg.add("");
                        // Cancelling the timer stops the 30-second poll, which would otherwise
                        // keep sending the old userId field.
                        if (count_timer != null) {
                            count_timer.cancel();
                        }
                        // The login screen opens with login_register set to login. This activity
                        // is not finished here.
                        Intent login = new Intent(context,
                                LoginAndRegisterActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("login_register", "login");
                        login.putExtras(bundle);
                        startActivity(login);
                    }
                });
                builder.setNegativeButton("取消", new AlertDialog.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
                builder.show();
                break;

            case R.id.iv_mystore:
                Toast.makeText(this,
                        "商家入驻，请联系官方客服或拨打热线电话咨询",
                        Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Reports whether the permission is granted. On API 23 and above it calls
     * Context.checkSelfPermission through reflection and treats any reflection or invocation error
     * as denied. On older versions it asks PackageManager whether this package holds the
     * permission.
     */
    public static boolean checkPermission(Context context, String permission) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= 23) {
            try {
                Class<?> clazz = Class.forName("android.content.Context");
                Method method = clazz.getMethod("checkSelfPermission",
                        new Class[]{String.class});
                int rest = (Integer) method.invoke(context, new Object[]{permission});
                if (rest == PackageManager.PERMISSION_GRANTED) {
                    result = true;
                } else {
                    result = false;
                }
            } catch (Exception e) {
                result = false;
            }
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName())
                    == PackageManager.PERMISSION_GRANTED) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Builds a JSON string with mac and device_id. device_id falls back in order: first the
     * telephony device id when READ_PHONE_STATE is granted, then the MAC address, then
     * Settings.Secure.ANDROID_ID. The method returns null if anything throws.
     */
    public static String getDeviceInfo(Context context) {
        try {
            JSONObject json = new JSONObject();
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = null;
            if (checkPermission(context, "android.permission.READ_PHONE_STATE")) {
                device_id = tm.getDeviceId();
                Log.i("device_id--", "" + device_id);
            }

            String mac = null;
            FileReader fstream = null;
            try {
                // The wlan0 address file is tried first and eth0 only if it is missing. If eth0 is
                // also missing, that FileNotFoundException reaches the outer catch and the method
                // returns null.
                fstream = new FileReader("/sys/class/net/wlan0/address");
            } catch (FileNotFoundException e) {
                fstream = new FileReader("/sys/class/net/eth0/address");
            }
            BufferedReader in = null;
            if (fstream != null) {
                try {
                    in = new BufferedReader(fstream, 1024);
                    // Only the first line is read. An IOException leaves mac null, and the
                    // fallback chain continues.
                    mac = in.readLine();
                } catch (IOException e) {
                } finally {
                    if (fstream != null) {
                        try {
                            fstream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // JSONObject.put with a null value removes the key, so the JSON has no mac entry when
            // no address was read.
            json.put("mac", mac);
            Log.i("mac---", "" + mac);

            // TextUtils.isEmpty treats both null and "" as missing, so an empty device id also
            // falls through to the next source.
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }

            if (TextUtils.isEmpty(device_id)) {
                device_id = Settings.Secure.getString(
                        context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }

            json.put("device_id", device_id);
            Log.i("device_id", "" + device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        Log.e("xie", "Mainactivity_onDestroy()");

        // payloadData is a static buffer on PushMessageReceiver, and setupNoti's receiver appends
        // each payload to it. It is emptied here so old text does not carry over to a later
        // instance in the same process.
        PushMessageReceiver.payloadData.delete(0,
                PushMessageReceiver.payloadData.length());

        if (count_timer != null) {
            count_timer.cancel();
        }

        super.onDestroy();
        Log.e("xie1", "Mainactivity_onDestroy()");
        ShareSDK.stopSDK(this);
        // 旋转屏幕等重建时不结束进程
        if (isFinishing()) {
            // Only a real finish gets here. The application is terminated and System.exit(0) ends
            // the whole process.
            MyApplication.getInstance().onTerminate();
            System.exit(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result goes to all four fragments in this order, whatever the requestCode, so each
        // fragment also sees codes started by the others.
        goodsWeb.onActivityResult(requestCode, resultCode, data);
        user.onActivityResult(requestCode, resultCode, data);
        communityWeb.onActivityResult(requestCode, resultCode, data);
        index.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 更新提示信息
     *
     * @param UID 用户id
     */
    public void getOutDateTime(String UID) {
        // Sends a GET request with the user id. On status 200 it reads msg and is_new: is_new
        // equal to 1 shows the newcomer guide dialog, and a non-empty msg is appended to prompts
        // and pushed to MyApplication. A missing field throws JSONException, which is logged, and
        // the rest of the handler is skipped. Other statuses and request failures are only logged.
        String url = "https://api.app.example/api/remind/expire/";
        RequestParams params = new RequestParams();
        params.put("uid", UID);
        HttpUtil.get(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {
                        System.out.println("statusCode-------------------"
                                + statusCode);
                        String data = new String(responseBody);
                        try {
                            JSONObject jsonObject = new JSONObject(data);
                            if (jsonObject.getInt("status") == 200) {

                                String msg = jsonObject.getString("msg");
                                int is_new = jsonObject.getInt("is_new");
                                Log.d("is_new------------", is_new + "");
                                if(is_new==1){
                                    new NewComerGuideDialog_0(context).show();
                                }


                                if (!msg.equals("")) {
                                    prompts.add(msg);
                                    MyApplication.getInstance().setPrompts(prompts);
                                }
                            }

                        } catch (JSONException e) {
                            Log.d("JSONException", "JSONException");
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
     * 访问次数
     */

    public void index_top_count() {


        // Polls view counts for the userId that was read in onCreate. It updates prompts and
        // rebuilds index_top_msg, then hands that list to the header view. The response callback
        // runs on the main thread because the handler is created there, so it may touch views.
        String url = "https://api.app.example/api/get/viewcount/";
        RequestParams params = new RequestParams();
        params.put("uid", userId);
        HttpUtil.get(url, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers,
                                          byte[] responseBody) {

                        String data = new String(responseBody);
                        try {
                            boolean isHaveAd = false;
                            JSONObject object = new JSONObject(data);
                            if (object.getInt("status") == 200) {

                                viewCount = object.getString("view_count");
                                // Every entry containing the tested phrase is replaced in place by
                                // day_view_count; the text is appended only when nothing matched.
                                // For example, ["reminder", phrase+"12"] becomes ["reminder", new
                                // text] with size 2, while ["reminder"] grows to two entries.
                                for (int j = 0; j < prompts.size(); j++) {
                                    if (prompts.get(j).contains("今天你的广告曝光了")) {
                                        // Removing and then inserting at j keeps the list size, so
                                        // the loop bound and later indices stay valid.
                                        prompts.remove(j);
                                        prompts.add(j, object.getString("day_view_count"));
                                        isHaveAd = true;
                                    }
                                }
                                if (!isHaveAd) {
                                    prompts.add(object.getString("day_view_count"));
                                }
                                MyApplication.getInstance().setPrompts(prompts);

                            } else {
                                // On other statuses view_count is still read. If it is absent,
                                // JSONException skips the header update.
                                viewCount = object.getString("view_count");
                            }


                            // The list is rebuilt on every poll: entry 0 is the title bar name and
                            // entry 1 is the view count.
                            index_top_msg.clear();

                            // app_name is put in front only once. With title "Shop" and app_name
                            // "Ace", the first poll gives "AceShop", and later polls find "Ace"
                            // already contained and leave it. If initDate set an empty title, the
                            // name becomes just "Ace".
                            if (!TextUtils.isEmpty(sp.getString("app_name", ""))) {
                                if (!index_title_bar_name.contains(sp.getString("app_name", ""))) {
                                    index_title_bar_name = sp.getString("app_name", "") + index_title_bar_name;
                                }
                            }

                            index_top_msg.add(index_title_bar_name);
                            index_top_msg.add(viewCount);

                            indexTopCenter.setList(index_top_msg);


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

    // 注册推送消息接收器
    private void setupNoti() {
        // A receiver subclass registered at runtime for the push action below. Action 10001
        // carries a pass-through payload and 10002 carries the client id.
        PushMessageReceiver pmReceiver = new PushMessageReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Bundle bundle = intent.getExtras();
                Log.d("GetuiSdkDemodddd", "onReceive() action=" + bundle.getInt("action"));

                switch (bundle.getInt("action")) {
                    case 10001:
                        // 获取透传数据
                        byte[] payload = bundle.getByteArray("payload");
                        String taskid = bundle.getString("taskid");
                        String messageid = bundle.getString("messageid");
                        // 第三方回执调用接口
                        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid, 90001);
                        System.out.println("第三方回执接口调用" + (result ? "成功" : "失败"));
                        if (payload != null) {
                            String data = new String(payload);
                            Log.d("GetuiSdkDemoaaa", "receiver payload : " + data);
                            payloadData.append(data);
                            payloadData.append("\n");

                            Gson gson = new Gson();
                            // The parsed message is kept in the pushMsg field, and the dialog's
                            // view button reads that field when it is clicked.
                            pushMsg = gson.fromJson(data, PushMessageBean.class);

                            // In the background a status bar notification is posted. In the
                            // foreground a dialog is shown instead; its view button opens
                            // PushNewsActivity with the message url and its ignore button only
                            // closes the dialog.
                            boolean inBackground = isApplicationBroughtToBackground(context);
                            if (inBackground) {
                                Log.e("PushMessageReceiver",
                                        "isApplicationBroughtToBackground YES");
                                String message = intent.getStringExtra("message");
                                Log.e("sendNotification", "dssdds");
                                sendNotification(context, pushMsg.getTitle(), pushMsg.getContent(), pushMsg.getUrl());
                            } else {
                                Log.e("PushMessageReceiver",
                                        "isApplicationBroughtToBackground NO");

                                final AlertDialog.Builder builder = new AlertDialog.Builder(
                                        context);
                                Log.e("PushMessageReceiver",
                                        "isApplicationBroughtToBackground NO");

                                builder.setIcon(R.drawable.ic_launcher);
                                builder.setTitle(pushMsg.getTitle());
                                builder.setMessage(pushMsg.getContent());
                                builder.setPositiveButton("查看",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {

                                                Intent notificationIntent = new Intent(
                                                        MainActivity.this,
                                                        PushNewsActivity.class);
                                                notificationIntent
                                                        .putExtra("url",
                                                                pushMsg.getUrl());
                                                startActivity(notificationIntent);
                                            }
                                        });
                                // 设置忽略按钮
                                builder.setNegativeButton("忽略",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {

                                            }
                                        });
                                // 显示出该对话框
                                builder.create().show();
                            }
                        }
                        break;
                    case 10002:
                        // 获取ClientID(CID)
                        String cid = bundle.getString("clientid");
                        break;
                    default:
                        break;
                }
            }
        };
        // 第三方注册广播
        IntentFilter filter = new IntentFilter();
        // The receiver gets only broadcasts carrying this action string and is registered against
        // this activity.
        filter.addAction("com.igexin.sdk.action.YOUR_GETUI_APP_ID");
        registerReceiver(pmReceiver, filter);
    }

    /**
     * @param context :Context
     * @param title
     * @param content :消息内容
     * @param url     :url
     */
    @SuppressWarnings("deprecation")
    private void sendNotification(Context context, String title, String content, String url) {
        // Builds and posts a notification whose tap opens PushNewsActivity with url as an extra.
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Intent notificationIntent = new Intent(context, PushNewsActivity.class);
        notificationIntent.putExtra("url", url);

        // Request code 11 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose url extra is replaced by the latest one.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 11,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        // A fixed id of 0 makes each new notification replace the previous one instead of
        // stacking.
        int notifyId = 0;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context);
        Notification notification = builder.setContentIntent(contentIntent)
                .setSmallIcon(R.drawable.ic_launcher)
                // 设置状态栏内的小图标
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(content).build();
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        notification.flags |= Notification.FLAG_NO_CLEAR;
        notification.flags |= Notification.FLAG_SHOW_LIGHTS;
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_LIGHTS;
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS;
        notification.ledARGB = Color.BLUE;
        notification.ledOnMS = 5000; // 闪光时间，毫秒
        notificationManager.notify(notifyId, notification);
    }

    /**
     * 按两次返回退出系统
     */

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With exitTime 0, a press at t=10000 is 10000 ms later, which exceeds 2000, so the toast
        // shows and exitTime becomes 10000. A second press at 11500 is 1500 ms later, which is
        // within 2000, so the app terminates.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().onTerminate();
            }
            // Returning true consumes the key, so the default back handling is not run for it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void removeCookie(Context context) {
        // CookieSyncManager.createInstance must be called before getInstance. sync flushes the
        // cookie removal to storage.
        CookieSyncManager.createInstance(context);
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.removeAllCookie();
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Posts uid, mark, app version name and code, and os 2 to the user info endpoint. On success
     * it sets index_title_bar_name from msg.title, or to empty when there is none, and starts
     * count_timer. A failure is only printed, so no polling starts.
     */
    public void initDate() {
        final String url = "https://api.app.example/api/new/user/info/";
        RequestParams params = new RequestParams();
        params.put("uid", sp.getString("userId", ""));
        params.put("mark", mark);
        params.put("version", NetWorkUtil.getVersionName(context));
        params.put("code", NetWorkUtil.getVersionCode(context));
        params.put("os", 2);


        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                String data = new String(bytes);
                System.out.println("个人中心数据data：" + data);
                Gson gson = new Gson();
                PersonCenterBean personCenterBean = gson.fromJson(data, PersonCenterBean.class);
                PersonCenterBean.Msg msg = personCenterBean.msg;
                Log.i("msg---", "" + msg.title);
                index_title_bar_name = "";
                if (!TextUtils.isEmpty(msg.title)) {
                    index_title_bar_name = msg.title;
                }

                Log.i("index_title_bar_name--", index_title_bar_name);
                // With delay 0 and period 30000 ms, the first poll runs at once and then every 30
                // seconds. Timer runs its task on a background thread, so postRunnable moves
                // index_top_count onto the response handler's thread before it touches fields and
                // views.
                count_timer = new Timer();
                count_timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // 交给响应处理器所在线程执行
                        postRunnable(new Runnable() {
                            @Override
                            public void run() {
                                index_top_count();
                            }
                        });
                    }
                }, 0, 30000);


            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {

                System.out.println("访问失败原因：" + throwable);
            }
        });
    }

    /**
     * Loads the user's bottom ads. It clears BottomAD.adData, parses the data field as a JSON
     * array and caches it under bottomAdList. Each element becomes an AdsBean.Ads, and then
     * LOAD_USED_BOTTOM_AD is sent to handler. A key missing from any element throws partway
     * through, which leaves adData partly filled and sends no message.
     */
    public void loadUserAds() {
        Log.e("loadUserAds", "loadUserAds");
        AsyncHttpClient client = new AsyncHttpClient();
        String url = "https://api.app.example/api/ad/models/";
        RequestParams params = new RequestParams();
        // Preferences are read fresh through context here, not through the sp field.
        SharedPreferences sp = PreferenceManager
                .getDefaultSharedPreferences(context);
        Log.d("userId", sp.getString("userId", ""));
        params.put("uid", sp.getString("userId", ""));
        client.get(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  byte[] responseBody) {

                System.out.println("statusCode-------------------" + statusCode);
                String data = new String(responseBody);
                Log.e("dsdsdsd", data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String adslist = jsonObject.getString("data");
                    Log.d("SampleCircles", "adslist:" + adslist);
                    // The list is cleared before parsing, so a malformed data field leaves it
                    // empty.
                    BottomAD.adData.clear();
                    JSONArray jsonAr = new JSONArray(adslist);

                    mCache.remove("bottomAdList");
                    mCache.put("bottomAdList", jsonAr);
                    for (int i = 0; i < jsonAr.length(); i++) {

                        JSONObject myjObject = jsonAr.getJSONObject(i);
                        AdsBean.Ads userAd = new AdsBean.Ads();
                        userAd.setTitle(myjObject.getString("title"));
                        userAd.setLink_to(myjObject.getString("link_to"));
                        userAd.setShow_image(myjObject.getString("show_image"));
                        userAd.setMobile(myjObject.getString("mobile"));
                        userAd.setName(myjObject.getString("name"));
                        userAd.setAdvertising_type(myjObject
                                .getInt("advertising_type"));
                        userAd.setAddress(myjObject.getString("address"));
                        userAd.setDescription(myjObject
                                .getString("description"));
                        userAd.setAdvertising_id(myjObject
                                .getInt("advertising_id"));
                        userAd.setAmount(myjObject.getString("amount"));

                        // When locAdID holds an id, the ad with that id is inserted at the front
                        // with pageIndex 0. Every other ad is appended with its array index as
                        // pageIndex. With an empty locAdID, all ads are appended in array order.
                        if (locAdID.length() > 0) {
                            if (userAd.getAdvertising_id() == Integer
                                    .parseInt(locAdID)) {
                                userAd.setPageIndex(0);
                                BottomAD.adData.add(0, userAd);
                            } else {
                                userAd.setPageIndex(i);
                                BottomAD.adData.add(userAd);
                            }
                        } else {
                            userAd.setPageIndex(i);
                            BottomAD.adData.add(userAd);

                        }

                    }
                    // Reset after each load, so a requested front ad applies to one load only.
                    locAdID = "";
                    Message message = new Message();
                    message.what = LOAD_USED_BOTTOM_AD;
                    handler.sendMessage(message);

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

    /**
     * Advertising id to put first on the next loadUserAds. An empty string keeps the server's
     * order.
     */
    private String locAdID = "";


}
