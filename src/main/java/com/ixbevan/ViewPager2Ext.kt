/*
 * Wires a ViewPager2 to a TabLayout: it builds a ViewPagerFragmentStateAdapter from the given
 * fragments, applies the offscreen limit and starting page, then attaches a TabLayoutMediator that
 * labels each tab from titleList at the same position. The settings go to the viewPager argument,
 * while the receiver is what gets returned.
 */
package com.ixbevan

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.widget.ViewPager2
import com.base.adapter.ViewPagerFragmentStateAdapter
import com.base.bean.CommonTabLayoutBean
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * ViewPager2 与 TabLayout 关联使用
 */
fun ViewPager2.initMyViewPager(
    fragmentActivity: FragmentActivity?,
    viewPager: ViewPager2?,
    tabLayout: TabLayout?,
    titleList: ArrayList<CommonTabLayoutBean>,
    fragmentsList: ArrayList<Fragment>,
    currentItem: Int = 0,
    offscreenPageLimit: Int = 1
): ViewPager2 {
    // 声明适配器
    val viewPagerAdapter = ViewPagerFragmentStateAdapter(fragmentActivity!!, fragmentsList)
    // The adapter is set before currentItem so that the start page has pages to select.
    viewPager?.apply {
        adapter = viewPagerAdapter
    }
    viewPager?.apply {
        this.offscreenPageLimit = offscreenPageLimit
    }
    viewPager?.apply {
        this.currentItem = currentItem
    }
    // tabLayout 和 viewPager 关联起来
    TabLayoutMediator(
        tabLayout!!,
        viewPager!!,
        object : TabLayoutMediator.TabConfigurationStrategy {
            // titleList needs an entry for each fragment position, or this throws
            // IndexOutOfBoundsException when the mediator builds the tabs.
            override fun onConfigureTab(tab: TabLayout.Tab, position: Int) {
                // 设置显示Item 标题
                tab.text = titleList[position].title
            }
        }
    ).attach()
    // Returns the receiver so calls can be chained.
    return this
}
