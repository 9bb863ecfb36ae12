/*
 * Keeps the list of open activities so all of them can be finished at once, or the process ended.
 * Activities must register and unregister themselves through addActivity and removeActivity.
 * finishAll finishes every tracked activity and empties the list, and exitApp does the same and
 * then kills the process.
 */
package com.norrator.ebabydemo.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 打开的界面列表：全部关闭（登录失效、退出登录）、退出应用（本机被强制下线）
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final List<Activity> activities = new ArrayList<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAll() {
        // Iterates over a copy, so removeActivity calls made while activities finish cannot change
        // the list being looped over.
        for (Activity activity : new ArrayList<>(activities)) {
            // Activities that are already finishing are skipped instead of being finished twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared regardless of what the activities do, so later additions start from an empty
        // list.
        activities.clear();
    }

    public void finishAllActivity() {
        finishAll();
    }

    public void exitApp() {
        finishAll();
        // Kills this app's own process right after asking the activities to finish.
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
