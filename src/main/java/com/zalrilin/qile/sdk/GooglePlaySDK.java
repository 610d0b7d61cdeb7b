/*
 * Implements the platform SDK hooks on Google Play Billing, with Tenjin attribution and a Firebase
 * event for the first role registration. init loads a price-to-SKU table from the paypoint.json
 * asset, then builds the billing client and connects it. recharge maps the current store price to
 * a SKU and launches the purchase flow. Completed purchases arrive in the
 * PurchasesUpdatedListener, which consumes each one, posts it to the confirmation URL on a pool
 * thread and reports results through payHandler; order fields such as m_storePrice, m_serverId and
 * sdkOpenid are inherited from AbsPlatformSDK.
 */
package com.zalrilin.qile.sdk;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tenjin.android.TenjinSDK;
import com.zalrilin.qile.activity.GameActivity;
import com.zalrilin.qile.bean.DeviceBean;
import com.zalrilin.qile.http.HttpManager;
import com.zalrilin.qile.http.HttpURL;
import com.zalrilin.qile.listener.InitListener;
import com.zalrilin.qile.model.ConfigPublic;
import com.zalrilin.qile.sdkbase.AbsPlatformSDK;
import com.zalrilin.qile.util.IOUtil;
import com.zalrilin.qile.util.IsEmtry;
import com.zalrilin.qile.util.LogUtil;
import com.zalrilin.qile.util.MakeText;
import com.zalrilin.qile.util.SharedPreferencesUtil;
import com.zalrilin.qile.util.ThreadPoolUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePlaySDK extends AbsPlatformSDK {

    private static String logTag = "PlatformSDK";
    private BillingClient billingClient;
    private String tenjinApiKey;
    private FirebaseAnalytics firebaseAnalytics;
    /**
     * Endpoint that receives each purchase for confirmation; only a reply of exactly "success"
     * counts as verified.
     */
    private static String confirmUrl = HttpURL.BASE_URL + "/service/confirm/google";
    /**
     * Maps a store price string, as held in m_storePrice, to a Play SKU; parsePayPoints fills it
     * once and recharge reads it.
     */
    private static Map<String,String> payPointMap;
    public static String payPoint;

    /**
     * 支付结果提示：3 验证失败，4 支付成功，5 支付出错
     */
    public static Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Messages come from the billing listener and the verification threads through
            // sendEmptyMessage; codes 4 and 5 show a toast, while 3 is only logged.
            switch (msg.what) {
                case 3:
                    LogUtil.i(logTag, "支付失败");
                    break;
                case 4:
                    MakeText.toast(GameActivity.activityInstance, "pay success");
                    break;
                case 5:
                    MakeText.toast(GameActivity.activityInstance, "pay error");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void init(InitListener initListener) {
        // initSuccess is called before the pay table and billing client are set up. Both are
        // finished within this method, but the billing connection completes later, in
        // onBillingSetupFinished.
        super.init(initListener);
        //获取tenjin的apikey
        tenjinApiKey = ConfigPublic.getParam("app_tenjin_apikey");
        //初始化完成
        initListener.initSuccess();
        loadPayPoints();

        // 启动google支付
        billingClient = BillingClient.newBuilder(GameActivity.activityInstance).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                // A null purchase list is handled like a failure: it falls into the else branch
                // and shows "pay error".
                if (responseCode == BillingClient.BillingResponse.OK
                        && purchases != null) {

                    LogUtil.i(logTag, "google支付成功");
                    // For each purchase, consumption and verification start independently and
                    // asynchronously, so paySuccess runs before either has finished.
                    for (Purchase purchase : purchases) {

                        //1.立刻消耗商品
                        consumePurchase(purchase.getPurchaseToken());

                        //2.提交服务端验证
                        verifyPurchase(purchase, 0);
                        //3.调用paySuccess
                        paySuccess();
                    }
                } else if (responseCode == BillingClient.BillingResponse.USER_CANCELED) {
                    LogUtil.i(logTag, "google支付取消");
                } else {

                    LogUtil.i(logTag, "google支付失败responseCode = " + responseCode);
                    // A cancel is only logged; every other non-OK code shows the error toast.
                    payHandler.sendEmptyMessage(5);
                }
            }
        }).build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(@BillingClient.BillingResponse int billingResponseCode) {
                if (billingResponseCode == BillingClient.BillingResponse.OK) {
                    // 已连接到google play，如果又已缓存的商品订单,进行消耗处理

                    Purchase.PurchasesResult result = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
                    // Purchases that Play still holds as owned, for example from a session that
                    // ended before consumption, are consumed here so they can be bought again;
                    // they are not sent to verifyPurchase.
                    List<Purchase> purchaseList = result.getPurchasesList();
                    for (Purchase purchase : purchaseList) {
                        String purchaseToken = purchase.getPurchaseToken();
                        String orderId = purchase.getOrderId();

                        LogUtil.i(logTag, "缓存的订单order = "+orderId);
                        consumePurchase(purchaseToken);
                    }
                }
            }

            // Empty: nothing reconnects here when the connection drops.
            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Obtain the FirebaseAnalytics instance.
        firebaseAnalytics = FirebaseAnalytics.getInstance(GameActivity.activityInstance);

    }

    private void loadPayPoints() {
        //加载充值点
        try {
            // A missing asset throws IOException, which is printed and leaves payPointMap null.
            InputStream in = GameActivity.activityInstance.getResources().getAssets().open("paypoint.json");
            IOUtil ioUtil = new IOUtil();
            String jsonPoints = ioUtil.readInputStream(in);
            if (!IsEmtry.isEmtry(jsonPoints)) {
                parsePayPoints(jsonPoints);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void parsePayPoints(String json) {

        try {
            JSONObject jsonObject = new JSONObject(json);
            Iterator<String> keyIter = jsonObject.keys();
            String key;
            String value;
            // The map is created only once the JSON parses. Each top-level key is a price, and its
            // value, read as a string, is the SKU: {"0.99":"coin_small"} maps "0.99" to
            // "coin_small".
            payPointMap = new HashMap<>();

            while (keyIter.hasNext()) {
                key = keyIter.next();
                value = jsonObject.getString(key);
                payPointMap.put(key,value);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 消耗商品，使之可以再次购买
     */
    private void consumePurchase(String purchaseToken) {
        LogUtil.i(logTag, "消耗商品purchaseToken = " + purchaseToken);
        // The consume result is only logged; an item that fails to consume stays owned and is
        // picked up again by the next onBillingSetupFinished pass.
        billingClient.consumeAsync(purchaseToken, new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(int responseCode, String purchaseToken) {
                LogUtil.i(logTag, "消耗商品" + "onConsumeResponse: " + "code = "+responseCode + "" + " ,purchaseToken = " + purchaseToken);
            }
        });
    }

    /**
     * 验证支付过程的签名等
     * @param retryCount 这笔订单已重试验证的次数，验证充值尽量验证3次
     */
    public void verifyPurchase(final Purchase purchase, final int retryCount) {

        // The blocking HTTP call runs off the calling thread; base fields such as m_serverId and
        // m_storePrice are read when the task runs, not when the purchase completed.
        ThreadPoolUtil.threadCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String originalJson = purchase.getOriginalJson();
                String orderId = purchase.getOrderId();
                String packageName = purchase.getPackageName();
                String purchaseTime = purchase.getPurchaseTime() + "";
                String purchaseToken = purchase.getPurchaseToken();
                String signature = purchase.getSignature();
                String sku = purchase.getSku();

                String params;
                try {
                    JSONObject jsonParams = new JSONObject();
                    jsonParams.put("originalJson", originalJson);
                    jsonParams.put("orderId", orderId);
                    jsonParams.put("packageName", packageName);
                    jsonParams.put("purchaseTime", purchaseTime);
                    jsonParams.put("purchaseToken", purchaseToken);
                    jsonParams.put("signature", signature);
                    jsonParams.put("sku", sku);
                    jsonParams.put("server", m_serverId);
                    jsonParams.put("channel", m_channel);
                    jsonParams.put("money", m_storePrice);
                    //验证openid
                    jsonParams.put("openid", sdkOpenid);
                    //判断下是谁的用户
                    if (sdkTimeStamp.contains("facebook")){
                        jsonParams.put("userType","facebook");
                    }else if (sdkTimeStamp.contains("google")){
                        jsonParams.put("userType","google");
                    }else {
                        jsonParams.put("userType","");
                    }

                    params = jsonParams.toString();
                    LogUtil.i(logTag, "支付请求参数params = " + params);
                    //发送验证请求
                    String result = new HttpManager(GameActivity.activityInstance).httpPost(confirmUrl, params, "json");

                    LogUtil.i(logTag, "支付验证result = " + result);
                    // Any other reply, including an empty one, sends code 3 and schedules another
                    // attempt.
                    if ("success".equals(result)) {
                        payHandler.sendEmptyMessage(4);
                    } else {
                        payHandler.sendEmptyMessage(3);
                        // retryCount starts at 0 from the listener, and each failure submits a
                        // fresh task with count+1, so one purchase is posted at most 4 times
                        // (counts 0 to 3), with no pause between attempts.
                        if (retryCount<3){
                            verifyPurchase(purchase, retryCount + 1);
                        }
                    }
                } catch (JSONException e) {
                    payHandler.sendEmptyMessage(3);
                    if (retryCount<3){
                        verifyPurchase(purchase, retryCount + 1);
                    }
                }

            }
        });

    }

    /**
     * 充值处理
     */
    @Override
    public void recharge(String dataInfo) {
        super.recharge(dataInfo);
        LogUtil.i(logTag, "open pay success");

        // The current store price must be a key in paypoint.json; an unknown price shows a toast
        // and returns without starting billing.
        if (payPointMap.containsKey(m_storePrice)){
            payPoint = payPointMap.get(m_storePrice);

            LogUtil.i(logTag, "当前计费点代码payPoint = "+payPoint);

        }else {
            MakeText.toast(GameActivity.activityInstance, "商品ID不存在");
            return;
        }


        // Joins server, openid, channel and the current millis with underscores, e.g. "s1_abc_gp_"
        // followed by the millis; m_extra and m_order hold the same string, and neither is passed
        // into BillingFlowParams.
        m_extra = m_serverId + "_" + this.sdkOpenid + "_" + m_channel + "_" + System.currentTimeMillis();
        m_order = m_extra;
        LogUtil.i(logTag, "充值sdkOpenid ＝ " + sdkOpenid
                + " ,m_serverId = " + m_serverId + " ,extra = " + m_extra + " ,skuid = " + payPoint);

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSku(payPoint).setType(BillingClient.SkuType.INAPP).build();

        // The returned code is only logged; the outcome of the flow arrives later in
        // onPurchasesUpdated.
        int responseCode = billingClient.launchBillingFlow(GameActivity.activityInstance, billingFlowParams);
        LogUtil.i(logTag, "pay responseCode = " + responseCode);

    }

    @Override
    public void onResume() {
        super.onResume();
        //初始化tenjin
        if (!IsEmtry.isEmtry(tenjinApiKey)) {
            TenjinSDK instance = TenjinSDK.getInstance(GameActivity.activityInstance, tenjinApiKey);
            instance.connect();
            LogUtil.i(logTag, "执行了tenjin初始化");
        }
    }

    /**
     * 上传数据到firebase
     */
    @Override
    public void uploadGameData(int dataType) {
        super.uploadGameData(dataType);
        if (dataType == TYPE_ENTER_SERVER) {
            //如果已经上传过则不会继续上传
            Map<String, ?> firebaseRoleRegistered = SharedPreferencesUtil.getSharedPreferences(GameActivity.activityInstance, "firebaseRoleRegistered");
            // A stored deviceID means roleRegistered was already logged on this install, so the
            // event fires once per install, not once per role or server.
            String lastDeviceID = (String) firebaseRoleRegistered.get("deviceID");
            if (!IsEmtry.isEmtry(lastDeviceID)) {
                LogUtil.i(logTag, "执行了 该用户已上传过roleRegistered统计");
                return;
            }
            Bundle bundle = new Bundle();
            String deviceID = new DeviceBean(GameActivity.activityInstance).getDevice_id();
            bundle.putString("deviceID", deviceID);
            bundle.putString("userID", m_openId);
            firebaseAnalytics.logEvent("roleRegistered", bundle);
            LogUtil.i(logTag, "执行了 roleRegistered");
            HashMap<String, String> registeredMap = new HashMap<>();
            registeredMap.put("deviceID", deviceID);
            SharedPreferencesUtil.setSharedPreferences(GameActivity.activityInstance, "firebaseRoleRegistered", registeredMap);

        }

    }

    @Override
    public boolean userSDK() {
        return false;
    }
}
