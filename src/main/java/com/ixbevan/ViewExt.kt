/*
 * Small view helpers: visibility changes for several views at once, strike-through text, and an
 * activity launcher. The receiver forms include the receiver itself, and the top-level forms act
 * on the listed views only.
 */
package com.ixbevan

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.view.View
import android.widget.TextView

/** Shows the receiver and the views given (a null one is skipped). */
fun View?.showViews(vararg views: View?) = setVisibility(View.VISIBLE, this, *views)

/** Shows the views given. */
fun showViews(vararg views: View?) = setVisibility(View.VISIBLE, *views)

/** Hides the receiver and the views given, taking no room. */
fun View?.goneViews(vararg views: View?) = setVisibility(View.GONE, this, *views)

/**
 * With no receiver, only the listed views are hidden, and they take no room.
 */
fun goneViews(vararg views: View?) = setVisibility(View.GONE, *views)

/** Hides the receiver and the views given, keeping their room. */
fun View?.inVisibleViews(vararg views: View?) = setVisibility(View.INVISIBLE, this, *views)

/**
 * With no receiver, only the listed views are made invisible, and they keep their room.
 */
fun inVisibleViews(vararg views: View?) = setVisibility(View.INVISIBLE, *views)

/**
 * Every variant ends here. The receiver forms put the receiver first in the array, so a null
 * receiver is skipped like any other null entry.
 */
private fun setVisibility(visibility: Int, vararg views: View?) = views.forEach { it?.visibility = visibility }

/** 划线:strikes the text through, as a former price or a used code is shown. */
fun TextView.setUnderLine() {
    // The flags are OR-ed into the existing ones, so flags set earlier are kept; anti-aliasing is
    // added alongside the strike-through.
    paintFlags = paintFlags or Paint.STRIKE_THRU_TEXT_FLAG or Paint.ANTI_ALIAS_FLAG
}

/**
 * JvmName is needed because the extension also compiles to a static setUnderLine(TextView), and
 * the two would clash on the JVM.
 */
@JvmName("setUnderLineOf")
fun setUnderLine(textView: TextView?) = textView?.setUnderLine()

/** Opens the activity T. */
inline fun <reified T : Activity> Context.openActivity() = startActivity(Intent(this, T::class.java))
