/*
 * Looks up the status bar height once, when the manager is built, from the platform's
 * status_bar_height dimension. It keeps the value in an immutable config that callers read through
 * getConfig.
 */
package com.gartatec.mymooo.utils;

import android.app.Activity;
import android.content.res.Resources;

/**
 * Reads the system bar sizes of an activity (only the status bar height is used).
 */
public class SystemBarTintManager {
    private final SystemBarConfig mConfig;

    public SystemBarTintManager(Activity activity) {
        mConfig = new SystemBarConfig(activity);
    }

    public SystemBarConfig getConfig() {
        return mConfig;
    }

    public static class SystemBarConfig {
        private final int mStatusBarHeight;

        private SystemBarConfig(Activity activity) {
            Resources res = activity.getResources();
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            // If the platform has no such resource, the id is 0 and the height is reported as 0.
            mStatusBarHeight = id > 0 ? res.getDimensionPixelSize(id) : 0;
        }

        public int getStatusBarHeight() {
            return mStatusBarHeight;
        }
    }
}
