/*
 * Collects analytics for the app through one shared instance. init builds the ConnectionQueue and
 * its SQLite-backed CountlyDB, and it must run before onStart, which calls queue_ directly.
 * onStart begins a session and schedules a timer that reports elapsed time every minute; onStop
 * cancels the timer and sends the last span. recordEvent sends one event. The public methods and
 * the timer callback all lock the instance, so ticks and lifecycle calls never interleave over
 * lastTime_.
 */
package com.lanvevik.imobile.javalib.countly;

import android.content.Context;
import android.util.Log;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.OpenUDID.OpenUDID_manager;
import org.json.JSONArray;
import org.json.JSONObject;

public class Countly {

    /**
     * Created on the first sharedInstance call and returned from then on.
     */
    private static Countly sharedInstance_;
    private ConnectionQueue queue_;
    private Timer timer_;
    /**
     * Millisecond time of the last reported point; duration() moves it forward by whole seconds
     * only.
     */
    private long lastTime_;
    private String TAG = "Countly";

    static public Countly sharedInstance() {
        if (sharedInstance_ == null) {
            sharedInstance_ = new Countly();
        }
        return sharedInstance_;
    }

    public synchronized void init(Context context, String serverURL, String appKey) {
        // Starts OpenUDID's setup; until it is ready, DeviceInfo.getUDID returns its placeholder.
        OpenUDID_manager.sync(context);

        // Each init replaces the queue, dropping the settings of an earlier one.
        queue_ = new ConnectionQueue();
        queue_.setContext(context);
        queue_.setServerURL(serverURL);
        queue_.setAppKey(appKey);
        queue_.setCountlyDB(new CountlyDB(context));
    }

    public synchronized void onStart() {
        // Stops a timer left by an earlier onStart, so two timers never report the same session.
        if (timer_ != null) {
            timer_.cancel();
        }
        lastTime_ = System.currentTimeMillis();
        queue_.beginSession();

        // 每60秒上报一次会话时长
        timer_ = new Timer();
        // First run after 60 s, then every 60 s, on the Timer's own thread.
        timer_.schedule(new TimerTask() {
            @Override
            public void run() {
                onTimer();
            }
        }, 60 * 1000, 60 * 1000);
    }

    /**
     * Ends the session begun by onStart. Without one (before init, or after an earlier onStop) it
     * sends nothing.
     */
    public synchronized void onStop() {
        if (timer_ == null) {
            return;
        }
        timer_.cancel();
        // Clearing it makes a tick already under way, and a second onStop, do nothing.
        timer_ = null;

        queue_.endSession(duration());
    }

    public synchronized void recordEvent(String key, int count) {
        if (queue_ == null) {
            return;
        }
        try {
            JSONObject event = new JSONObject();
            event.put("key", key);
            event.put("count", count);
            // Seconds since the epoch, not milliseconds.
            event.put("timestamp", System.currentTimeMillis() / 1000);

            JSONArray events = new JSONArray();
            events.put(event);

            // The JSON array is URL-encoded as UTF-8 before it reaches the queue.
            queue_.recordEvents(URLEncoder.encode(events.toString(), "UTF-8"));
        } catch (Exception e) {
            Log.e(TAG, "", e);
        }
    }

    private synchronized void onTimer() {
        if (timer_ == null) {
            return;
        }
        queue_.updateSession(duration());
    }

    /**
     * Whole seconds since the last start, update or stop. The part of a second left over is kept
     * for the next one.
     */
    private int duration() {
        // Truncating division: 61 999 ms gives 61.
        int duration = (int) ((System.currentTimeMillis() - lastTime_) / 1000);
        // Advancing by 61 000 rather than to now carries the 999 ms into the next report, so the
        // reported spans add up to the real time.
        lastTime_ += duration * 1000L;
        return duration;
    }
}
