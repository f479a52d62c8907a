/*
 * Sets a ViewPager's adapter and first page, and makes a MagicIndicator follow the pager.
 */
package com.ixbevan

import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper

/** Shows the adapter's pages, at [currentItem]. */
fun ViewPager.initMyViewPager(adapter: PagerAdapter?, currentItem: Int = 0): ViewPager {
    // The adapter is set before currentItem; with no adapter there are no pages to move to.
    this.adapter = adapter
    this.currentItem = currentItem
    return this
}

/** The indicator follows the pager; [onPageSelected] gets each page the pager turns to. */
fun MagicIndicator?.bindViewPager(viewPager: ViewPager?, onPageSelected: (Int) -> Unit) {
    // If either side is null, nothing is bound and no listener is added.
    if (this == null || viewPager == null) return
    // ViewPagerHelper passes scroll and selection events to the indicator. The listener below is
    // separate and only reports selected pages.
    ViewPagerHelper.bind(this, viewPager)
    // Each call adds another listener, so binding twice reports every page twice.
    viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
        override fun onPageSelected(position: Int) = onPageSelected(position)
    })
}

/**
 * JvmName avoids a clash with the extension, which compiles to the same static signature.
 */
@JvmName("bindViewPagerOf")
fun bindViewPager(magicIndicator: MagicIndicator?, viewPager: ViewPager?, onPageSelected: (Int) -> Unit) =
    magicIndicator.bindViewPager(viewPager, onPageSelected)
