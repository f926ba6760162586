/*
 * Tracks the app's live activities and whether it is in the foreground, using lifecycle callbacks
 * that init registers on the Application. Each created activity is appended to a list of weak
 * references and removed when destroyed, so the list runs from oldest (bottom) to newest (top).
 * The finish, lookup and top/bottom methods all read that list. A count of started-minus-stopped
 * activities drives the front flag, and each flip notifies the registered FrontBackCallback
 * objects. init must run before any of this state fills; App calls it in onCreate.
 */
package com.garlelio.fl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * activity管理类
 */
public class ActivityManager {

    /**
     * Created lazily by getInstance; the private constructor blocks any other way of making one.
     */
    private static ActivityManager instance;
    //activity集合
    private final List<WeakReference<Activity>> activityRefs = new ArrayList<>();
    //前后台切换回调集合
    private final List<FrontBackCallback> frontBackCallbacks = new ArrayList<>();

    /**
     * Started minus stopped activities; 0 or less means no activity is visible.
     */
    private int activityStartCount = 0;
    //前后台标志
    public boolean front = true;

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both passed the outer check from each constructing one.
     */
    public static ActivityManager getInstance() {
        if (instance == null) {
            synchronized (ActivityManager.class) {
                if (instance == null) {
                    instance = new ActivityManager();
                }
            }
        }
        return instance;
    }

    //构造方法私有化
    private ActivityManager() {
    }

    /**
     * 全局初始化方法
     *
     * @param application application
     */
    public void init(Application application) {
        // Each call registers another callback, so init should run once; a second call would count
        // every start and stop twice.
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, Bundle savedInstanceState) {
                // Appended at the end, so the most recently created activity is the top that
                // getTopActivity reads.
                activityRefs.add(new WeakReference<>(activity));
            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {
                // Example: moving from A to B, B starts (count 2) before A stops (count 1), so the
                // count never reaches 0 and no background switch fires.
                activityStartCount++;
                // Only a transition fires: front starts true, so the app's very first start raises
                // no callback.
                if (!front && activityStartCount > 0) {
                    front = true;
                    onFrontBackChanged(true);
                }
            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {
                // When the last visible activity stops, the count reaches 0 and listeners hear
                // false once; the front check keeps later stops from repeating it.
                activityStartCount--;
                if (activityStartCount <= 0 && front) {
                    front = false;
                    onFrontBackChanged(false);
                }
            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                // Matching is by identity, and the removal is followed straight away by break, so
                // the loop never advances after the list changes.
                for (WeakReference<Activity> activityWeakReference : activityRefs) {
                    if (activityWeakReference != null && activityWeakReference.get() == activity) {
                        activityRefs.remove(activityWeakReference);
                        break;
                    }
                }
            }
        });
    }

    public interface FrontBackCallback {
        void onChanged(boolean front);
    }

    /**
     * 完结指定Activity
     *
     * @param classes 指定需要finish的Activity
     */
    public void finishActivity(Class<? extends Activity>... classes) {
        // Matches are collected first and finished in a second pass, so the list is not changed
        // while it is being iterated.
        List<WeakReference<Activity>> weakReferencesDelete = new ArrayList<>();
        for (WeakReference<Activity> activityWeakReference : activityRefs) {
            for (Class<? extends Activity> activityClass : classes) {
                // The class comparison is exact, so a subclass of a requested class does not
                // match; cleared references are skipped.
                if (activityWeakReference != null && activityWeakReference.get() != null
                        && activityWeakReference.get().getClass() == activityClass) {
                    weakReferencesDelete.add(activityWeakReference);
                    break;
                }
            }
        }
        //finish
        for (WeakReference<Activity> weakReference : weakReferencesDelete) {
            Activity activity = weakReference.get();
            if (activity != null) {
                activity.finish();
            }
        }
    }


    /**
     * 完结所有Activity
     */
    public void finishAll() {
        if (!activityRefs.isEmpty()) {
            // Entries are not removed here; each one leaves the list when its onActivityDestroyed
            // callback runs.
            for (WeakReference<Activity> weakReference : activityRefs) {
                Activity activity = weakReference.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * 判断当前Activity是否存在
     *
     * @param clazz 指定Activity
     * @return 是否存在
     */
    public boolean isExistActivity(Class<? extends Activity> clazz) {
        if (!activityRefs.isEmpty()) {
            for (WeakReference<Activity> activityWeakReference : activityRefs) {
                Activity activity = activityWeakReference.get();
                // Exact class match, as in finishActivity; a cleared reference counts as absent.
                if (activity != null && activity.getClass() == clazz) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取栈顶的Activity，checkDestroy为true时跳过已结束的Activity
     */
    public Activity getTopActivity(boolean checkDestroy) {
        if (activityRefs.isEmpty()) {
            return null;
        }
        // The last entry is the most recently created activity.
        WeakReference<Activity> weakReference = activityRefs.get(activityRefs.size() - 1);
        Activity topActivity = weakReference.get();
        // With checkDestroy set, a finishing or destroyed top entry is pruned and the method
        // recurses, walking down until it finds a live activity or empties the list and returns
        // null. isDestroyed is only checked on API 17 and above.
        if (checkDestroy && (topActivity.isFinishing()
                || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && topActivity.isDestroyed())) {
            activityRefs.remove(weakReference);
            return getTopActivity(true);
        }
        return topActivity;
    }

    /**
     * 获取栈底部的Activity，即activity栈的第一个元素
     *
     * @return 栈底部的Activity
     */
    public Activity getBottomActivity() {
        if (activityRefs.isEmpty()) {
            return null;
        }
        // Unlike getTopActivity, a finishing or destroyed bottom entry is removed and null is
        // returned; the next entry is not examined.
        WeakReference<Activity> weakReference = activityRefs.get(0);
        Activity bottomActivity = weakReference.get();
        if (bottomActivity.isFinishing()
                || android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1
                && bottomActivity.isDestroyed()) {
            activityRefs.remove(weakReference);
            return null;
        }
        return bottomActivity;
    }

    /**
     * 添加前后台切换的回调对象
     */
    public void addFrontBackCallback(FrontBackCallback callback) {
        // Duplicates by equals are ignored, so one listener is never notified twice for one
        // change.
        if (!frontBackCallbacks.contains(callback)) {
            frontBackCallbacks.add(callback);
        }
    }

    /**
     * 移除前后台切换的回调对象
     */
    public void removeFrontBackCallback(FrontBackCallback callback) {
        frontBackCallbacks.remove(callback);
    }

    /**
     * Called from the lifecycle callbacks, so listeners run on the main thread in registration
     * order.
     */
    private void onFrontBackChanged(boolean front) {
        for (FrontBackCallback callback : frontBackCallbacks) {
            callback.onChanged(front);
        }
    }
}
