/*
 * Shared helpers for the tests in this package. They open a screen through its static starter from
 * a real caller activity, build whatever activity an intent names, and wait for a list to show a
 * given number of rows.
 */
package com.dalrano

import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.waitFor

/** Opens a screen as the app does: [start] is handed a running caller, and the activity it starts is built. */
fun open(start: (Activity) -> Unit): Activity {
    // A plain Activity taken through setup, so starters that need a running context can call
    // startActivity on it.
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(caller)
    // Robolectric only records the started intent; building it here is what actually creates the
    // target screen.
    return build(shadowOf(caller).nextStartedActivity)
}

/** Builds the activity an intent names. */
@Suppress("UNCHECKED_CAST")
fun build(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup().get()

/** The rows of a list once [count] of them are shown. */
fun RecyclerView.rows(count: Int): List<View> {
    // Waits on childCount, the attached row views, rather than on the adapter's item count, so the
    // returned views have been laid out.
    waitFor { childCount == count }
    return (0 until childCount).map { getChildAt(it) }
}
