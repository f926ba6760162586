/*
 * Lets any thread run code on the main thread through one lazily created Handler bound to the main
 * Looper. The static methods fetch that singleton and pass it runnables to run next, after a
 * delay, or ahead of every queued message.
 */
package com.garlelio.fl;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

public class MainHandler {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile MainHandler instance;
    private final Handler handler;

    private MainHandler() {
        this.handler = new Handler(Looper.getMainLooper());
    }

    public static MainHandler getInstance() {
        if (instance == null) {
            synchronized (MainHandler.class) {
                if (instance == null) {
                    instance = new MainHandler();
                }
            }
        }
        return instance;
    }

    public static void post(Runnable action) {
        getInstance().handler.post(action);
    }


    public static void postDelay(Runnable action, long delayMills) {
        getInstance().handler.postDelayed(action, delayMills);
    }

    /**
     * 使用sendMessageAtFrontOfQueue 方法做一个简单的主线 task 栈。
     */
    public static void sendAtFrontOfQueue(Runnable action) {
        // Runnables sent this way jump the queue, so several sent in a row run newest first, like
        // a stack.
        Message message = Message.obtain(getInstance().handler, action);
        getInstance().handler.sendMessageAtFrontOfQueue(message);
    }
}
