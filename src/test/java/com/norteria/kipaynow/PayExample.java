/*
 * Runs one payment end to end, as a host app would: it starts a local PayServer, points
 * COMMON_URL.PAY at it, calls init and doPay, prints the callback, then calls destroy and stops
 * the server.
 */
package com.norteria.kipaynow;

import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.sun.net.httpserver.HttpServer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payserver.PayServer;

/** The host app's part, run as the README shows. */
@RunWith(RobolectricTestRunner.class)
public class PayExample {
    @Test
    public void pay() throws Exception {
        HttpServer server = PayServer.start();
        COMMON_URL.PAY = PayServer.url(server);
        IpnSDKManager manager = IpnSDKManager.getInstance();
        manager.init(RuntimeEnvironment.getApplication());
        CountDownLatch done = new CountDownLatch(1);
        // The order comes from the system property "order", otherwise from the default, which uses
        // org.json's lenient unquoted keys and values.
        manager.doPay(new JSONObject(System.getProperty("order", "{access_token:t,order_sn:S1,os:android,uid:7,"
                + "jh_app_id:3,sdk_version:1}")), (code, msg) -> {
            System.out.println("code " + code + ": " + msg);
            done.countDown();
        });
        // await returns false after 10 seconds with no callback, and nothing checks it, so the run
        // still ends normally.
        done.await(10, TimeUnit.SECONDS);
        manager.destroy();
        server.stop(0);
    }
}
