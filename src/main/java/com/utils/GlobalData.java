/*
 * Lazily created singleton that gives the screen width and the package name without needing a
 * Context. Its two helpers are created once and reached through public fields.
 */
package com.utils;

import android.content.res.Resources;

import com.cyvenia.oem.R;

/**
 * describe：全局数据（屏幕尺寸、应用信息）
 */
public class GlobalData {

    private static GlobalData instance;

    public final ScreenData screenData = new ScreenData();
    public final AppInfoUtil appInfoUtil = new AppInfoUtil();

    public static GlobalData getInstance() {
        if (instance == null) {
            instance = new GlobalData();
        }
        return instance;
    }

    public static class ScreenData {
        public int getScreenWidth() {
            // Resources.getSystem() reports the whole device display, without any activity's
            // configuration.
            return Resources.getSystem().getDisplayMetrics().widthPixels;
        }
    }

    public static class AppInfoUtil {
        /** The application package: the package of the app's R class. */
        public String getPackageName() {
            String name = R.class.getName();
            // For a class name "a.b.R" this keeps everything before the last dot, giving "a.b".
            return name.substring(0, name.lastIndexOf('.'));
        }
    }
}
