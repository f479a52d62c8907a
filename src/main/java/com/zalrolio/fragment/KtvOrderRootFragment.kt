/*
 * Shows a tabbed list of orders. Five fixed status titles each get a KtvOrderFragment, and a
 * CommonTabLayoutAdapter feeds those pages to a ViewPager tied to a QMUITabSegment. The arguments
 * set by newInstance decide whether the back button is shown and what the title bar reads. The
 * selected tab index is tracked so that myActivityResult can pass results to that tab's child
 * fragment. initView also stores the instance in the companion's mFragment.
 */
package com.zalrolio.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import cn.rongcloud.im.R
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initMyViewPager
import com.ixbevan.initTabLayout
import com.ixbevan.showViews
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper

class KtvOrderRootFragment : BaseFragment() {
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    /**
     * Only onTabSelected changes this value. It starts at 0, the first tab, and indexes
     * fragmentsList in myActivityResult.
     */
    internal var currentPosition = 0
    /**
     * Read lazily from the arguments, and any value other than "show" hides the back button and
     * makes its click do nothing.
     */
    private val showBack by lazy { arguments().getString("showBack")?:"hide" }
    private val pageTitle by lazy { arguments().getString("title")?:"" }

    /**
     * Rebuilt from titles on each initTabLayout call, so it matches fragmentsList index for index.
     */
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()

    private val titles = arrayOf("全部", "待支付", "待使用", "已完成", "取消/退款")

    override fun getLayout(): Int = com.cyvenia.oem.R.layout.activity_ktv_order

    override fun initView() {
        // Every instance overwrites this in initView, so mFragment points to the most recently
        // initialized one.
        mFragment = this
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        // "show" also sets the title bar color to white before the back layout is made visible.
        if("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = pageTitle

        initTabLayout()
    }

    private fun initTabLayout() {
        // Both lists are cleared first so that a repeat call does not add duplicate tabs or pages.
        titleDataList.clear()
        for (i in titles.indices) {
            val commonTabLayoutTitleBean = CommonTabLayoutTitleBean()
            commonTabLayoutTitleBean.titleName = titles[i]
            titleDataList.add(commonTabLayoutTitleBean)
        }
        fragmentsList.clear()
        for (i in titleDataList.indices) {
            // Each child is built from its tab title, for example the second page from "待支付".
            fragmentsList.add(KtvOrderFragment.newInstance(titleDataList[i].titleName))
        }
        commonTabLayoutAdapter = CommonTabLayoutAdapter(
            childFragmentManager,
            titleDataList,
            fragmentsList
        )
        // The tab count passed here is titleDataList.size, which is five. Selecting a tab only
        // records its index.
        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.initTabLayout(
            requireView().findViewById(R.id.viewPager),
            titleDataList.size,
            normalColor = ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6),
            selectColor = ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color),
            listener = object : QMUITabSegment.OnTabSelectedListener {
                override fun onTabSelected(index: Int) {
                    currentPosition = index
                }

                override fun onTabUnselected(index: Int) {

                }

                override fun onTabReselected(index: Int) {

                }

                override fun onDoubleTap(index: Int) {

                }
            })
        requireView().findViewById<ViewPager>(R.id.viewPager)
            ?.initMyViewPager(commonTabLayoutAdapter)
        // Tells the adapter that both lists are now filled.
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }


    fun myActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) { //OnActivityResult函数
        // The cast depends on every entry being a KtvOrderFragment, which initTabLayout provides.
        // Before initTabLayout runs, the list is empty and this lookup throws.
        val fragment = fragmentsList[currentPosition] as KtvOrderFragment
        fragment.myActivityResult(requestCode, resultCode, data)
    }

    companion object {
        @SuppressLint("StaticFieldLeak")
        lateinit var mFragment:KtvOrderRootFragment

        /**
         * Defaults hide the back button and use "订单列表" as the title.
         */
        fun newInstance(showBack: String = "hide", title:String = "订单列表"): KtvOrderRootFragment {
            val bundle = Bundle()
            val fragment = KtvOrderRootFragment()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
