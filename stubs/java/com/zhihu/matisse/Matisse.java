/*
 * Stand-in for Matisse (com.zhihu.matisse), a media picker no registry serves: Matisse.from(activity)
 * .choose(types, ...)...forResult(requestCode) opens the system's picker for those types (several
 * at once when maxSelectable > 1); the activity gets its result under the request code.
 */
package com.zhihu.matisse;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.Set;

public final class Matisse {
    private final WeakReference<Activity> activity;

    private Matisse(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    public static Matisse from(Activity activity) {
        return new Matisse(activity);
    }

    /**
     * mediaTypeExclusive is dropped; in the library it bars mixing images and videos.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        return new SelectionCreator(this, mimeTypes);
    }

    Activity getActivity() {
        return activity.get();
    }
}
