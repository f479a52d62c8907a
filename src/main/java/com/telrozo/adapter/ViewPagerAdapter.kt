/*
 * Adds a ready view to the container when the pager asks for a page and removes it when that page
 * is destroyed. Each page's key object is the view itself, which is why isViewFromObject compares
 * by identity.
 */
package com.telrozo.adapter

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter

/** The pages of a ViewPager as ready views (e.g. one GridView of buttons a page). */
class ViewPagerAdapter(private val views: List<View>?) : PagerAdapter() {
    override fun getCount(): Int = views?.size ?: 0

    override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // getCount returns 0 when views is null, so the pager never asks for a page in that case.
        val view = views!![position]
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }
}
