/*
 * Helpers shared by the login tests: the USER answer body, a starter that runs an activity through
 * setup() with string extras, view shortcuts, and a reader for the stored token.
 */
package com.login

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import com.utils.PreferenceHelper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/** The user a login, registration or WeChat binding answers with. */
const val USER = """{"userinfo":{"user_id":"7","token":"tk7","mobile":"13800000000","shop_id":"s7"}}"""

/** The screen as the app opens it: a plain intent with these extras. */
fun <A : Activity> start(cls: Class<A>, vararg extras: Pair<String, String>): A =
    Robolectric.buildActivity(cls, Intent(RuntimeEnvironment.getApplication(), cls).apply { extras.forEach { putExtra(it.first, it.second) } }).setup().get()

/**
 * setText fills the field directly, without typing key by key.
 */
fun Activity.type(id: Int, text: String) = findViewById<TextView>(id).setText(text)

/**
 * performClick runs the view's click handling just as a tap would.
 */
fun Activity.click(id: Int) = findViewById<View>(id).performClick()

fun token(): String = PreferenceHelper.getInstance(RuntimeEnvironment.getApplication()).token
