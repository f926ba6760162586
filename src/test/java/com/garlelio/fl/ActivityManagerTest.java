/*
 * Checks the app-wide ActivityManager singleton against real Robolectric activity lifecycles. It
 * covers lookup by class, the bottom and top of the stack, finishing one class or all, and the
 * front/back callbacks. Each test drives the activities it set up through to destroy before it
 * ends.
 */
package com.garlelio.fl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.activity.ComponentActivity;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ActivityManager as App registers it: every activity is tracked from creation to destruction.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityManagerTest {

    private final ActivityManager manager = ActivityManager.getInstance();

    @Test
    public void tracksFindsAndFinishesActivities() {
        ActivityController<Activity> bottom = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<FragmentActivity> top = Robolectric.buildActivity(FragmentActivity.class).setup();
        assertTrue(manager.isExistActivity(FragmentActivity.class));
        // Lookup matches the exact class: FragmentActivity extends ComponentActivity, yet
        // ComponentActivity is not found.
        assertFalse(manager.isExistActivity(ComponentActivity.class));
        assertSame(bottom.get(), manager.getBottomActivity());
        assertSame(top.get(), manager.getTopActivity(false));

        manager.finishActivity(FragmentActivity.class);
        assertTrue(top.get().isFinishing());
        assertFalse(bottom.get().isFinishing());
        // Until it is destroyed, a finishing activity is still returned as top when false is
        // passed. With true it is skipped, and the activity below it is returned.
        assertSame(top.get(), manager.getTopActivity(false));
        assertSame(bottom.get(), manager.getTopActivity(true));

        manager.finishAll();
        assertTrue(bottom.get().isFinishing());
        // getBottomActivity already gives null while both activities are finishing but not yet
        // destroyed.
        assertNull(manager.getBottomActivity());
        top.pause().stop().destroy();
        bottom.pause().stop().destroy();
        // getTopActivity(false) is checked only after both destroy calls, since finishing
        // activities were still returned as top above.
        assertNull(manager.getTopActivity(false));
    }

    @Test
    public void frontBackCallbacksFireOnceOnEachChange() {
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        List<Boolean> changes = new ArrayList<>();
        // Kept in one variable so that add and remove receive the same object.
        ActivityManager.FrontBackCallback callback = changes::add;
        manager.addFrontBackCallback(callback);
        // Added twice on purpose: the expected list below has one entry per change, so the
        // duplicate must not fire twice.
        manager.addFrontBackCallback(callback);

        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        first.pause().stop();
        // No change yet: second started before first stopped, so one activity stayed started
        // throughout.
        assertEquals(Arrays.asList(), changes);
        second.pause().stop();
        second.start();
        // Stopping the only started activity reports false, and starting it again reports true.
        assertEquals(Arrays.asList(false, true), changes);

        manager.removeFrontBackCallback(callback);
        second.stop();
        // After removal, a further stop adds nothing.
        assertEquals(Arrays.asList(false, true), changes);
        first.destroy();
        second.destroy();
    }
}
