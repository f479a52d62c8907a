/*
 * Shared view helpers for the ralvevio tests. They find, read and tap views on an activity, look
 * up views in the most recent dialog, and wait until a RecyclerView has bound a given number of
 * rows.
 */
package com.ralvevio

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.waitFor

fun <T : View> Activity.v(id: Int): T = findViewById(id)
fun Activity.shown(id: Int) = v<TextView>(id).text.toString()
fun Activity.tap(id: Int) = v<View>(id).performClick()
/**
 * Only the newest dialog is searched, so a view in an older dialog can no longer be reached.
 */
fun dialogView(id: Int): View = ShadowDialog.getLatestDialog().findViewById(id)

/** The rows of the list once it shows [count] of them. */
fun RecyclerView.rowsOf(count: Int): List<View> {
    // A list just changed binds its rows again at the next layout.
    shadowOf(Looper.getMainLooper()).idle()
    // All three must hold: the adapter's count, the bound children and no pending updates.
    // Otherwise rows from before a change could still be returned.
    waitFor { adapter?.itemCount == count && childCount == count && !hasPendingAdapterUpdates() }
    return (0 until childCount).map { getChildAt(it) }
}

/** The text of view [id] in each of the [count] rows of the list. */
fun RecyclerView.column(id: Int, count: Int) = rowsOf(count).map { it.findViewById<TextView>(id).text.toString() }
