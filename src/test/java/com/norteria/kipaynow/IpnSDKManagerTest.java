/*
 * These Robolectric tests drive IpnSDKManager.doPay against a fresh local PayServer for each test,
 * which setUp starts before pointing COMMON_URL.PAY at it and calling init. Every caller callback
 * lands in a queue as a "code msg" string, and each test reads it back. The tests cover the plugin
 * path, a rejected order, a reply with no body, a network failure, the mapping of plugin codes to
 * caller codes and destroy. Two tests read the plugin singleton's private fields by reflection.
 */
package com.norteria.kipaynow;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;

import com.ipaynow.plugin.api.IpaynowPlugin;
import com.ipaynow.plugin.manager.route.dto.ResponseParams;
import com.ipaynow.plugin.manager.route.impl.ReceivePayResult;
import com.norteria.sdkpubliclib.api.COMMON_URL;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import payserver.PayServer;

@RunWith(RobolectricTestRunner.class)
public class IpnSDKManagerTest {
    private final IpnSDKManager manager = IpnSDKManager.getInstance();
    /**
     * The queue is a blocking one because the callback can arrive on another thread, such as the
     * okhttp thread in the OkHttpUtils stub, while pay() waits on it.
     */
    private final LinkedBlockingQueue<String> results = new LinkedBlockingQueue<>();
    /**
     * Each result is written as code, a space, then msg, so code 1 with msg "x" becomes "1 x". The
     * assertions match on that prefix.
     */
    private final IPNReceivePayResult callback = (code, msg) -> results.add(code + " " + msg);
    private HttpServer server;

    @Before
    public void setUp() throws Exception {
        server = PayServer.start();
        // PAY is static, so this sends every request to this test's random port. One test appends
        // "/x" to it, and the next setUp resets it.
        COMMON_URL.PAY = PayServer.url(server);
        manager.init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private String pay(String accessToken) throws Exception {
        manager.doPay(new JSONObject().put("access_token", accessToken).put("order_sn", "S1")
                .put("os", "android").put("uid", "u7").put("jh_app_id", "a3"), callback);
        // poll gives null if no callback comes within 10 seconds.
        return results.poll(10, SECONDS);
    }

    /**
     * Reads a private field of the plugin singleton, so the name must match a field declared in
     * IpaynowPlugin, such as "receiver" or "context".
     */
    private Object heldByPlugin(String name) throws Exception {
        Field field = IpaynowPlugin.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(IpaynowPlugin.getInstance());
    }

    @Test
    public void goodOrderReachesPluginAndCallsBack() throws Exception {
        String result = pay("token");
        // Code 1 matches plugin code "01", which the stub plugin always answers. The stub's
        // message echoes the trade string, which is the server's content built from the posted
        // form.
        assertTrue(result, result.startsWith("1 ") && result.contains("order_sn=S1&uid=u7&jh_app_id=a3&os=android"));
    }

    @Test
    public void nullOrderRejectionBadReplyAndNetworkFailure() throws Exception {
        // The next assertion takes the head of the queue, so it passes only if this null order has
        // queued no result by then.
        manager.doPay(null, callback);
        // An empty access_token makes the server answer ret 0 with msg "access_token is missing",
        // and the caller is expected to get code 4 with that msg.
        assertEquals("4 access_token is missing", pay(""));
        // HttpServer routes to the longest matching context, so /pay/x comes here instead of /pay.
        // The -1 length sends a 200 with an empty body.
        server.createContext("/pay/x", e -> e.sendResponseHeaders(200, -1));
        COMMON_URL.PAY += "/x";
        // The expected message is org.json's parse error for empty input, reported with code 4.
        assertEquals("4 End of input at character 0 of ", pay("token"));
        server.stop(0);
        // Once the server is stopped, the connection fails and okhttp's failure message is
        // expected under code 4.
        assertTrue(pay("token").startsWith("4 Failed to connect"));
    }

    @Test
    public void pluginCodesMapToCallerCodes() throws Exception {
        // pay() consumes its own result, so each poll in the loop sees only the result of that
        // loop step.
        pay("token");
        String codes = "";
        // The five plugin codes are expected to map in order to caller codes 0 to 4, so "99" gives
        // 4.
        for (String respCode : new String[] {"00", "01", "02", "03", "99"}) {
            ResponseParams params = new ResponseParams();
            params.respCode = respCode;
            ((ReceivePayResult) heldByPlugin("receiver")).onIpaynowTransResult(params);
            // poll has no timeout here, so the result must already be queued when
            // onIpaynowTransResult returns; otherwise poll gives null and charAt throws.
            codes += results.poll().charAt(0);
        }
        assertEquals("01234", codes);
    }

    @Test
    public void destroyReleasesPlugin() throws Exception {
        manager.destroy();
        // destroy is expected to clear the plugin's context field, which the stub clears in
        // onActivityDestroy.
        assertNull(heldByPlugin("context"));
    }
}
