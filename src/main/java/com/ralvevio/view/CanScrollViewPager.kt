/*
 * Lets swipes be switched off. With canScroll false, both touch overrides return false before
 * reaching ViewPager, so the pager neither intercepts nor consumes drags. Page changes made in
 * code are untouched.
 */
package com.ralvevio.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * A ViewPager whose pages turn by swiping only while [canScroll] is true (tabs turn it either way).
 */
class CanScrollViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {
    /**
     * Read on every touch event, so a change applies from the next touch.
     */
    var canScroll = true

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean = canScroll && super.onInterceptTouchEvent(ev)

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent?): Boolean = canScroll && super.onTouchEvent(ev)
}
