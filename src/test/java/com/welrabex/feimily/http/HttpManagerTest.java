/*
 * Tests HttpManager against a ShopServer that is started once for the class, with its address
 * published in the shop.server system property for the run and cleared afterwards. A post reply is
 * parsed into the callback's type argument, and a failing get reaches onFail. Replies are handled
 * on other threads and then posted to the main looper, so each test calls awaitOnMain to run that
 * looper until its callback has recorded something.
 */
package com.welrabex.feimily.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.welrabex.feimily.bean.home.HomeProductResult;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import shopserver.ShopServer;

/** HttpManager against the shop server replacement: a parsed post reply, a failure. */
@RunWith(RobolectricTestRunner.class)
public class HttpManagerTest {

    @BeforeClass
    public static void startServer() {
        System.setProperty("shop.server", ShopServer.start());
    }

    @AfterClass
    public static void stopServer() {
        ShopServer.stop();
        System.clearProperty("shop.server");
    }

    /** Runs the main looper until done holds a value (the replies come back on other threads first). */
    private static void awaitOnMain(AtomicReference<?> done) throws InterruptedException {
        // Allows up to 500 rounds of 10 ms, about 5 seconds. Each round idles the main looper,
        // because callbacks posted there under Robolectric run only when it is idled.
        for (int i = 0; i < 500 && done.get() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no callback", done.get());
    }

    @Test
    public void post_parsesIntoTypeArgument_onMainThread() throws Exception {
        final AtomicReference<HomeProductResult> got = new AtomicReference<>();
        // Records which thread ran onSuccess.
        final AtomicReference<Thread> thread = new AtomicReference<>();
        ArrayMap<String, String> params = new ArrayMap<>();
        params.put("pageNo", "1");
        params.put("pageSize", "3");
        params.put("orderName", "sortByPrice_Asc");
        HttpManager.getInstance().post("http://api.shop.example/merchandise/goods/getGoods", params,
                new HttpManager.ResponseCallback<HomeProductResult>() {
                    @Override
                    public void onSuccess(HomeProductResult result) {
                        thread.set(Thread.currentThread());
                        got.set(result);
                    }

                    @Override
                    public void onFail() {
                        // Sets an empty result so the wait ends at once and the field checks below
                        // fail, instead of the wait running out.
                        got.set(new HomeProductResult());
                    }
                });
        // The result is still null right after post returns, so the callback did not run inside
        // the call.
        assertNull("called back inside the call", got.get());
        awaitOnMain(got);
        assertSame(Looper.getMainLooper().getThread(), thread.get());
        HomeProductResult r = got.get();
        assertEquals("200", r.code);
        assertEquals(3, r.data.dataList.size());
        assertEquals("苏打饼干", r.data.dataList.get(0).goodsname);
        // With sortByPrice_Asc, the first price is no higher than the second.
        assertTrue(r.data.dataList.get(0).price <= r.data.dataList.get(1).price);
    }

    @Test
    public void failingRequest_reachesOnFail() throws Exception {
        final AtomicReference<String> got = new AtomicReference<>();
        HttpManager.getInstance().get("https://api.shop.example/no/such/path", new HttpManager.ResponseCallback<Object>() {
            @Override
            public void onSuccess(Object o) {
                // The text recorded on success carries the reply, so a failed assertion shows what
                // came back.
                got.set("success " + o);
            }

            @Override
            public void onFail() {
                got.set("fail");
            }
        });
        awaitOnMain(got);
        assertEquals("fail", got.get());
    }
}
