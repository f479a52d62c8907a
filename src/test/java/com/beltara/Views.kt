/*
 * Activity helpers for Robolectric tests: start builds a screen from an intent and runs it to
 * resumed, and text, click and type read, tap or fill a view by id.
 */
package com.beltara

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import org.robolectric.Robolectric

/** The screen as Android starts it with this intent. */
fun <A : Activity> start(cls: Class<A>, intent: Intent): A = Robolectric.buildActivity(cls, intent).setup().get()

fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()

fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)
