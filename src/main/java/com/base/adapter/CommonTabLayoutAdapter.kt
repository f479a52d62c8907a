/*
 * Backs a ViewPager with two lists read at the same page index. The fragment list alone sets the
 * page count, so the title list must be at least as long. The manager must not be null, because
 * the constructor asserts it with !!.
 */
package com.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.base.bean.CommonTabLayoutTitleBean

/**
 * The pages of a ViewPager under a tab bar: page i is fragmentsList[i], its tab title
 * titleDataList[i].titleName. The lists are the caller's own, so clearing and refilling them and
 * calling notifyDataSetChanged rebuilds the pages.
 */
class CommonTabLayoutAdapter(
    fragmentManager: FragmentManager?,
    private val titleDataList: List<CommonTabLayoutTitleBean>,
    private val fragmentsList: List<Fragment>
) : FragmentStatePagerAdapter(fragmentManager!!, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    /**
     * Returns the caller's own instance. With BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, only the page
     * on screen is resumed.
     */
    override fun getItem(position: Int): Fragment = fragmentsList[position]

    override fun getCount(): Int = fragmentsList.size

    /**
     * A title list shorter than the fragment list throws here; for example, three fragments and
     * two titles fail at position 2.
     */
    override fun getPageTitle(position: Int): CharSequence? = titleDataList[position].titleName

    // A page still in the list keeps its place; one that refilled lists dropped is asked for again.
    override fun getItemPosition(`object`: Any): Int = fragmentsList.indexOf(`object`).let { if (it < 0) POSITION_NONE else it }
}
