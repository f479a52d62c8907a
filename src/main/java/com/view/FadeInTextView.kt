/*
 * Shows a string one character at a time. setTextString stores the string. startFadeInAnimation
 * runs a ValueAnimator over its length and writes the growing prefix on each frame. The end
 * listener writes the whole string and calls the set listener. The setters return the view, so
 * calls can be chained.
 */
package com.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.TextView

/** Types its text in one character after another, as if printed. */
class FadeInTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {

    fun interface TextAnimationListener {
        fun animationFinish()
    }

    private var textString = ""
    private var listener: TextAnimationListener? = null
    private var animator: ValueAnimator? = null

    fun setTextString(textString: String?): FadeInTextView {
        this.textString = textString ?: ""
        return this
    }

    fun startFadeInAnimation(): FadeInTextView {
        // If a run is still going, cancel() ends it through its end listener. That listener fires
        // and fills in the text, and the text is then cleared below.
        animator?.cancel()
        text = ""
        // Runs from 0 to the length at 50 ms a character, linearly. A 20-character string takes
        // 1000 ms, with about one more character every 50 ms. An empty string ends at once, and
        // the listener is called.
        animator = ValueAnimator.ofInt(0, textString.length).apply {
            duration = textString.length * CHAR_MILLIS
            interpolator = LinearInterpolator()
            // Each frame reads the textString field, so set the text before starting a run.
            addUpdateListener { text = textString.substring(0, it.animatedValue as Int) }
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    text = textString
                    listener?.animationFinish()
                }
            })
            start()
        }
        return this
    }

    fun setTextAnimationListener(listener: TextAnimationListener): FadeInTextView {
        this.listener = listener
        return this
    }

    companion object {
        private const val CHAR_MILLIS = 50L
    }
}
