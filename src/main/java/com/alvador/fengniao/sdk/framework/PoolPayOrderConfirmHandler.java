/*
 * Polls an order-check URL on a timer and reports orders that come back with state 0. The caller
 * first gets the singleton through a getInstance overload that takes a Context. That call creates
 * a background "count_time" HandlerThread and a CountDownTimer. startOrderConfirmOp then picks a
 * request type and a listener and restarts the timer. Each tick posts a message to the background
 * handler, which builds a JSON body for the chosen type and POSTs it. The response is matched
 * against the comma-separated query ids stored in SharedPreferences "order_check_queryids".
 * Settled ids are dropped from storage, and the rest are saved for later ticks.
 */
package com.alvador.fengniao.sdk.framework;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.squareup.okhttp.Request;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PoolPayOrderConfirmHandler {
    /**
     * Shared singleton. destrory() sets it back to null, so the next getInstance call with a
     * Context builds a new thread and timer.
     */
    private static PoolPayOrderConfirmHandler mPoolPayOrderConfirmHandler;
    private CountDownTimer mCountDownTimer;
    private HandlerThread mCountTimeHandlerThread;
    private Handler mCountTimeHandler;

    private int mTotalTime;
    private int mIntervalTime;
    /**
     * Picks which body handleMessage builds on each tick. It is overwritten by every
     * startOrderConfirmOp call.
     */
    private int mRequestType =mQueryOrderIdType;

    public static final int mQueryOrderIdType = 0;
    public static final int mConfirmIdsType = 1;
    public static final int mReplacementType = 2;
    private PoolPayListener mPoolPayListener;
    private Context mContext;
    private String  mRequestOrderCheckUrl;
    /**
     * Value sent as "confirmIds" when the request type is mConfirmIdsType. It is only set through
     * setConfirmIdsStr.
     */
    private String mConfirmQueryIds;

    /**
     * Sent as "version" in every request body.
     */
    private final String poolSdkVersion = "V1_0";

    private PoolPayOrderConfirmHandler() {
    }

    /**
     * Creates a bare instance with no context, handler thread or timer. startOrderConfirmOp needs
     * the timer, so it only works here after a Context overload has already run.
     */
    public static synchronized PoolPayOrderConfirmHandler getInstance() {
        if (null == mPoolPayOrderConfirmHandler) {
            mPoolPayOrderConfirmHandler = new PoolPayOrderConfirmHandler();
        }
        return mPoolPayOrderConfirmHandler;
    }

    public static synchronized PoolPayOrderConfirmHandler getInstance(Context context, int totalTime, int intervalTime) {
        // Falls back to the URL stored under "orderCheckUrl", or "" if none is stored. An empty
        // URL makes every tick stop before posting.
        SharedPreferences sp = context.getSharedPreferences("order_check_queryids",
                Context.MODE_PRIVATE);
        String orderCheckUrl = sp.getString("orderCheckUrl", "");
        return getInstance( context,  orderCheckUrl,  totalTime,  intervalTime);
    }

    /**
     * The handler thread is started only once per singleton. Later calls just refresh the
     * application context.
     */
    public static synchronized PoolPayOrderConfirmHandler getInstance(Context context, String requestOrderCheckUrl, int totalTime, int intervalTime) {
        if (null == mPoolPayOrderConfirmHandler) {
            mPoolPayOrderConfirmHandler = new PoolPayOrderConfirmHandler();
            mPoolPayOrderConfirmHandler.mContext = context.getApplicationContext();
            mPoolPayOrderConfirmHandler.initOrderRequestHandler();
        } else {
            mPoolPayOrderConfirmHandler.mContext = context.getApplicationContext();
        }
        // Rebuilds the timer only when none exists or the timing changed. A repeat call with the
        // same 10000/2000 values keeps the existing timer.
        if (null == mPoolPayOrderConfirmHandler.mCountDownTimer
                || totalTime != mPoolPayOrderConfirmHandler.mTotalTime
                || mPoolPayOrderConfirmHandler.mIntervalTime != intervalTime) {
            mPoolPayOrderConfirmHandler.mTotalTime = totalTime;
            mPoolPayOrderConfirmHandler.mIntervalTime = intervalTime;
            mPoolPayOrderConfirmHandler.initCountTime();
        }
        PoolSdkLog.logInfo("totalTime:" + totalTime);
        // Always overwritten, even with an empty or different URL, so the last getInstance call
        // decides where requests go.
        mPoolPayOrderConfirmHandler.mRequestOrderCheckUrl = requestOrderCheckUrl;
        return mPoolPayOrderConfirmHandler;
    }

    /**
     * Reads the pending ids as one comma-separated string such as "ab,cd". Returns "" when there
     * is no context or nothing is stored.
     */
    private String getJsonQueryIds() {
        String queryIds = "";
        if (null != mContext) {
            queryIds = mContext.getSharedPreferences("order_check_queryids",
                    Context.MODE_PRIVATE)
                    .getString("queryids", "");
            PoolSdkLog.logInfo("queryIds:" + queryIds);
        }
        return queryIds;
    }
    private String getQueryOrderIdsParame(){
        String result = "";
        String queryIds = getJsonQueryIds();
        // An empty id list or empty URL gives an empty body, which handleMessage treats as
        // "nothing to send". A null URL passes this check but is rejected later in handleMessage.
        if ("".equals(queryIds) || "".equals(mRequestOrderCheckUrl)) {
            PoolSdkLog.logInfo("mRequestOrderCheckUrl:" + mRequestOrderCheckUrl);
        } else {
            JSONObject jsonQueryIdsOb = new JSONObject();
            try {
                // The ids go out as the raw stored string, for example
                // {"queryIds":"ab,cd","version":"V1_0"}, not as a JSON array.
                jsonQueryIdsOb.put("queryIds", queryIds);
                jsonQueryIdsOb.put("version", poolSdkVersion);
                PoolSdkLog.logInfo("jsonQueryIdsOb:" + jsonQueryIdsOb.toString());
                result = jsonQueryIdsOb.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                PoolSdkLog.logInfo("url:" + mRequestOrderCheckUrl
                );
            }
        }
        return result;
    }

     private String getConfirmIdsParame(){
        String result = "";
        // Same rule as the query body: no confirm ids or an empty URL gives "", so nothing is
        // posted.
        if (null == mConfirmQueryIds
                || "".equals(mConfirmQueryIds)
                || "".equals(mRequestOrderCheckUrl)) {
            PoolSdkLog.logInfo("mRequestOrderCheckUrl:" + mRequestOrderCheckUrl);
        } else {
            JSONObject jsonConfirmIdsOb = new JSONObject();
            try {
                jsonConfirmIdsOb.put("confirmIds", mConfirmQueryIds);
                jsonConfirmIdsOb.put("version", poolSdkVersion);
                PoolSdkLog.logInfo("jsonConfirmIdsOb:" + jsonConfirmIdsOb.toString());
                result = jsonConfirmIdsOb.toString();
            } catch (JSONException e) {
                e.printStackTrace();
                PoolSdkLog.logInfo("url:" + mRequestOrderCheckUrl
                );
            }
        }
        return result;
    }

    private String getReplacementParame(){
        String result = "";
        // Unlike the other two builders, this one does not check the URL. Only a missing context
        // or a JSONException yields "".
        if(mContext == null) return  result;
        String deviceId = Installation.reportDeviceId(mContext);
        String sdksimplename = PoolSdkConfig.getConfigByKey("sdksimplename");
        String gamesimplename = PoolSdkConfig.getConfigByKey("gamesimplename");
        JSONObject jsonReplacement = new JSONObject();
        try {
            jsonReplacement.put("di",deviceId);
            jsonReplacement.put("sdk_simple_name",sdksimplename);
            jsonReplacement.put("game_simple_name",gamesimplename);
            // Nests the device fields under "replacement", giving
            // {"replacement":{"di":...,"sdk_simple_name":...,"game_simple_name":...},"version":"V1_0"}.
            JSONObject params = new JSONObject();
            params.put("replacement",jsonReplacement);
            params.put("version", poolSdkVersion);
            result = params.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }


    private void initCountTime() {
        PoolSdkLog.logInfo("mTotalTime" + mTotalTime + "mIntervalTime" + mIntervalTime);
        // Cancels any previous timer so two timers never tick at once after the timing changes.
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        // Timings are in milliseconds. With total 10000 and interval 2000 the timer ticks about
        // once every 2000 ms until 10000 ms have passed, so it makes about five requests.
        mCountDownTimer = new CountDownTimer(mTotalTime, mIntervalTime) {

            @Override
            public void onTick(long millisuntilFinished) {
                PoolSdkLog.logInfo("millisuntilFinished:" + millisuntilFinished + Thread.currentThread().getName());
                // Network work is handed to the "count_time" thread. onTick itself only queues a
                // message.
                mCountTimeHandler.sendEmptyMessage(0);
            }

            @Override
            public void onFinish() {
                PoolSdkLog.logInfo("CountTimeonFinish");
            }
        };
    }


    private void initOrderRequestHandler() {
        PoolSdkLog.logInfo("initOrderRequestHandler");
        mCountTimeHandlerThread = new HandlerThread("count_time");
        mCountTimeHandlerThread.start();
        mCountTimeHandler = new Handler(mCountTimeHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                PoolSdkLog.logInfo("handleMessage:" + Thread.currentThread().getName());
                try {
                    String result = "";
                    // No default branch, so an unknown type leaves result empty and the tick is
                    // skipped.
                    switch(mRequestType ){
                        case mQueryOrderIdType:
                            result = getQueryOrderIdsParame();
                            break;
                        case mConfirmIdsType:
                            result = getConfirmIdsParame();
                            break;
                        case mReplacementType:
                            result = getReplacementParame();
                            break;
                    }

                    if (null == result || result.length() <= 0) {
                        PoolSdkLog.logError(" request param error");
                        return;
                    }
                    if (null == mRequestOrderCheckUrl
                            || mRequestOrderCheckUrl.length() <= 0) {
                        PoolSdkLog.logError(" mRequestOrderCheckUrl is null");
                        return;
                    }
                    PoolSdkLog.logInfo("request param:" + result);
                    // The body is rebuilt on every tick, so ids saved by an earlier response are
                    // reflected in the next query.
                    OkHttpClientManager.getInstance().post(mRequestOrderCheckUrl
                            , result, new OkHttpClientManager.ResultCallback<String>() {
                                @Override
                                public void onError(Request request, Exception e) {
                                }

                                @Override
                                public void onResponse(String response) {
                                    PoolSdkLog.logError("orderResult:" + response);
                                    orderCheckReponseHandler(response);
                                }
                            });
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
        };
    }
    /**
     * Works on the ids stored at response time. For "ab,cd" the list starts as [ab, cd].
     */
    private void orderCheckReponseHandler(String response) {
        JSONArray jsonArray = new JSONArray();
        String queryIds = getJsonQueryIds();
        String[] storedIds = queryIds.split(",");
        List<String> queryIdList = new ArrayList<>();
        for (String storedId : storedIds){
            queryIdList.add(storedId);
        }
        PoolSdkLog.logInfo("queryIdList"+queryIdList);
        try {
            JSONObject responseJson = new JSONObject(response);
            Iterator<String> keys = responseJson.keys();
            while (keys.hasNext()) {
                String queryId = keys.next();
                // getString followed by a re-parse accepts a value that is either a nested object
                // or a string holding JSON. Each value must carry an int "state".
                JSONObject order = new JSONObject(responseJson.getString(queryId));
                int confirmState = order.getInt("state");
                switch (confirmState) {
                    // States 1 and 2 both count as settled, so the id is removed. A response key
                    // that is not in the list removes nothing.
                    case 1:
                        PoolSdkLog.logInfo("confirm order state:1");
                        queryIdList.remove(queryId);
                        break;
                    case 2:
                        PoolSdkLog.logInfo("confirm order state:0");
                        queryIdList.remove(queryId);
                        break;
                    case 0:
                        // A state 0 order is reported to the listener but its id stays stored, so
                        // it is queried again on later ticks. Other state values keep the id with
                        // no report.
                        jsonArray.put(order);
                        break;
                }
                PoolSdkLog.logInfo("getqueryidvalue" + queryId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {

            PoolSdkLog.logInfo("success:" + jsonArray.toString());
            if (jsonArray.length() > 0
                    && null != mPoolPayListener) {
                // The listener gets one JSON array of all state-0 orders from this response.
                mPoolPayListener.onPaySuccess(jsonArray.toString());
            } else {
                PoolSdkLog.logInfo("success size 0");
            }
            saveUnknownQueryIds(queryIdList);
        }
    }

    private void saveUnknownQueryIds(List<String> queryIds) {
        PoolSdkLog.logInfo("fail queryIds:" + queryIds);
        if (null != mContext) {
            SharedPreferences.Editor editor = mContext.getSharedPreferences("order_check_queryids",
                    Context.MODE_PRIVATE).edit();
            // An empty list deletes the key instead of storing "", so getJsonQueryIds then returns
            // "".
            if (queryIds.size() <= 0) {
                editor.remove("queryids");
                // commit writes synchronously on the OkHttp callback thread before the method
                // returns.
                editor.commit();
            } else {
                StringBuilder queryIdStr = new StringBuilder();
                for (int i = 0; i < queryIds.size(); i++) {
                    queryIdStr.append(queryIds.get(i)).append(",");
                }
                // Drops the trailing comma, so [ab, cd] becomes "ab,cd," and then "ab,cd".
                queryIdStr.deleteCharAt(queryIdStr.length() - 1);
                editor.putString("queryids", queryIdStr.toString());
                editor.commit();
            }

        }
    }

    public void destrory() {
        if (null != mCountTimeHandlerThread) {
            mCountTimeHandlerThread.quit();
        }
        if (null != mCountDownTimer) {
            mCountDownTimer.cancel();
        }
        // Clearing the singleton makes the next Context-taking getInstance create a new thread and
        // timer, because the old thread has quit.
        mPoolPayOrderConfirmHandler = null;
    }

    public  void setConfirmIdsStr(String confirmIds ){
        mConfirmQueryIds=confirmIds;
    }
    /**
     * Defaults to the replacement request, which needs no stored ids or confirm ids.
     */
    public void startOrderConfirmOp(PoolPayListener poolPayListener) {
        startOrderConfirmOp(poolPayListener,mReplacementType);
    }

    public void startOrderConfirmOp(PoolPayListener poolPayListener,int requestType) {
        mRequestType= requestType;
        mPoolPayListener = poolPayListener;
        // Cancel followed by start restarts the full countdown, so calling this again mid-poll
        // resets the total time instead of adding a second timer.
        mCountDownTimer.cancel();
        mCountDownTimer.start();
    }
}
