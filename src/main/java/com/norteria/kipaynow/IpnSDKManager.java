/*
 * Wraps a payment plugin in a lazily created singleton: init stores the plugin, doPay posts order
 * fields to the pay endpoint and, on a successful reply, passes the returned content string to the
 * plugin. The plugin's string result codes are then turned into integers for the caller's
 * callback: 0 success, 1 failure, 2 cancel, 3 unknown, and 4 for any other code or a request
 * error. init must run before doPay or destroy, otherwise both simply return.
 */
package com.norteria.kipaynow;

import android.content.Context;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class IpnSDKManager {

    /**
     * volatile lets another thread see the instance only after its construction is finished, which
     * the double-checked locking in getInstance depends on.
     */
    private static volatile IpnSDKManager sdkManager;
    private IpaynowPlugin mIpaynowplugin;

    private IpnSDKManager(){}

    public static IpnSDKManager getInstance() {
        if (sdkManager == null) {
            synchronized (IpnSDKManager.class){
                // Checked again inside the lock because two threads can both pass the outer check
                // before either one creates the instance.
                if (sdkManager == null) {
                    sdkManager = new IpnSDKManager();        // 创建单例实例
                }
            }
        }
        return sdkManager;
    }

    public void init(Context context){
        // Stays null until init runs, and doPay, pay and destroy all test it before use.
        mIpaynowplugin = IpaynowPlugin.getInstance().init(context);
    }

    public void doPay(JSONObject data, IPNReceivePayResult receivePayResult) {
        // Returns without calling the callback, so the caller hears nothing when init was skipped
        // or data is null.
        if(mIpaynowplugin == null || data == null){
            return;
        }
        // Each field is read with optString, so a missing key is sent with that method's default
        // value and does not throw.
        OkHttpUtils
                .post()
                .url(COMMON_URL.PAY)
                .addParams("access_token", data.optString("access_token"))
                .addParams("order_sn", data.optString("order_sn"))
                .addParams("os", data.optString("os"))
                .addParams("uid", data.optString("uid"))
                .addParams("jh_app_id", data.optString("jh_app_id"))
                .addParams("sdk_version", data.optString("sdk_version"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Network or HTTP failures are reported as code 4 carrying the exception
                        // message.
                        receivePayResult.onIpaynowTransResult(4, e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            JSONObject object = new JSONObject(response);
                            // optInt gives 0 for a missing "ret", so only an explicit 1 continues;
                            // for example {"ret":1,"content":"abc"} passes "abc" to pay as the
                            // trade string.
                            if (object.optInt("ret") == 1){
                                pay(object.optString("content"), receivePayResult);
                            }else {
                                receivePayResult.onIpaynowTransResult(4, object.optString("msg"));
                            }
                        } catch (JSONException e) {
                            receivePayResult.onIpaynowTransResult(4, e.getMessage());
                        }
                    }
                });
    }

    private void pay(String tradeNO, IPNReceivePayResult receivePayResult) {
        // If any argument is null nothing happens and the callback is never called.
        if(mIpaynowplugin != null && tradeNO != null && receivePayResult != null){
            try {
                mIpaynowplugin
                        //设置小程序使用环境
                        .setMiniProgramEnv(1)
                        .setCallResultReceiver(new ReceivePayResult() {
                            @Override
                            public void onIpaynowTransResult(ResponseParams responseParams) {
                                String respCode = responseParams.respCode;
                                String errorCode = responseParams.errorCode;
                                String respMsg = responseParams.respMsg;
                                StringBuilder resData = new StringBuilder();
                                if (respCode.equals("00")) {
                                    resData.append("交易状态:成功");
                                    receivePayResult.onIpaynowTransResult(0, resData.toString());
                                } else if (respCode.equals("02")) {
                                    resData.append("交易状态:取消");
                                    receivePayResult.onIpaynowTransResult(2, resData.toString());
                                } else if (respCode.equals("01")) {
                                    // Only the failure case adds the plugin's error code to the
                                    // message, after a newline.
                                    resData.append("交易状态:失败").append("\n").append("错误码:").append
                                            (errorCode).append("原因:").append(respMsg);
                                    receivePayResult.onIpaynowTransResult(1, resData.toString());
                                } else if (respCode.equals("03")) {
                                    resData.append("交易状态:未知").append("\n").append("原因:")
                                            .append(respMsg);
                                    receivePayResult.onIpaynowTransResult(3, resData.toString());
                                } else {
                                    // Unrecognised codes go to the caller as 4 with the raw code
                                    // and message attached.
                                    resData.append("respCode=").append(respCode).append("\n").
                                            append("respMsg=").append(respMsg);
                                    receivePayResult.onIpaynowTransResult(4, resData.toString());
                                }
                            }
                        })
                        //调起SDK支付
                        .pay(tradeNO);
            } catch (Exception e) {
                // Exceptions from configuring or starting the plugin are only printed, and the
                // caller gets no result.
                e.printStackTrace();
            }
        }
    }


    public void destroy(){
        if(mIpaynowplugin == null){
            return;
        }
        // Does nothing until init has set the plugin.
        mIpaynowplugin.onActivityDestroy();
    }
}
