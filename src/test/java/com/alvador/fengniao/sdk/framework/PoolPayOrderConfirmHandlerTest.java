/*
 * Robolectric tests of PoolPayOrderConfirmHandler's order check against local HTTP servers.
 * Pending query ids are seeded as a comma list under 'queryids' in the order_check_queryids
 * preferences. The handler posts them to the check URL, passes what the server reports to the
 * listener, and rewrites the stored list. The handler is a singleton, so each test ends by
 * destroying it.
 */
package com.alvador.fengniao.sdk.framework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class PoolPayOrderConfirmHandlerTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SharedPreferences prefs = context.getSharedPreferences("order_check_queryids", Context.MODE_PRIVATE);
    /**
     * Set by onPaySuccess to the string it receives, which the first test parses as a JSON array
     * of orders; null means nothing has been reported yet.
     */
    private String paid;

    private final PoolPayListener listener = new PoolPayListener() {
        @Override
        public void onPaySuccess(String orderID) {
            paid = orderID;
        }

        @Override
        public void onPayFailed(String errorCode, String errorMessage) {
        }
    };

    @After
    public void tearDown() {
        // Runs after each test so the next test's getInstance call builds a handler with that
        // test's URL.
        PoolPayOrderConfirmHandler.getInstance().destrory();
    }

    @Test
    public void pollReportsUnconfirmedOrdersAndForgetsSettledOnes() throws Exception {
        StandInServer server = StandInServer.start(0);
        try {
            server.orderStates.put("a", 1);
            server.orderStates.put("b", 0);
            // commit writes synchronously, so the list is stored before the handler starts.
            prefs.edit().putString("queryids", "a,b,c").commit();
            PoolPayOrderConfirmHandler.getInstance(context, server.url() + "/pool/order/check", 60000, 10000)
                    .startOrderConfirmOp(listener, PoolPayOrderConfirmHandler.mQueryOrderIdType);
            // Up to 250 rounds of 20 ms, about 5 seconds. Each round idles the paused main looper
            // so callbacks posted from the request thread can run.
            for (int i = 0; i < 250 && paid == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            JSONArray orders = new JSONArray(paid);
            assertEquals(1, orders.length());
            assertEquals("b", orders.getJSONObject(0).getString("queryId"));
            // With a at state 1 and b at state 0, only b is reported and a is dropped. c, which
            // the server has no state for, stays stored after b.
            assertEquals("b,c", prefs.getString("queryids", ""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void emptyStoredIdsPostNothing() throws Exception {
        HttpServer counting = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        AtomicInteger posts = new AtomicInteger();
        // Counts every request, whatever its path, and answers 200 with no body.
        counting.createContext("/", ex -> {
            posts.incrementAndGet();
            ex.sendResponseHeaders(200, -1);
            ex.close();
        });
        counting.start();
        try {
            String url = "http://127.0.0.1:" + counting.getAddress().getPort() + "/";
            PoolPayOrderConfirmHandler.getInstance(context, url, 60000, 10000)
                    .startOrderConfirmOp(listener, PoolPayOrderConfirmHandler.mQueryOrderIdType);
            shadowOf(Looper.getMainLooper()).idle();
            // No polling loop here: idle, allow half a second for any request a worker thread
            // might send, then idle again to run anything it posted.
            Thread.sleep(500);
            shadowOf(Looper.getMainLooper()).idle();
            // With nothing stored under queryids, the handler sends no request and reports
            // nothing.
            assertEquals(0, posts.get());
            assertNull(paid);
        } finally {
            counting.stop(0);
        }
    }
}
