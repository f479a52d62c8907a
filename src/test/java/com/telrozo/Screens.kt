/*
 * Helpers shared by the mall tests to build screens from intents and read list rows. An intent is
 * built into the activity its component names. The row readers idle the main looper first, so
 * posted adapter updates and layout have already run.
 */
package com.telrozo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The screen as the app opens it: the activity the intent names, with the intent's extras. */
internal fun open(intent: Intent): Activity =
    Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()

/** The screen a companion startActivity opens (start gets the caller to start it from). */
internal fun openStarted(start: (Activity) -> Unit): Activity {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(caller)
    // The started intent must name a component, because open reads the activity class from it.
    return open(shadowOf(caller).nextStartedActivity)
}

/** The rows a list shows now (after the pending work and a layout pass). */
internal fun rows(root: View, id: Int = com.cyvenia.oem.R.id.recyclerView): List<View> {
    // Runs posted work first, so rows added by a reply already handled are laid out before they
    // are read.
    shadowOf(Looper.getMainLooper()).idle()
    val list = root.findViewById<RecyclerView>(id)
    // childCount covers only views attached after layout, so rows scrolled out of sight are
    // missing here; count reads the adapter for those.
    return (0 until list.childCount).map { list.getChildAt(it) }
}

/**
 * Searching from the decor view finds the first view with that id anywhere in the window.
 */
internal fun rows(activity: Activity, id: Int = com.cyvenia.oem.R.id.recyclerView) = rows(activity.window.decorView, id)

/** How many rows the list holds (those scrolled out of sight too). */
internal fun count(activity: Activity, id: Int = com.cyvenia.oem.R.id.recyclerView): Int {
    shadowOf(Looper.getMainLooper()).idle()
    // A list with no adapter yet counts as 0 rows.
    return activity.findViewById<RecyclerView>(id).adapter?.itemCount ?: 0
}

internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
