/*
 * Draws its text itself at a moving x, in place of TextView's own drawing. init measures the text
 * and the width, and startScroll turns scrolling on. Each onDraw then shifts the text two pixels
 * left and asks for another frame. Call init after the text is set, and again whenever it changes,
 * because the text is measured only there.
 */
package com.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.WindowManager
import android.widget.TextView

/** A one-line text that runs from right to left across the view again and again (a marquee). */
class MyTextView(context: Context, attrs: AttributeSet? = null) : TextView(context, attrs) {
    private var textLength = 0f
    private var viewWidth = 0f
    private var step = 0f
    private var scrolling = false

    /** Measures the text and the width it runs across (the screen's, before the view is laid out). */
    fun init(windowManager: WindowManager) {
        textLength = paint.measureText(text.toString())
        viewWidth = if (width > 0) width.toFloat() else windowManager.defaultDisplay.width.toFloat()
        step = textLength
    }

    fun startScroll() {
        scrolling = true
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.color = currentTextColor
        // x is viewWidth + textLength - step. With viewWidth 1000 and textLength 200, x starts at
        // 1000, just past the right edge. Once step passes 1400, x is below -200, the text is
        // fully off the left, and step resets.
        canvas.drawText(text.toString(), viewWidth + textLength - step, baseline.toFloat(), paint)
        if (!scrolling) return
        // Speed is counted per drawn frame, not per unit of time.
        step += STEP
        if (step > viewWidth + textLength * 2) step = textLength
        invalidate()
    }

    companion object {
        private const val STEP = 2f
    }
}
