/*
 * Configures a QMUITabSegment and links it to a ViewPager, which supplies the tab titles.
 */
package com.ixbevan

import androidx.viewpager.widget.ViewPager
import com.qmuiteam.qmui.widget.QMUITabSegment

/**
 * Tabs from the pager adapter's titles: fixed when [count] tabs fit (4 or fewer), else scrolling.
 * Colours are colour values; [listener] hears the tab events.
 */
fun QMUITabSegment.initTabLayout(
    viewPager: ViewPager?,
    count: Int,
    hasIndicator: Boolean = true,
    indicatorWidthAdjustContent: Boolean = true,
    normalColor: Int,
    selectColor: Int,
    listener: QMUITabSegment.OnTabSelectedListener? = null
) {
    // The cutoff is strict: 4 tabs stay fixed and 5 scroll. count is taken as given and is not
    // checked against the adapter.
    setMode(if (count > 4) QMUITabSegment.MODE_SCROLLABLE else QMUITabSegment.MODE_FIXED)
    setHasIndicator(hasIndicator)
    setIndicatorWidthAdjustContent(indicatorWidthAdjustContent)
    setDefaultNormalColor(normalColor)
    setDefaultSelectedColor(selectColor)
    // viewPager may be null and is passed straight to the library.
    setupWithViewPager(viewPager)
    // The listener is added, not replaced, so each call registers one more.
    if (listener != null) addOnTabSelectedListener(listener)
}
