/*
 * Runs the red-packet sending dialog: the user sets a total amount and a packet count with plus
 * and minus buttons, types a message and taps send. Each step that lowers the total, lowers the
 * count or raises the count first checks that the average per packet stays at one cent or more,
 * and the total moves in whole-yuan steps. Sending reads payType from the default shared
 * preferences. A value of 1, or no stored value, stores the packet fields as JSON in preferences
 * and hands off to AliPay; any other value posts the fields to the server and launches WeChat Pay
 * with the signed fields it returns.
 */
package com.dalvetor.beiduofen.friendCircleFragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.dalvetor.beiduofen.R;
import com.dalvetor.beiduofen.alipaySDK.AliPay;
import com.dalvetor.beiduofen.common.MyApplication;
import com.dalvetor.beiduofen.community.HomePageActivity;
import com.dalvetor.beiduofen.util.HttpUtil;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class GiftMoneyDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private ImageView close;
    private Button send_gift;
    private TextView number;
    private TextView number2;
    private TextView unit;
    private TextView unit2;
    private ImageView plus;
    private ImageView minus;
    private ImageView plus2;
    private ImageView minus2;
    private TextView gift_money;
    private TextView gift_money2;
    private EditText edit;
    /**
     * Average per packet, in yuan. It is set in init and recomputed from the two counters inside
     * each adjustment branch before that branch checks it.
     */
    private float average;
    private RelativeLayout totalLayout;
    /**
     * Activity handed to AliPay along with the context and totalLayout.
     */
    private Activity mActivity;

    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    private IWXAPI iwxapi;


    /**
     * Keeps the context and activity for toasts and for the AliPay helper. The window gets a
     * transparent background and is centered.
     */
    public GiftMoneyDialog(Context context,Activity mActivity) {
        super(context);
        this.context=context;
        this.mActivity=mActivity;

        Window dialogWindow = getWindow();
        dialogWindow.setBackgroundDrawable(new ColorDrawable(0));
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);

        sp = PreferenceManager.getDefaultSharedPreferences(context);
        editor = sp.edit();
        // Creates the WeChat API handle, passing MyApplication's getMark value as the app id.
        // Later, toPlay registers the app id returned by the server on this same handle.
        iwxapi = WXAPIFactory.createWXAPI(context, MyApplication.getInstance().getMark());
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init must run after setContentView, because it looks up its views in this layout.
        setContentView(R.layout.fragment_gift_money);
        init();
    }
    /*控件初始化*/
    public void init(){
        totalLayout= (RelativeLayout) findViewById(R.id.total_layout);
        close= (ImageView) findViewById(R.id.close);
        gift_money= (TextView) findViewById(R.id.gift_money);
        gift_money.setText("总金额");
        gift_money.setTextSize(13);
        gift_money2= (TextView) findViewById(R.id.gift_money2);
        gift_money2.setText("红包个数");
        gift_money2.setTextSize(13);
        number= (TextView) findViewById(R.id.number);
        // The defaults are 2.00 yuan over 20 packets, which gives an initial average of 2.00 / 20
        // = 0.1.
        number.setText("2.00");
        number2= (TextView) findViewById(R.id.number2);
        number2.setText("20");
        unit=(TextView)findViewById(R.id.unit);
        unit.setText("元");
        unit2=(TextView)findViewById(R.id.unit2);
        unit2.setText("个");
        plus= (ImageView) findViewById(R.id.plus);
        plus2= (ImageView) findViewById(R.id.plus2);
        minus= (ImageView) findViewById(R.id.minus);
        minus2= (ImageView) findViewById(R.id.minus2);
        edit= (EditText) findViewById(R.id.edit);
        send_gift= (Button) findViewById(R.id.send_gift);

        float total = Float.parseFloat(number.getText().toString());//红包总额为
        float count = Float.parseFloat(number2.getText().toString());//红包个数为
        average = total / count;//平均金额



        // Only these six views get listeners, and onClick dispatches on their ids.
        close.setOnClickListener(this);
        send_gift.setOnClickListener(this);
        plus.setOnClickListener(this);
        plus2.setOnClickListener(this);
        minus.setOnClickListener(this);
        minus2.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        DecimalFormat fnum = new DecimalFormat("##0.0000");
        average = Float.parseFloat(fnum.format(average));
        average=(float) Math.round(average * 100) / 10000;
        switch (v.getId()) {
            case R.id.close:
                dismiss();
                break;
            case R.id.send_gift:
                Log.i("send_gift","send_gift");
                // The loading indicator is shown before either payment path starts. In this class
                // it is hidden only in the failure handler of wxPay.
                HomePageActivity.showLoading();
                // A payType of 1, or no stored value, selects Alipay; any other value selects
                // WeChat Pay.
                if(sp.getInt("payType",1)==1) {//默认支付宝 支付
                    Log.i("alipay--", "alipay");
                    Map<String,String> map=new HashMap<>();
                    map.put("uid",sp.getString("userId", ""));
                    map.put("name",sp.getString("userName", ""));
                    map.put("portrait",sp.getString("portrait", ""));
                    map.put("type","4");//1文字  2图文   4抢红包
                    map.put("entry_id",sp.getString("entry_id", ""));

                    // msg_id is taken from task_msg_id only when isCommit is set; otherwise an
                    // empty msg_id is sent.
                    if(sp.getBoolean("isCommit",false)) {
                        String msg_id=sp.getString("task_msg_id", "");
                        map.put("msg_id",msg_id);
                    }else{
                        map.put("msg_id","");
                    }
                    map.put("content",edit.getText().toString());
                    map.put("image","");
                    map.put("picture","");
                    map.put("material", "");
                    map.put("desc","");
                    // The count and the amount are sent as the displayed text, for example t_count
                    // "20" and t_amount "2.00".
                    map.put("t_count",number2.getText()+"");
                    map.put("t_amount",number.getText()+"");

                    Gson gson=new Gson();
                    Log.i("gson---",gson.toJson(map));
                    // Stores the whole request map as one JSON string under ali_pay_info, next to
                    // the ali_ type, subject, body and price keys written below.
                    editor.putString("ali_pay_info",gson.toJson(map));

                    AliPay alipay = new AliPay(context,totalLayout,mActivity);
                    editor.putString("ali_pay_type", "5");//type 发送信息的类型 1文字  2图文（圈子）  4抢红包 5普通红包暂定
                    editor.putString("ali_subject","红包");
                    editor.putString("ali_body","红包");
                    editor.putString("ali_price", number.getText().toString());
                    // All ali_ keys are committed before get_alipay_account runs. Its argument is
                    // read back from the preferences, so it receives "5".
                    editor.commit();
                    alipay.get_alipay_account(sp.getString("ali_pay_type", ""));
                }else{//微信支付

                    wxPay();
                }

                break;
            case R.id.minus:// 减少红包中的钱数
                float qianshu = Float.parseFloat(number.getText().toString());//红包总额为
                float renshu = Float.parseFloat(number2.getText().toString());//红包个数为
                // Checks what the average would be after taking one yuan off. With 2.00 over 20
                // packets, 1 / 20 = 0.05 passes and the total becomes 1.00; at 1.00 the next check
                // gives 0, so only the toast is shown.
                average = (qianshu-1) / renshu;
                System.out.println("平均的："+ average);
                if(average>=0.01)
                    minus(number.getText() + "",number,1, 1);
                else
                    Toast.makeText(context,"平均每个人分不到一分钱了",Toast.LENGTH_SHORT).show();
                break;
            case R.id.plus:
                plus(number.getText() + "", number,  1);
                break;
            case R.id.minus2:// 减少人的个数
                float qianshu2 = Float.parseFloat(number.getText().toString());//红包总额为
                // Checks the average with one packet fewer. With 2.00 over 20 packets, 2 / 19 ≈
                // 0.105 passes and the count drops to 19; minus refuses once the count is 10 or
                // lower.
                float renshu2 = Float.parseFloat(number2.getText().toString())-1;//红包个数为
                average = qianshu2 / renshu2;
                System.out.println("平均的："+ average);
                if(average>=0.01)
                    minus(number2.getText() + "",number2,10,  0);
                else
                    Toast.makeText(context,"平均每个人分不到一分钱了",Toast.LENGTH_SHORT).show();
                break;
            case R.id.plus2:
                float qianshu3 = Float.parseFloat(number.getText().toString());//红包总额为
                float renshu3 = Float.parseFloat(number2.getText().toString());//红包个数为
                System.out.println("jia:"+renshu3);
                 renshu3=renshu3+1;
                average = qianshu3 / renshu3;
                // Truncates the average in cents to an int. With 2.00 over 21 packets the average
                // is 0.095, so c is 9 and the count rises to 21; any average under one cent gives
                // 0, and only the toast is shown.
                int c= (int)(average*100);
                System.out.println("平均的："+ average);
                if(c<1)
                    Toast.makeText(context, "平均每个人分不到一分钱了", Toast.LENGTH_SHORT).show();
                else
                    plus(number2.getText() + "", number2,  0);
                break;
        }
    }
    /*增加人数或红包钱数*/
    public void plus(String num, TextView view,  int type){

        // Truncates the value to its integer part before stepping, so with type 1 a total of 2.50
        // becomes 3.00. Type 0 steps the count, for example from 20 to 21.
        float n = Float.parseFloat(num);
        int s = (int) n;
        if (type == 1) {
            view.setText(s + 1 + ".00");

        } else {
            view.setText((s+1)+"");
        }
    }
    /*减少人数或红包钱数*/
    public void minus(String num, TextView view, float min, int type){
        // min is compared with the truncated value. With min 10 the count can go from 11 to 10 but
        // no lower, and with min 1 the total stops at 1.00. Type 0 writes a plain integer; any
        // other type appends .00.
        float n = Float.parseFloat(num);
        int s = (int) n;
        if (s <= min) {
            Toast.makeText(context, "不能再减了", Toast.LENGTH_SHORT).show();

        } else {
            if (type == 0) {
                view.setText((s-1) + "");
            } else {
                view.setText(s - 1 + ".00");
            }
        }
    }
    /*微信支付*/
    public void wxPay(){
        Log.i("wxPay","wxPay");
        // Asks the server to create the WeChat order, sending the same packet fields as the Alipay
        // path.
        String url="https://api.app.example/api/community/wxpay/";
        RequestParams params=new RequestParams();
        System.out.println(" 红包："+(sp.getBoolean("isCommit",false)));
        // Unlike the Alipay path, msg_id is left out entirely when isCommit is false.
        if(sp.getBoolean("isCommit",false)) {
            System.out.println("woshi Red");
            String msg_id=sp.getString("task_msg_id", "");
            params.put("msg_id", msg_id);
        }
        params.put("subject", "红包");
        params.put("body", "红包");
        params.put("mark", MyApplication.getInstance().getMark());
        params.put("t_amount", number.getText() + "");
        params.put("t_count", number2.getText() + "");

        //type 发送信息的类型 1文字 2 图文（圈子）  4抢红包 5普通红包暂定
        editor.putString("wx_pay_type","5");
        editor.commit();
        params.put("uid", sp.getString("userId", ""));
        params.put("name",sp.getString("userName", ""));
        params.put("portrait",sp.getString("portrait", ""));
        params.put("image","");//图片
        params.put("picture","");//图片
        params.put("material", "");// 素材路径
        params.put("type","4");//1文字  2图文   4抢红包
        params.put("content",edit.getText());
        params.put("desc", "");//红包描述
        params.put("entry_id",sp.getString("entry_id", ""));
        params.put("name",sp.getString("userName", ""));
        params.put("portrait",sp.getString("portrait", ""));

        HttpUtil.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                System.out.println("status---------------"+statusCode);

                // The body is decoded with the platform default charset. The info field holds a
                // second JSON object as a string, so it is parsed a second time.
                String data = new String(responseBody);
                JSONObject object;
                try {
                    object = new JSONObject(data);
                    Log.i("json---", object.getInt("status") + "");
                    // Only status 200 goes on to payment. Other statuses, and JSON errors caught
                    // below, end the handler with no further action.
                    if (object.getInt("status") == 200) {
                        JSONObject jsonObject = new JSONObject(object.getString("info"));
                        Log.i("jsonObject--", jsonObject.toString());

                        String appid = jsonObject.getString("appid");
                        String partnerid = jsonObject.getString("partnerid");
                        String prepayid = jsonObject.getString("prepayid");
                        String _package = jsonObject.getString("package");
                        String noncestr = jsonObject.getString("noncestr");
                        String timestamp = jsonObject.getString("timestamp");
                        String sign = jsonObject.getString("sign");

                        // The arguments follow the order of the overload, with the timestamp
                        // before the package value.
                        wxPay(appid, partnerid, prepayid, noncestr, timestamp, _package, sign);
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                error.printStackTrace();
                // On a transport failure the loading indicator started in onClick is hidden, and a
                // toast asks the user to check the network.
                HomePageActivity.hideLoading();
                Toast.makeText(context, "请检查网络", Toast.LENGTH_SHORT).show();
            }
        });
    }
    //用服务端返回的参数发起微信支付
    public void wxPay(String appId,String partnerId,String prepayId,String nonceStr,String timeStamp,String packageValue,String sign){
        //实例化PayReq，然后设置参数
        PayReq req = new PayReq();
        // Copies the seven server fields into the request as given; only extData is set locally.
        req.appId=appId;
        req.partnerId=partnerId;
        req.prepayId=prepayId;
        req.nonceStr=nonceStr;
        req.timeStamp=timeStamp;
        req.packageValue=packageValue;
        req.sign=sign;
        req.extData = "app data"; // optional
        toPlay(req);

    }

    public void toPlay(PayReq req){
        // Registers the app id from the server response on the handle before sending. sendReq then
        // hands the payment request to the WeChat app.
        iwxapi.registerApp(req.appId);
        iwxapi.sendReq(req);
    }
}
