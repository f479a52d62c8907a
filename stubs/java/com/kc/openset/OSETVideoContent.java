/*
 * Stand-in for OSETVideoContent of the kc openset ad SDK (com.kc.openset), an ad/content service
 * that is not rebuilt here: it shows no content. showVideoContentForFragment answers with onError
 * (no content) once the caller's current work is done.
 */
package com.kc.openset;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.kc.openset.listener.OSETVideoContentFragmentListener;

public class OSETVideoContent {
    public static final String NO_CONTENT = "-1";
    private static final OSETVideoContent INSTANCE = new OSETVideoContent();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static OSETVideoContent getInstance() {
        return INSTANCE;
    }

    public void showVideoContentForFragment(Activity activity, String posId, final OSETVideoContentFragmentListener listener) {
        handler.post(() -> listener.onError(NO_CONTENT, "no video content"));
    }

    public void destory() {
        handler.removeCallbacksAndMessages(null);
    }
}
