/*
 * Helpers shared by the ChatGpt tests. shownTexts walks the view tree depth-first, so texts come
 * out in layout order. tap clicks and then drains the main looper. open builds a plain caller
 * activity, so the screen under test starts from the exact intent its startActivity sends, extras
 * included.
 */
package com.belnelio

import android.app.Activity
import android.content.Context
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cyvenia.oem.R
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The texts of the TextViews shown on the screen (or under the view), in their order. */
fun shownTexts(view: View): List<String> = when {
    // isShown is false when the view or any ancestor is not visible, so a hidden container drops
    // its whole subtree.
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
    else -> emptyList()
}

fun shownTexts(activity: Activity) = shownTexts(activity.window.decorView)

/** The screen's list (its recyclerView). */
fun Activity.list(): RecyclerView = findViewById(R.id.recyclerView)

/** A tap, then the screen is laid out again (a list's rows know their place only then). */
fun tap(view: View) {
    view.performClick()
    // Draining the looper lets click handlers' posted work and relayout finish before the next
    // read.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Opens the screen as the app does: [start] is called from a caller screen, the intent it sent starts T. */
inline fun <reified T : Activity> open(start: (Context) -> Unit): T {
    val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(caller)
    // nextStartedActivity takes the intent that start sent, and the real target activity is then
    // built and set up from it.
    return Robolectric.buildActivity(T::class.java, shadowOf(caller).nextStartedActivity).setup().get()
}
