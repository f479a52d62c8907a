/*
 * Supplies ViewPager2 pages from a list of fragments given at construction: the page count is the
 * list size, and each position returns the fragment stored at that index.
 */
package com.base.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

class ViewPagerFragmentStateAdapter(fragmentActivity: FragmentActivity, fragmentsList: ArrayList<Fragment>) :
    FragmentStateAdapter(fragmentActivity) {
    private var fragmentsList: MutableList<Fragment> = mutableListOf()

    init {
        this.fragmentsList.clear()
        // Keeps the caller's list itself rather than a copy.
        this.fragmentsList = fragmentsList
    }

    override fun getItemCount(): Int {
        return fragmentsList.size
    }

    override fun createFragment(position: Int): Fragment {
        return fragmentsList[position]
    }
}
