/* Stand-in for the iPaynow payment plugin, which no registry serves: pay takes no money, answers unpaid. */
package com.ipaynow.plugin.api;

import android.content.Context;

import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;

public class IpaynowPlugin {
    private static final IpaynowPlugin INSTANCE = new IpaynowPlugin();
    private Context context;
    private ReceivePayResult receiver;

    public static IpaynowPlugin getInstance() {
        return INSTANCE;
    }

    public IpaynowPlugin init(Context context) {
        this.context = context;
        return this;
    }

    public IpaynowPlugin setMiniProgramEnv(int env) {
        return this;
    }

    public IpaynowPlugin setCallResultReceiver(ReceivePayResult receiver) {
        this.receiver = receiver;
        return this;
    }

    /**
     * Answers at once, on the caller's thread, showing nothing; the real plugin answers after its
     * payment screen closes.
     */
    public void pay(String tradeString) {
        ResponseParams result = new ResponseParams();
        result.respCode = "01";
        result.errorCode = "STAND_IN";
        result.respMsg = "no payment made for " + tradeString;
        receiver.onIpaynowTransResult(result);
    }

    public void onActivityDestroy() {
        context = null;
        receiver = null;
    }
}
