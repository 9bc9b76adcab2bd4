/*
 * Queues coded messages and forwards them to a CommonAPI on whatever thread runs this object.
 * Producers call putMsg. run drains the queue only while the static FLAG_THREAD_RUN is true, so
 * the flag must be set before the thread starts or run returns at once. setApi must be called
 * before the first message is polled.
 */
package com.lanvevik.imobile.javalib.jsapi;

import android.util.Log;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * @des jsapi消息管理类，单例，消费异步消息。
 */

public class MessageManager implements Runnable {
    private String TAG = "MessageManager";

    public final static int NO_NETWORK = 11;
    /**
     * It is volatile so a change made on another thread is seen by the loop in run. Clearing it
     * ends the loop within about one poll timeout.
     */
    public static volatile boolean FLAG_THREAD_RUN = false;
    private static MessageManager instance;
    /**
     * Created without a capacity, its bound is Integer.MAX_VALUE, so offer in putMsg effectively
     * always succeeds.
     */
    private final LinkedBlockingQueue<Message> queue = new LinkedBlockingQueue<Message>();
    private CommonAPI api = null;

    class Message {
        int code;
        String content;

        /**
         * 异步消息对象
         *
         * @param _code    消息码
         * @param _content 消息体
         */
        public Message(int _code, String _content) {
            code = _code;
            content = _content;
        }
    }

    private MessageManager() {

    }

    public static MessageManager getInstance() {
        if (null == instance) {
            instance = new MessageManager();
        }

        return instance;
    }

    @Override
    public void run() {
        while (FLAG_THREAD_RUN) {
            try {
                // Waits at most one second, so the loop rechecks FLAG_THREAD_RUN regularly instead
                // of blocking forever on an empty queue.
                Message msg = queue.poll(1, TimeUnit.SECONDS);
                if (msg != null) {
                    api.sendNotificationMessage(msg);
                }
            } catch (InterruptedException ex) {
                // An interrupt is only logged. The loop keeps running while the flag stays true.
                Log.e(TAG, "", ex);
            }
        }
    }

    /**
     * 设置api消息对象，异步消息传递至jsapi
     *
     * @param _api
     */
    public void setApi(CommonAPI _api) {
        api = _api;
    }

    /**
     * 放入消息
     *
     * @param _code    消息码
     * @param _message 消息体
     */
    public void putMsg(int _code, String _message) {
        try {
            Message msg = new Message(_code, _message);
            queue.offer(msg);
        } catch (Exception ex) {
            Log.e(TAG, "", ex);
        }
    }
}
