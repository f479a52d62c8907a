package com.main.adapter

import com.base.adapter.ViewPagerFragmentStateAdapter

/**
 * The ViewPager2 adapter over a fragment list is com.base.adapter.ViewPagerFragmentStateAdapter;
 * the main screens name it FragmentViewPagerAdapter.
 */
typealias FragmentViewPagerAdapter = ViewPagerFragmentStateAdapter
