/*
 * Checks MainHandler: a task posted from any thread runs on the main looper, front-of-queue tasks
 * run first with the latest one first, and a delayed task waits for its time.
 */
package com.garlelio.fl;

import static com.garlelio.fl.AppRule.idle;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainHandlerTest {

    @Test
    public void runsOnTheMainLooperWithFrontOfQueueFirst() throws Exception {
        List<String> runs = new ArrayList<>();
        // Posted from another thread; the recorded flag shows which looper ran it.
        Thread thread = new Thread(() -> MainHandler.post(() -> runs.add("post " + (Looper.myLooper() == Looper.getMainLooper()))));
        thread.start();
        thread.join();
        MainHandler.postDelay(() -> runs.add("delay"), 100);
        MainHandler.sendAtFrontOfQueue(() -> runs.add("front 1"));
        MainHandler.sendAtFrontOfQueue(() -> runs.add("front 2"));

        idle(0);
        // Both front tasks jump the earlier post, and each front insert goes ahead of the one
        // before it.
        assertEquals(Arrays.asList("front 2", "front 1", "post true"), runs);
        idle(100);
        assertEquals("delay", runs.get(3));
    }
}
