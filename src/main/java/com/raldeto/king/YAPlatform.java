package com.raldeto.king;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.google.gson.Gson;
import com.raldeto.model.PayModel;
import com.raldeto.model.ReportModel;
import com.raldeto.sdk.PayParams;
import com.raldeto.sdk.ProductQueryResult;
import com.raldeto.sdk.UserExtraData;
import com.raldeto.sdk.platform.U8InitListener;
import com.raldeto.sdk.platform.U8Platform;
import com.raldeto.sdk.verify.UToken;
import com.raldeto.util.CommonUtil;

import java.util.List;

public class YAPlatform {

    private static Gson gson = new Gson();
    private static MainActivity context = null;

    /**
     * 获取渠道标识
     */
    public static String getChannelKey() {

        String result = "";
        String channelKey = CommonUtil.getValueByKey("channelKey");
        String gId = U8Platform.getInstance().getGameSubKey();
        if (gId != null && !gId.isEmpty() && gId.indexOf("_") > 0) {
            String[] s = gId.split("_");
            if (s.length == 2) {
                result = gId;
            } else {
                result = channelKey;
            }
        } else {
            result = channelKey;
        }
        return result;
    }

    /**
     * 初始化游戏SDK
     */
    public static void init(MainActivity activity) {
        context = activity;

        U8Platform.getInstance().init(activity, new U8InitListener() {

            @Override
            public void onForceRelogin() {
                Log.i(CommonUtil.GAME_TAG, "onForceRelogin...");
            }

            @Override
            public void onInitResult(int result, String paramString) {
                context.requestGameData();
            }

            @Override
            public void onLoginResult(int result, UToken paramUToken) {
                Log.i(CommonUtil.GAME_TAG, "onLoginResult: " + paramUToken.toString());
                // 返回结果
                String params = gson.toJson(paramUToken);
                context.callJS("loginResult", params);
            }

            @Override
            public void onLogout() {
                Log.i(CommonUtil.GAME_TAG, "onLogout...");
            }

            @Override
            public void onPayResult(int paramPayResult, String paramString) {
                Log.i(CommonUtil.GAME_TAG, "onPayResult..." + paramPayResult + " " + paramString);
            }

            @Override
            public void onProductQueryResult(List<ProductQueryResult> paramList) {
                Log.i(CommonUtil.GAME_TAG, "onProductQueryResult...");
            }

            @Override
            public void onSwitchAccount(UToken paramUToken) {
                Log.i(CommonUtil.GAME_TAG, "onSwitchAccount: " + paramUToken.toString());
                // 返回结果
                String params = gson.toJson(paramUToken);
                context.callJS("loginResult", params);
            }
        });

        U8Platform.getInstance().initSDK(context);

    }

    @JavascriptInterface
    public static void exitGame() {
        context.finish();
        System.exit(0);
    }

    @JavascriptInterface
    public static void printLog(String msg) {
        Log.i(CommonUtil.GAME_TAG, "printTSLog..." + msg);
    }

    @JavascriptInterface
    public static void reloadGame() {
        Log.i(CommonUtil.GAME_TAG, "reloadGame...");
        context.reloadGame();
    }

    @JavascriptInterface
    public static void removeLoadingView() {
        Log.i(CommonUtil.GAME_TAG, "removeLoadingView...");
        context.removeLoadingView();
    }

    @JavascriptInterface
    public void initData() {
        Log.i(CommonUtil.GAME_TAG, "initdata.....");
        context.callJS("initData", CommonUtil.getInitDatas());
    }

    @JavascriptInterface
    public void login() {
        Log.i(CommonUtil.GAME_TAG, "login...");
        U8Platform.getInstance().login(context);
    }

    @JavascriptInterface
    public void logout() {
        Log.i(CommonUtil.GAME_TAG, "logout...");
        U8Platform.getInstance().logout();
    }

    @JavascriptInterface
    public void pay(String params) {
        Log.i(CommonUtil.GAME_TAG, "pay..." + params);
        PayModel payModel = gson.fromJson(params, PayModel.class);

        PayParams payParams = new PayParams();
        payParams.setUserId(payModel.getOpenId());
        payParams.setPlayerId(payModel.getPlayerId());
        payParams.setPlayerName(payModel.getPlayerName());
        payParams.setPlayerLevel(payModel.getPlayerLevel());
        payParams.setServerId(payModel.getServerId());
        payParams.setServerName(payModel.getServerName());
        payParams.setProductId(payModel.getProductId());
        payParams.setProductName(payModel.getProductName());
        payParams.setProductDesc(payModel.getProductDesc());
        payParams.setPostAmount(payModel.getAmount());
        payParams.setTimestamp(payModel.getTimestamp());
        // 透传参数
        payParams.setCustom(payModel.getExt());
        payParams.setExchange(payModel.getExchange());

        U8Platform.getInstance().pay(context, payParams);
    }

    @JavascriptInterface
    public void showAccountCenter() {
        Log.i(CommonUtil.GAME_TAG, "showAccountCenter...");
        U8Platform.getInstance().showAccountCenter();
    }

    @JavascriptInterface
    public void submitExtraData(String params) {
        Log.i(CommonUtil.GAME_TAG, "submitExtraData..." + params);
        ReportModel rm = gson.fromJson(params, ReportModel.class);

        UserExtraData uData = new UserExtraData();
        uData.setDataType(rm.getSubmitType());
        uData.setRoleID(rm.getPlayerId());
        uData.setRoleName(rm.getPlayerName());
        uData.setRoleLevel(rm.getPlayerLevel());
        uData.setRoleSex(rm.getRoleSex());
        uData.setRoleType(rm.getRoleType());
        uData.setServerID(rm.getServerId());
        uData.setServerName(rm.getServerName());
        uData.setRegistTime(rm.getCreateRoleTime());
        uData.setChangeTime(rm.getUpgradeTime());

        uData.setCustom(rm.getExt());
        uData.setPartyName(rm.getPartyName());
        uData.setVipLevel(rm.getVipLevel());
        uData.setDiamond(rm.getMoney());
        uData.setMoneyType(rm.getMoneyType());
        U8Platform.getInstance().submitExtraData(uData);
    }

    @JavascriptInterface
    public void switchLogin() {
        Log.i(CommonUtil.GAME_TAG, "switchLogin...");
        U8Platform.getInstance().switchLogin();
    }
}
