/*
 * Drives the Countly monitor end to end under Robolectric. Each test resets the Countly singleton
 * by reflection and points Settings.monitor_server_url at a loopback HttpServer whose /i handler
 * records every raw query string. It then calls the page bridge (CommonAPI) and the activity
 * lifecycle. Assertions read the recorded queries in arrival order, split by params, and read the
 * SQLite queue head through CountlyDB. awaitRequests and awaitWorkers poll for requests and join
 * ConnectionQueue's threads, so each check sees a settled queue.
 */
package com.lanvevik.imobile.javalib.countly;

import static com.lanvevik.ma.bluei.android.AppTestSupport.common;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanvevik.imobile.javalib.Settings;
import com.lanvevik.imobile.javalib.jsapi.CommonAPI;
import com.lanvevik.ma.bluei.android.MainActivity;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CountlyTest {

    /**
     * Written by the server's handler thread and read by the test thread, hence a copy-on-write
     * list; index order is arrival order.
     */
    private final List<String> received = new CopyOnWriteArrayList<String>();
    private HttpServer server;
    /**
     * monitor_server_url is a static shared by all tests; keeping the old value lets tearDown put
     * it back.
     */
    private String savedUrl;

    @Before
    public void setUp() throws Exception {
        // Countly is a process-wide singleton: each test starts from a fresh one.
        Field instance = Countly.class.getDeclaredField("sharedInstance_");
        instance.setAccessible(true);
        instance.set(null, null);
        // Port 0 lets the OS pick a free port, read back through getAddress().
        server = startServer(0);
        savedUrl = Settings.monitor_server_url;
        Settings.monitor_server_url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void tearDown() throws Exception {
        // Ends a session still running (and its timer), and lets the worker finish before the app goes.
        Countly.sharedInstance().onStop();
        awaitWorkers();
        server.stop(0);
        Settings.monitor_server_url = savedUrl;
    }

    @Test
    public void monitorSessionAndEventsReachServer() throws Exception {
        long started = System.currentTimeMillis();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CommonAPI common = common(controller.get());

        common.initMonitor("app1", "channel");
        // initMonitor alone yields the first request, the begin_session one; its metrics field is
        // JSON text, parsed after URL-decoding.
        awaitRequests(1);
        Map<String, String> begin = params(received.get(0));
        assertEquals("app1", begin.get("app_key"));
        assertEquals(OpenUDID_manager.getOpenUDID(), begin.get("device_id"));
        assertEquals("1", begin.get("begin_session"));
        JSONObject metrics = new JSONObject(begin.get("metrics"));
        assertEquals("Android", metrics.getString("_os"));
        assertEquals("1.0", metrics.getString("_app_version"));

        common.recordEvent("share");
        awaitRequests(2);
        JSONArray events = new JSONArray(params(received.get(1)).get("events"));
        assertEquals(1, events.length());
        assertEquals("share", events.getJSONObject(0).getString("key"));
        assertEquals(1, events.getJSONObject(0).getInt("count"));

        // Sleeping just over a second makes session_duration at least 1; the upper bound is the
        // whole test's elapsed whole seconds, e.g. 1.3 s elapsed allows at most 1.
        Thread.sleep(1100);
        // Stopping the activity is what ends the session: the third request carries end_session=1.
        controller.pause().stop();
        awaitRequests(3);
        Map<String, String> end = params(received.get(2));
        assertEquals("1", end.get("end_session"));
        int duration = Integer.parseInt(end.get("session_duration"));
        assertTrue(duration >= 1 && duration <= (System.currentTimeMillis() - started) / 1000);
    }

    @Test
    public void withoutSessionNothingIsSent() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        CommonAPI common = common(controller.get());

        // Before initMonitor: neither an event nor the activity's stop is queued or sent.
        common.recordEvent("early");
        controller.pause().stop();
        // A null head shows nothing was stored for later sending either.
        assertNull(head(controller.get()));

        // After the session has ended, a second stop does not end it again.
        controller.restart().resume();
        common.initMonitor("app1", "channel");
        controller.pause().stop();
        awaitRequests(2);
        // A full lifecycle after the session ended must add no request, so the count stays at the
        // two from begin and end.
        controller.restart().resume().pause().stop();
        awaitWorkers();
        assertEquals(2, received.size());
        assertNull(head(controller.get()));
    }

    @Test
    public void queuedRequestWaitsForServerAndIsSentOnceWithUdid() throws Exception {
        int port = server.getAddress().getPort();
        // With the server down the sends fail, so the seeded row and the begin request stay
        // queued; the port is kept so a new server can take the same address.
        server.stop(0);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        CountlyDB db = new CountlyDB(activity);
        // The REPLACE_UDID placeholder is expected to become the OpenUDID when sent, as the later
        // device_id check shows.
        db.offer("app_key=app1&device_id=REPLACE_UDID&timestamp=1&events=early");
        db.close();

        common(activity).initMonitor("app1", "channel");
        awaitWorkers();
        assertTrue(head(activity).contains("REPLACE_UDID"));

        server = startServer(port);
        common(activity).recordEvent("late");
        // Once the server is back, requests arrive in queue order: seeded row, begin_session, then
        // the late event.
        awaitRequests(3);
        Map<String, String> first = params(received.get(0));
        assertEquals(OpenUDID_manager.getOpenUDID(), first.get("device_id"));
        assertEquals("early", first.get("events"));
        assertEquals("1", params(received.get(1)).get("begin_session"));
        assertTrue(received.get(2).contains("late"));

        awaitWorkers();
        assertNull(head(activity));
        assertEquals(3, received.size());
    }

    private HttpServer startServer(int port) throws Exception {
        HttpServer s = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // The raw query is kept undecoded so params can split on & before decoding each value.
        s.createContext("/i", exchange -> {
            received.add(exchange.getRequestURI().getRawQuery());
            byte[] body = "ok".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        s.start();
        return s;
    }

    private void awaitRequests(int count) throws InterruptedException {
        // Polls every 20 ms for up to 10 s; the assertEquals also fails if more requests arrived
        // than expected.
        long deadline = System.currentTimeMillis() + 10000;
        while (received.size() < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
        }
        assertEquals(count, received.size());
        // A worker that has already found the queue empty takes no new entry: let it end first.
        awaitWorkers();
    }

    /** The head of the SQLite queue, read through a connection of its own that is closed again. */
    private static String head(Context context) {
        CountlyDB db = new CountlyDB(context);
        try {
            return db.peek();
        } finally {
            db.close();
        }
    }

    /** Waits for ConnectionQueue's worker threads to end. */
    private static void awaitWorkers() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Threads are matched by their class being nested in ConnectionQueue; each must end
            // within 10 s.
            if (thread.getClass().getEnclosingClass() == ConnectionQueue.class) {
                thread.join(10000);
                assertFalse(thread.isAlive());
            }
        }
    }

    private static Map<String, String> params(String query) throws Exception {
        Map<String, String> map = new HashMap<String, String>();
        for (String pair : query.split("&")) {
            // Splits at the first '=', so a value containing '=' stays whole; a pair without '='
            // gives -1 and substring throws.
            int eq = pair.indexOf('=');
            map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }
}
