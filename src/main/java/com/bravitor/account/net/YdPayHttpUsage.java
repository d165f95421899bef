/*
 * Builds payment requests as URL-form bodies and passes them, with a HttpResponseHandler, to
 * HttpResponse.sendHttpRequest. These are device initialisation, listing payment ways, submitting
 * an order and querying an order's result. Three of them send appID, the URL-encoded json and ext
 * (from YdPay.getExtInfo) and a SignUtils sign over appID, json and ext with openKey.
 * orderResultQuery signs appID, the order number and a nonce instead. Relative actions get their
 * host from getAbsoluteUrl, which depends on AppConfig.mIsDebug.
 */
package com.bravitor.account.net;

import android.util.Log;

import com.bravitor.account.activity.AppConfig;
import com.bravitor.account.activity.YdPay;

import java.net.URLEncoder;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Set;

import org.json.JSONObject;

public class YdPayHttpUsage {
    /**
     * A full URL, so it is passed to sendHttpRequest directly rather than through getAbsoluteUrl.
     */
    private static final String ACTION_INITVERIFY = "https://user.account.example/usr/deviceActive.do";// 初始化认证接口(引导)

    private static final String ACTION_GETALLPAYWAY = "pay/getAllPayWay.do";// 获取支付方式接口

    private static final String ACTION_SUBMITORDER = "pay/submitOrder.do";// 提交订单接口
    private static final String ACTION_ORDER_RESULT_QUERY = "pay/query";// 订单查询接口

    private static final String ENCODE = "UTF-8";

    /**
     * 把HashMap的key,value连接转化成字符串
     *
     * @param param
     * @return
     */
    public static String toParamsString(HashMap param) {
        StringBuffer sb = new StringBuffer();
        Set<String> keys = param.keySet();
        for (String key : keys) {
            sb.append(key + "=" + param.get(key)).append("&");
        }
        // Strips the final "&"; an empty map makes substring(0, -1) throw
        // StringIndexOutOfBoundsException. Values are expected to be encoded already.
        return sb.toString().substring(0, sb.length() - 1);
    }

    /**
     * 生成随机数：5位随机数 + 当前日期
     *
     * @return
     */
    public static String getRandomNumber() {
        // Formats with the device's default time zone, giving an 8-digit date.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = new Date();
        String timeNow = simpleDateFormat.format(date);
        SecureRandom random = new SecureRandom();
        // nextInt(90000) yields 0 to 89999; adding 10000 gives 10000 to 99999, so the prefix
        // always has five digits, for example 4321 becomes 14321. With the date the result is 13
        // characters.
        int rannum = random.nextInt(90000) + 10000;// 获取 5 位随机数
        return rannum + timeNow;// 拼接当前日期
    }

    /**
     * 初始化认证接口
     *
     * @param appId
     * @param listener
     * @throws Exception
     */
    public static void initSDK(String appId, String openKey, HttpResponseHandler listener) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        // The json field is an empty object, but it is still signed and sent like the other
        // requests' payloads.
        String requestJson = "{}";
        String extStr = YdPay.getInstance().getExtInfo();
        params.put("appID", appId);
        params.put("ext", URLEncoder.encode(extStr, ENCODE));
        params.put("json", URLEncoder.encode(requestJson, ENCODE));
        // The sign is computed over the raw strings; only the finished sign is URL-encoded.
        params.put("sign", URLEncoder.encode(SignUtils.getSign(appId, requestJson, extStr, openKey), ENCODE));
        Log.e("hz", "ext:  " + extStr);
        HttpResponse.sendHttpRequest(ACTION_INITVERIFY, toParamsString(params), listener);
    }

    /**
     * 获取支付方式接口
     *
     * @param appId
     * @param listener
     * @throws Exception
     */
    public static void getAllPayWay(String appId, String productNo, int price, String openKey,
                                    HttpResponseHandler listener) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("productNo", productNo);
        // price goes in as an int, so amount is a JSON number here, while submitOrder sends amount
        // as a JSON string.
        jsonObject.put("amount", price);
        String extStr = YdPay.getInstance().getExtInfo();
        params.put("appID", appId);
        params.put("json", URLEncoder.encode(jsonObject.toString(), ENCODE));
        params.put("ext", URLEncoder.encode(extStr, ENCODE));
        // Both toString calls run on the same unchanged object, so the signed text equals the text
        // sent.
        params.put("sign", URLEncoder.encode(SignUtils.getSign(appId, jsonObject.toString(), extStr, openKey), ENCODE));
        Log.e("hz", "getAllPayWay : RequestParams:" + params.toString());
        HttpResponse.sendHttpRequest(getAbsoluteUrl(ACTION_GETALLPAYWAY), toParamsString(params), listener);
    }

    /**
     * 根据订单信息提交订单接口
     *
     * @param appId
     * @param listener
     * @throws Exception
     */
    public static void submitOrder(String appId, String openKey, String orderNo, String userName, String productNo,
                                   String amount, String payWay, String userpara, HttpResponseHandler listener) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        JSONObject jsonObj = new JSONObject();
        jsonObj.put("orderNo", orderNo);
        jsonObj.put("userName", userName);
        jsonObj.put("productNo", productNo);
        jsonObj.put("amount", amount);
        jsonObj.put("payWay", payWay);
        jsonObj.put("userpara", userpara);
        // returnurl is a fixed value, not one of the parameters.
        jsonObj.put("returnurl", "https://payresult.example");

        // Serialised once so the sign and the json field use identical text.
        String jsonStr = jsonObj.toString();
        String extStr = YdPay.getInstance().getExtInfo();
        params.put("appID", appId);
        params.put("json", URLEncoder.encode(jsonStr, ENCODE));
        params.put("ext", URLEncoder.encode(extStr, ENCODE));
        params.put("sign", URLEncoder.encode(SignUtils.getSign(appId, jsonStr, extStr, openKey), ENCODE));

        HttpResponse.sendHttpRequest(getAbsoluteUrl(ACTION_SUBMITORDER), toParamsString(params), listener);
    }

    /**
     * 根据订单号查询
     *
     * @param appId
     * @param openKey
     * @param orderNo
     * @param listener
     * @throws Exception
     */
    public static void orderResultQuery(String appId, String openKey, String orderNo, HttpResponseHandler listener)
            throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        String nonce = getRandomNumber();
        // Signed as "appId&orderNo&nonce"; for example appId "10" and order "A1" give "10&A1&"
        // followed by the 13-character nonce.
        String signSource = appId + "&" + orderNo + "&" + nonce;
        params.put("appID", appId);
        // orders, nonceStr and appID go into the form unencoded; only the sign is URL-encoded.
        params.put("orders", orderNo);
        params.put("nonceStr", nonce);
        // Uses the two-argument SignUtils.getSign over a prebuilt source string, not the
        // four-argument form the other requests use.
        params.put("sign", URLEncoder.encode(SignUtils.getSign(signSource, openKey), ENCODE));
        HttpResponse.sendHttpRequest(getAbsoluteUrl(ACTION_ORDER_RESULT_QUERY), toParamsString(params), listener);
    }

    /**
     * 获取绝对路径请求URL
     *
     * @param relativeUrl
     * @return
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        String absoluteUrl;
        // The debug host replaces the production host for relative actions here; full URLs such as
        // ACTION_INITVERIFY reach it through AppConfig.url in HttpResponse.
        if (AppConfig.mIsDebug) {
            absoluteUrl = AppConfig.DEBUG_MODE_HOST + relativeUrl;
        } else {
            // The production prefix ends in a slash, so each relative action is written without a
            // leading one.
            absoluteUrl = "https://pay.account.example/" + relativeUrl;
        }

        return absoluteUrl;
    }
}
