/*
 * Holds helpers shared by the tests: one opens a screen with the intent its own start method
 * builds, and the other reads a RecyclerView's rows.
 */
package com.landalix

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The intent a screen opens with, as [start] (a companion startActivity) sends it from another screen. */
fun opened(start: (Activity) -> Unit): Intent {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(caller)
    return shadowOf(caller).nextStartedActivity
}

/** The rows the list shows once the main looper has run. */
fun RecyclerView.rows(): List<View> {
    // Idling first lets queued adapter updates lay out; otherwise childCount can still be 0.
    shadowOf(Looper.getMainLooper()).idle()
    return (0 until childCount).map { getChildAt(it) }
}
