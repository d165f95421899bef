package com.bravitor.account.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.reyun.tracking.sdk.Tracking;
import com.bravitor.account.net.HttpResponseHandler;
import com.bravitor.account.net.YdPayHttpUsage;
import com.bravitor.account.util.AmountUtils;
import com.bravitor.account.util.PayResult;
import com.bravitor.account.util.PreferenceUtils;
import com.bravitor.account.util.ResUtils;
import com.bravitor.account.util.YDLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YdCheckoutActivity extends Activity implements View.OnClickListener {

    /**
     * Request codes are distinct powers of two; codeToPayWayName gives a name only for ZFB, WX, QQ
     * and CUP, and onActivityResult treats REQ_AGREE apart from the pay codes. SDK_PAY_FLAG is the
     * msg.what that mHandler handles.
     */
    private static final int REQ_PAY_ZFB = 2;
    private static final int REQ_PAY_WX = 4;
    private static final int REQ_PAY_QQ = 8;
    private static final int REQ_PAY_CUP = 16;
    private static final int REQ_PAY_WX_NATIVE_ACTIVITY = 32;
    private static final int REQ_PAY_WX_GL = 64;
    private static final int REQ_AGREE = 128;
    private static final int SDK_PAY_FLAG = 1;

    private ListView paylist;
    private Button payButton;
    private MyAdapter adapter;
    /**
     * Starts as the intent's "price" extra, which is sent to getAllPayWay, and is then replaced by
     * the server's "amount". It is shown through AmountUtils.changeF2Y and sent as a string to
     * submitOrder.
     */
    private int price = 0;
    /**
     * Code of the selected channel, sent to submitOrder; set to "W" by the adapter constructor
     * when such a row exists, and by each list click, otherwise left null.
     */
    private String productNo;
    private String userId;
    private String orderId;
    private String channel;
    private String pcode;
    private String orderName;
    private String userpara;
    /**
     * Static so the static dialogHandler can check whether the activity is finishing; assigned in
     * onCreate before any Toast or handler uses it.
     */
    private static Context ctx;
    private TextView priceTv;
    private TextView orderNameTv;
    private TextView noticeTv;
    private TextView titleTv;

    private static ProgressDialog dialog;
    private static Handler dialogHandler;
    private static Handler queryHandler;
    private long lastClickTime = 0;

    /**
     * Turns the "PAY_RESULT" extra of this app's broadcast into a callback status: WX_OK gives
     * 9000, WX_FAIL gives 7000 and WX_CANCEL gives 6001, all with the WeChat pay-way name; any
     * other value is ignored.
     */
    private BroadcastReceiver payResultBroadcastReciver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            YDLogger.self("payResultBroadcastReciver recevice the info, start finish checkout!");
            if (intent.getAction().equals("com.bravitor.account.activity.YdCheckoutActivity.action")) {
                String info = intent.getStringExtra("PAY_RESULT");
                if ("WX_OK".equals(info)) {
                    sendCallbackMessage("9000", codeToPayWayName(REQ_PAY_WX));
                } else if ("WX_FAIL".equals(info)) {
                    sendCallbackMessage("7000", codeToPayWayName(REQ_PAY_WX));
                } else if ("WX_CANCEL".equals(info)) {
                    sendCallbackMessage("6001", codeToPayWayName(REQ_PAY_WX));
                }
            }
        }
    };

    /**
     * what 0 dismisses the progress dialog and what 1 shows it with the bundle's "dialogMsg" text;
     * other values do nothing and any exception is only logged.
     */
    private static void initDialogHandler() {
        dialogHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                try {
                    if (msg.what == 0) {
                        // Showing or dismissing a dialog on a finishing activity can throw a
                        // window error, so both branches check ctx first.
                        if (null != ctx && !((Activity) ctx).isFinishing() && dialog != null && dialog.isShowing()) {

                            dialog.dismiss();
                        }
                    } else if (msg.what == 1) {

                        if (dialog != null) {
                            Bundle bundle = msg.getData();
                            if (bundle != null) {
                                String dialogMsg = bundle.getString("dialogMsg");
                                if (null != ctx && !((Activity) ctx).isFinishing() && dialog != null) {
                                    dialog.setMessage(dialogMsg);
                                    dialog.show();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e("hz", "dialogHandler showDialog or dismissDialog is failure!");
                }
            }
        };
    }

    /**
     * Each message carries an order id in msg.obj and starts a server query whose reply goes to
     * glWXHandler. Messages are queued by onActivityResult after 10 s and by dealWithPayResult
     * after 30 s and 120 s.
     */
    private void initResultQueryHandler() {
        queryHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                String orderIdInfo = (String) msg.obj;
                try {
                    Log.e("hz", "Start Query :" + orderIdInfo);
                    YdPayHttpUsage.orderResultQuery(YdPay.APPID, YdPay.DEVELOPER_KEY, orderIdInfo, glWXHandler);
                } catch (Exception e) {
                    Log.e("hz", "orderResultQuery error:" + e);
                }
            }
        };
    }


    /**
     * Get all channel
     */
    HttpResponseHandler getAllChannelListener = new HttpResponseHandler() {

        @Override
        public void onStart() {
            // Asks dialogHandler to show the progress dialog with the launching notice while the
            // channel request runs; dialogHandler must already exist, so onCreate builds it before
            // sending the request.
            if (dialogHandler != null) {
                Message msg = dialogHandler.obtainMessage();
                msg.what = 1;
                Bundle bundle = new Bundle();
                bundle.putString("dialogMsg", YdCheckoutActivity.this.getString(ResUtils.getString("ydpay_checkout_launching_notice")));
                msg.setData(bundle);
                dialogHandler.sendMessage(msg);
            }
        }

        @Override
        public void onSuccess(String response) {
            // A reply is accepted only with statusCode 200 and a positive amount; for example
            // {"statusCode":200,"amount":100,"content":"[...]"} sets price to 100 and keeps the
            // content text for buildData. A missing amount reads as 0 through optInt and ends the
            // activity.
            try {
                JSONObject responseJson = new JSONObject(response);
                if (responseJson.getInt("statusCode") == 200) {
                    price = responseJson.optInt("amount");
                    if (price > 0) {
                        channel = responseJson.getString("content");
                        initView();
                    } else {
                        Toast.makeText(ctx, ResUtils.getString("ydpay_launch_checkout_failure_notice"), Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    Toast.makeText(ctx, ResUtils.getString("ydpay_launch_checkout_failure_notice"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            } catch (Exception e) {
                Toast.makeText(ctx, ResUtils.getString("ydpay_launch_checkout_failure_notice"), Toast.LENGTH_SHORT).show();
                finish();
            } finally {
                // The finally block dismisses the progress dialog on every path, including a parse
                // error.
                if (dialogHandler != null) {
                    dialogHandler.sendEmptyMessage(0);
                }
            }
        }

        @Override
        public void onFailure(int errorCode) {
            // The request failure shows a toast and dismisses the dialog but leaves the activity
            // open.
            Toast.makeText(ctx, ResUtils.getString("ydpay_launch_checkout_failure_notice"), Toast.LENGTH_SHORT).show();
            if (dialogHandler != null) {
                dialogHandler.sendEmptyMessage(0);
            }
        }

    };


    /**
     * Handles a status query reply: on statusCode 200 only the first entry of "orders" is passed
     * to dealWithPayResult, an empty array does nothing, and other codes or parse errors are only
     * logged.
     */
    final HttpResponseHandler glWXHandler = new HttpResponseHandler() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String response) {
            Log.e("hz", "glWXHandler response : " + response);
            try {
                JSONObject responseJson = new JSONObject(response);
                int statusCode = responseJson.getInt("statusCode");
                if (statusCode == 200) {

                    JSONArray jArray = responseJson.getJSONArray("orders");
                    if (jArray.length() > 0) {
                        JSONObject jsonData = jArray.getJSONObject(0);
                        dealWithPayResult(jsonData);

                    }
                } else {
                    Log.e("hz", "GL WX Query Pay Result Failure!");
                }

            } catch (Exception e) {
                Log.e("hz", "GL WX Query Pay Result Failure! e:" + e);
            }
        }

        @Override
        public void onFailure(int errorCode) {
            Log.e("hz", "glWXHandler onFailure errorCode:" + errorCode);

        }
    };


    /**
     * Acts on one order record by "status": 1 reports 9000, records the payment and removes the
     * stored order; 2 reports 7000; 0 reports 6001 and may schedule another query; any other value
     * does nothing. The WeChat pay-way name is used in every case.
     */
    public void dealWithPayResult(JSONObject jsonData) {
        int status = jsonData.optInt("status");
        String outTradeNo = jsonData.optString("outTradeNo");
        int amount = jsonData.optInt("amount");

        if (status == 0) {
            // 订单还未支付
            sendCallbackMessage("6001", codeToPayWayName(REQ_PAY_WX));

            // The stored count drives polling: onActivityResult writes 1 and queries after 10 s, a
            // count of 1 becomes 2 with a query after 30 s, 2 becomes 3 with a query after 120 s,
            // and 3 stops. At most three queries run per order id.
            String payOrderInfo = PreferenceUtils.getPrefString("pay_order", "{}");
            try {
                JSONObject orderInfo = new JSONObject(payOrderInfo);
                // getInt throws when the id is not stored, for example after deleteOrder, and the
                // catch then ends polling for that id without a new query.
                int orderTimes = orderInfo.getInt(outTradeNo);

                // A fresh Message is built for each send because one that is already queued cannot
                // be sent again.
                Message msg = new Message();
                msg.obj = outTradeNo;
                if (orderTimes == 1) {
                    orderTimes++;
                    PreferenceUtils.setPrefJson("pay_order", outTradeNo, orderTimes);
                    queryHandler.sendMessageDelayed(msg, 30 * 1000);
                    Log.e("hz", "Query sendMessageDelayed 30000 :" + outTradeNo);
                } else if (orderTimes == 2) {
                    orderTimes++;
                    PreferenceUtils.setPrefJson("pay_order", outTradeNo, orderTimes);
                    queryHandler.sendMessageDelayed(msg, 120 * 1000);
                    Log.e("hz", "Query sendMessageDelayed 120000 :" + outTradeNo);
                }
            } catch (Exception e) {
                Log.e("hz", "dealWithPayResult error :" + e);
            }
        } else if (status == 1) {
            //订单已经支付
            sendCallbackMessage("9000", codeToPayWayName(REQ_PAY_WX));
            // amount is in hundredths, so 1990 is reported as 19.9 CNY.
            Tracking.setPayment(outTradeNo, "weixinpay", "CNY", (float) (amount * 0.01));
            Log.e("hz", "Tracking.setPayment price = " + (float) (amount * 0.01));
            deleteOrder(outTradeNo);

        } else if (status == 2) {
            //订单支付失败
            sendCallbackMessage("7000", codeToPayWayName(REQ_PAY_WX));
        }
    }


    /**
     * Removing the key makes any later status-0 reply for this id fail at getInt in
     * dealWithPayResult, so no further query is queued.
     */
    public void deleteOrder(String outTradeNo) {
        PreferenceUtils.removeJsonKey("pay_order", outTradeNo);
    }

    final HttpResponseHandler submitOrderHandler = new HttpResponseHandler() {

        @Override
        public void onStart() {

        }

        @Override
        public void onSuccess(String response) {
            try {
                // Dispatch depends on "wapOrApp" first and "payWay" second. Any non-200 status or
                // missing field shows the go-to-pay failure toast.
                JSONObject responseJson = new JSONObject(response);
                int statusCode = responseJson.getInt("statusCode");
                if (statusCode == 200) {
                    String payChannel = responseJson.getString("pay_channel");
                    String payWay = responseJson.getString("payWay");
                    String wapOrApp = responseJson.getString("wapOrApp");
                    if (wapOrApp.equalsIgnoreCase("APP")) {
                        if (payWay.equalsIgnoreCase("Z")) {
                            String reqParam = responseJson.getString("reqParam");
                            doAliPayV2(reqParam);
                        } else if (payWay.equalsIgnoreCase("W")) {
                            // TODO 这里需自行和服务端对接获取到对应的微信的信息
                        }
                    } else if (wapOrApp.equalsIgnoreCase("WAP")) {
                        // Both Z and B open the web page under REQ_PAY_ZFB, so onActivityResult
                        // gives either one the same pay-way name.
                        if (payWay.equalsIgnoreCase("Z") || payWay.equalsIgnoreCase("B")) {
                            String url = responseJson.getString("url");
                            Intent i = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
                            i.putExtra("url", url);
                            i.putExtra("payWay", payWay);
                            i.putExtra("action", "pay");
                            startActivityForResult(i, REQ_PAY_ZFB);
                        }
                    } else if (wapOrApp.equalsIgnoreCase("QR")) {
                        if (payWay.equalsIgnoreCase("Z")) {
                            // TODO 到支付宝的二维码支付的这部分
                        } else if (payWay.equalsIgnoreCase("W")) {
                            // TODO 到微信的二维码支付的这部分
                        } else if (payWay.equalsIgnoreCase("Q")) {
                            // TODO 到QQ二维码的支付
                        }
                    } else if (wapOrApp.equalsIgnoreCase("WXAPP")) {
                        // TODO 处理APP微信支付的信息
                    } else if (wapOrApp.equalsIgnoreCase("WXWAP")) {
                        String url = responseJson.getString("url");
                        // a weixin:// url opens WeChat directly, anything else goes through the web page
                        if (url.startsWith("weixin://wap/pay")) {
                            // If no installed app handles the weixin scheme,
                            // startActivityForResult throws, and the toast is shown instead.
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivityForResult(intent, REQ_PAY_WX);
                            } catch (Exception e) {
                                Toast.makeText(YdCheckoutActivity.this, ResUtils.getString("ydpay_goto_pay_failure_notice"), Toast.LENGTH_SHORT).show();
                            }

                        } else {
                            Intent i = new Intent(YdCheckoutActivity.this, YdWebPayActivity.class);
                            i.putExtra("url", url);
                            i.putExtra("payWay", payWay);
                            i.putExtra("action", "pay");
                            // For the GLWX channel REQ_PAY_WX_GL is used, so onActivityResult only
                            // schedules the status query and finishes, and the result reaches
                            // mHandler through the query path.
                            if (payChannel.equals("GLWX")) {

                                startActivityForResult(i, REQ_PAY_WX_GL);
                            } else {
                                startActivityForResult(i, REQ_PAY_WX);
                            }

                        }

                    }
                } else {

                    Toast.makeText(YdCheckoutActivity.this, ResUtils.getString("ydpay_goto_pay_failure_notice"), Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(YdCheckoutActivity.this, ResUtils.getString("ydpay_goto_pay_failure_notice"), Toast.LENGTH_SHORT).show();
            }
        }


        @Override
        public void onFailure(int errorCode) {

        }

    };

    /**
     * Order matters here: the fullscreen flag is set before setContentView, ResUtils gets the
     * package name before any resource lookup, and ctx and PreferenceUtils are ready before use.
     * The dialog and both handlers exist before getAllPayWay runs, because its listener posts to
     * dialogHandler and the query path posts to queryHandler.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullScreen();
        ResUtils.setPkgName(this, getPackageName());
        ctx = this;
        PreferenceUtils.initPreferenceUtils(ctx);
        boolean isInit = YdPay.checkSdkInit();
        if (!isInit) {
            Toast.makeText(this, ResUtils.getString("ydpay_launch_checkout_failure_init_notice"), Toast.LENGTH_SHORT).show();
            finish();
        }
        boolean checked = checkExtra();
        if (!checked) {
            Toast.makeText(this, ResUtils.getString("ydpay_launch_checkout_failure_param_notice"), Toast.LENGTH_SHORT).show();
            finish();
        }
        setContentView(ResUtils.getLayout("yd_pay"));
        dialog = new ProgressDialog(ctx);
        initDialogHandler();
        initResultQueryHandler();

        Log.e("hz", "getAllPayWay");
        try {
            // The server's reply replaces price and builds the view in getAllChannelListener.
            // initView is not called from onCreate.
            YdPayHttpUsage.getAllPayWay(YdPay.APPID, productNo, price, YdPay.DEVELOPER_KEY, getAllChannelListener);
        } catch (Exception e) {
            e.printStackTrace();
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bravitor.account.activity.YdCheckoutActivity.action");
        // The overload that takes a flag, and RECEIVER_NOT_EXPORTED, exist from API 33 (TIRAMISU).
        // With it, only broadcasts from this app reach the receiver; older versions use the
        // two-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(payResultBroadcastReciver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(payResultBroadcastReciver, intentFilter);
        }
    }

    private void setFullScreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Runs only after a successful channel reply. It shows the title, using "精品支付" when
     * YdPay.PAY_TITLE is null or empty. It shows price converted from fen with the currency unit,
     * and falls back to a notice text if conversion throws.
     */
    private void initView() {
        titleTv = (TextView) findViewById(ResUtils.getId("title_text"));
        payButton = (Button) findViewById(ResUtils.getId("pay_button"));
        if (YdPay.PAY_TITLE == null || YdPay.PAY_TITLE.equals("")) {
            titleTv.setText("精品支付");
        } else {

            titleTv.setText(YdPay.PAY_TITLE);
        }
        priceTv = (TextView) findViewById(ResUtils.getId("activity_user_order_info_price"));
        try {
            String priceStr = AmountUtils.changeF2Y(price);
            priceTv.setText(priceStr + getString(ResUtils.getString("ydpay_rmb_unit")));
        } catch (Exception e) {
            priceTv.setText(ResUtils.getString("ydpay_rmb_exception_notice"));
        }
        orderNameTv = (TextView) findViewById(ResUtils.getId("activity_user_order_info_name"));
        orderNameTv.setText("" + orderName);
        noticeTv = (TextView) findViewById(ResUtils.getId("activity_user_order_info_notice"));
        noticeTv.setOnClickListener(this);
        // Each channel element supplies "pcode" and "name" for its row.
        JSONArray data = buildData();
        paylist = (ListView) findViewById(ResUtils.getId("pay_list"));
        adapter = new MyAdapter(this, data);
        paylist.setAdapter(adapter);

        paylist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 动态显示CheckBox复选框
                for (int i = 0; i < adapter.stateCheckedMap.size(); i++) {
                    adapter.stateCheckedMap.append(i, false);
                }
                adapter.stateCheckedMap.append(position, true);
                try {
                    JSONObject item = adapter.adata.getJSONObject(position);
                    pcode = item.getString("pcode");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Redraws the rows so each checkbox follows stateCheckedMap.
                adapter.notifyDataSetChanged();
            }
        });

        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Sends the order with the current price and pcode; the server reply decides
                    // the pay path in submitOrderHandler.
                    YdPayHttpUsage.submitOrder(YdPay.APPID, YdPay.DEVELOPER_KEY, orderId, userId, productNo, price + "", pcode, userpara, submitOrderHandler);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public void doAliPayV2(final String orderInfo) {
    }

    /**
     * For SDK_PAY_FLAG, msg.obj is the map built by sendCallbackMessage. "9000" reports 200 to
     * YdPay and finishes, "6001" reports 203, and any other status, such as 7000, reports 201.
     * Only the 9000 branch finishes the activity here.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG: {
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        YdPay.getInstance().onPayResult(200, resultInfo);
                        finish();
                    } else {
                        if (TextUtils.equals(resultStatus, "6001")) {
                            YdPay.getInstance().onPayResult(203, resultInfo);

                        } else {
                            YdPay.getInstance().onPayResult(201, resultInfo);

                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * Maps a pcode, ignoring case, to its drawable id: Z, W, U, B, Q and C each have an icon. Any
     * other code returns -1, which getView turns into an exception.
     */
    private int selectImage(String pcode) {
        int imgRes = -1;
        if (pcode.equalsIgnoreCase("Z")) {
            // 支付宝支付
            imgRes = ResUtils.getDrawable("ydpay_alipay");
        } else if (pcode.equalsIgnoreCase("W")) {
            // 微信支付
            imgRes = ResUtils.getDrawable("ydpay_wechatpay");
        } else if (pcode.equalsIgnoreCase("U")) {
            // 银联支付
            imgRes = ResUtils.getDrawable("ydpay_app");
        } else if (pcode.equalsIgnoreCase("B")) {
            // 网银支付
            imgRes = ResUtils.getDrawable("ydpay_bankpay");
        } else if (pcode.equalsIgnoreCase("Q")) {
            // QQ钱包支付
            imgRes = ResUtils.getDrawable("ydpay_qqpay");
        } else if (pcode.equalsIgnoreCase("C")) {
            // 充值卡付款
            imgRes = ResUtils.getDrawable("ydpay_czkpay");
        }
        return imgRes;
    }

    /**
     * Adapter functions, used to populate the view of a paylist
     *
     * @return the channel list, or null if it can't be parsed
     */
    private JSONArray buildData() {

        // channel is the "content" text from the getAllPayWay reply.
        JSONArray array = null;
        try {
            array = new JSONArray(channel);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return array;
    }


    /**
     * Reads the extras in order orderId, orderName, userId, productNo and price; each string must
     * be non-empty. Fields are assigned as they pass, so a failure can leave some of them set. A
     * missing price defaults to 0, which passes the >= 0 check, and userpara is optional.
     */
    private boolean checkExtra() {
        boolean result = false;
        Intent intent = getIntent();
        orderId = intent.getStringExtra("orderId");
        if (!TextUtils.isEmpty(orderId)) {
            orderName = intent.getStringExtra("orderName");
            if (!TextUtils.isEmpty(orderName)) {
                userId = intent.getStringExtra("userId");
                if (!TextUtils.isEmpty(userId)) {
                    productNo = intent.getStringExtra("productNo");
                    if (!TextUtils.isEmpty(productNo)) {
                        price = intent.getIntExtra("price", 0);
                        if (price >= 0) {
                            userpara = intent.getStringExtra("userpara");
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the agreement notice is routed here. Its page returns under REQ_AGREE, which
        // onActivityResult ignores.
        if (id == ResUtils.getId("activity_user_order_info_notice")) {
            Intent i = new Intent(this, YdWebPayActivity.class);
            i.putExtra("action", "agreement");
            i.putExtra("url", "https://user.example/help/payment-agreement.html");
            startActivityForResult(i, REQ_AGREE);

        }
    }


    /**
     * Gives the localized pay-way name for the four pay request codes. REQ_PAY_WX_GL, REQ_AGREE
     * and any other code give an empty string.
     */
    private String codeToPayWayName(int requestCode) {
        String payWay = "";
        if (requestCode == REQ_PAY_ZFB) {
            payWay = getApplicationContext().getResources().getString(ResUtils.getString("ydpay_sdk_checkout_activity_zhifubao"));
        } else if (requestCode == REQ_PAY_WX) {
            payWay = getApplicationContext().getResources().getString(ResUtils.getString("ydpay_sdk_checkout_activity_weixin"));
        } else if (requestCode == REQ_PAY_QQ) {
            payWay = getApplicationContext().getResources().getString(ResUtils.getString("ydpay_sdk_checkout_activity_qqphone"));
        } else if (requestCode == REQ_PAY_CUP) {
            payWay = getApplicationContext().getResources().getString(ResUtils.getString("ydpay_sdk_checkout_activity_yinlian"));
        }
        return payWay;
    }

    /**
     * Wraps the status and a JSON summary of the order, for example
     * {"resultStatus":"9000","result":"{\"price\":100,\"productNo\":...,\"payWay\":...}"}. It is
     * posted to mHandler, so the YdPay callback runs after the current callback returns.
     */
    private void sendCallbackMessage(String resultStatus, String payWay) {
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        JSONObject rstJson = new JSONObject();
        try {
            rstJson.put("price", price);
            rstJson.put("productNo", productNo);
            rstJson.put("orderId", orderId);
            rstJson.put("userId", userId);
            rstJson.put("payWay", payWay);
        } catch (JSONException e) {
            Log.e("hz", "YdCheckoutActivity onActivityResult JSONObject Failure!");
        }
        result.put("result", rstJson.toString());

        Message msg = new Message();
        msg.what = SDK_PAY_FLAG;
        msg.obj = result;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The agreement page carries no payment, so it returns before any order is stored or
        // queried.
        if (requestCode == REQ_AGREE) {
            return;
        }

        String payWay = codeToPayWayName(requestCode);
        // Every pay result, whatever its outcome, first stores the order id with count 1 and
        // queues a status query after 10 s. This starts the polling sequence that
        // dealWithPayResult continues.
        PreferenceUtils.setPrefJson("pay_order", orderId, 1);
        Message msg = new Message();
        msg.obj = orderId;
        queryHandler.sendMessageDelayed(msg, 10 * 1000);
        Log.e("hz", "Query sendMessageDelayed :" + 10000 + orderId);

        // The GLWX flow sends no immediate callback; its outcome comes only from the queued query.
        if (requestCode == REQ_PAY_WX_GL) {
            finish();
            return;
        }

        // For the four named pay codes, a result code of 2, which differs from RESULT_OK (-1) and
        // RESULT_CANCELED (0), counts as success.
        if ((requestCode == REQ_PAY_ZFB || requestCode == REQ_PAY_WX || requestCode == REQ_PAY_QQ || requestCode == REQ_PAY_CUP) && resultCode == 2) {
            sendCallbackMessage("9000", payWay);
            finish();
            return;
        }
        // Without result data the activity finishes without a direct callback, leaving only the
        // queued query to report.
        if (data == null) {
            finish();
            return;
        }
        String respCode = data.getExtras().getString("resultCode");
        // A "resultCode" extra equal to "success" in any case reports 9000; any other value, empty
        // or missing, reports 6001.
        if (!TextUtils.isEmpty(respCode) && respCode.equalsIgnoreCase("success")) {

            sendCallbackMessage("9000", payWay);

        } else {
            sendCallbackMessage("6001", payWay);

        }
        finish();


    }


    @Override
    public void onBackPressed() {
        // 发送结果
        super.onBackPressed();
        // super.onBackPressed finishes the activity. The 6001 status is then posted with an empty
        // pay-way name, and mHandler reports it as 203.
        sendCallbackMessage("6001", "");
    }

    /**
     * Builds one row per channel element, with stateCheckedMap holding each row's checked state.
     */
    public class MyAdapter extends BaseAdapter {
        JSONArray adata = null;
        private boolean isShowCheckBox = false;
        private SparseBooleanArray stateCheckedMap = new SparseBooleanArray();
        private Context mContext;
        ViewHolder holder;

        /**
         * Every row whose pcode is exactly "W" (case-sensitive, unlike selectImage) starts checked
         * and sets the activity's pcode to "W". A row whose pcode cannot be read gets no map
         * entry.
         */
        public MyAdapter(Context context, JSONArray pdata) {
            adata = pdata;
            mContext = context;
            for (int i = 0; i < adata.length(); i++) {
                try {
                    String itemPcode = adata.getJSONObject(i).getString("pcode");
                    if (itemPcode.equals("W")) {
                        pcode = itemPcode;
                        stateCheckedMap.append(i, true);
                    } else {
                        stateCheckedMap.append(i, false);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        @Override
        public int getCount() {
            return adata.length();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        /**
         * A new row stores its ViewHolder as the view tag and a recycled row reuses it. The
         * checkbox reads stateCheckedMap, where a missing position reads as false. An unknown
         * pcode or missing field is logged, and the row is still returned.
         */
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            if (view == null) {
                holder = new ViewHolder();
                view = View.inflate(mContext, ResUtils.getLayout("ydpay_item_checkout_channel"), null);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            holder.imgTv = (ImageView) view.findViewById(ResUtils.getId("activity_user_order_info_channel_item_icon"));
            holder.nameTv = (TextView) view.findViewById(ResUtils.getId("activity_user_order_info_channel_item_name"));
            holder.checkBox = (CheckBox) view.findViewById(ResUtils.getId("right_checkbox"));
            if (stateCheckedMap.get(i)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            try {
                JSONObject item = adata.getJSONObject(i);

                holder.payNum = item.getString("pcode");
                int imgRes = selectImage(holder.payNum);
                if (imgRes == -1) {
                    throw new Exception(YdCheckoutActivity.this.getString(ResUtils.getString("ydpay_launch_checkout_failure_pic")));
                }
                holder.imgTv.setBackgroundResource(imgRes);
                holder.nameTv.setText(item.getString("name"));
                holder.nameTv.setTextColor(Color.BLACK);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return view;
        }

        public class ViewHolder {
            public CheckBox checkBox;
            public ImageView imgTv;
            public TextView nameTv;
            /**
             * Holds the row's pcode.
             */
            public String payNum;
        }


    }

    /**
     * The dialog is dismissed before its reference is dropped. dialogHandler's queued messages are
     * removed and the field is nulled, so getAllChannelListener's null checks stop posting. The
     * receiver registered in onCreate is unregistered. queryHandler is left in place, so scheduled
     * status queries still run after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
        dialogHandler.removeCallbacksAndMessages(null);
        dialogHandler = null;

        unregisterReceiver(payResultBroadcastReciver);
        super.onDestroy();
    }

}
