/*
 * Shows a recharge order list split into four status tabs, each backed by its own child list
 * fragment. newInstance stores the back-button mode and title in the arguments, and the lazy
 * fields read them back on first use. initData sets up the title bar, then builds the tab labels
 * and child fragments in matching order and attaches them to the ViewPager2 and TabLayout. A page
 * callback records the selected tab, so activity results can be forwarded to the list currently on
 * screen.
 */
package com.lanrovik.fragment

import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import cn.rongcloud.im.R as ImR
import com.base.bean.CommonTabLayoutBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.google.android.material.tabs.TabLayout
import com.helper.YLogHelper
import com.cyvenia.oem.R
import com.utils.ColorHelper

class LanroVikElectricRechargeOrderListRootFragment : BaseFragment() {
    /**
     * Only the exact value "show" turns on the back button and its click handler; a missing
     * argument or any other value falls back to hidden.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val title: String by lazy { arguments().getString("title") ?: "我的订单" }

    companion object {
        /**
         * Set in initView, so it refers to the most recently initialised instance; reading it
         * before any initView has run throws because it is lateinit.
         */
        lateinit var mFragment: LanroVikElectricRechargeOrderListRootFragment
        fun newInstance(showBack: String = "hide", title: String = "我的订单"): LanroVikElectricRechargeOrderListRootFragment {
            val fragment = LanroVikElectricRechargeOrderListRootFragment()
            val bundle = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayout(): Int {
        return R.layout.activity_new_recharge_electric_recharge_order_list
    }

    /**
     * Index into fragmentsList of the visible page; it starts at 0, the first tab.
     */
    private var currentPosition = 0

    override fun initView() {
        mFragment = this
    }

    override fun setListener() {
        view!!.findViewById<LinearLayout?>(ImR.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            // The title bar is recoloured only in show mode; hidden mode leaves it as it was.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            view!!.findViewById<LinearLayout?>(ImR.id.backLayout)?.showViews()
        } else {
            view!!.findViewById<LinearLayout?>(ImR.id.backLayout)?.goneViews()
        }
        view!!.findViewById<TextView?>(ImR.id.centerText)?.text = title
        initTabLayout()
    }

    /**
     * Both lists must stay in the same order, because tab i's value is the status given to
     * fragment i.
     */
    private var titleDataList = ArrayList<CommonTabLayoutBean>()
    private val fragmentsList = ArrayList<Fragment>()

    private fun initTabLayout() {
        // Clearing first means a second call to initData rebuilds four tabs instead of appending
        // four more.
        titleDataList.clear()
        titleDataList.add(CommonTabLayoutBean("全部", "all"))
        titleDataList.add(CommonTabLayoutBean("待付款", "wait"))
        titleDataList.add(CommonTabLayoutBean("充值成功", "success"))
        titleDataList.add(CommonTabLayoutBean("充值关闭", "error"))

        fragmentsList.clear()
        fragmentsList.add(LanroVikElectricRechargeOrderListFragment.newInstance(status = titleDataList[0].value))
        fragmentsList.add(LanroVikElectricRechargeOrderListFragment.newInstance(status = titleDataList[1].value))
        fragmentsList.add(LanroVikElectricRechargeOrderListFragment.newInstance(status = titleDataList[2].value))
        fragmentsList.add(LanroVikElectricRechargeOrderListFragment.newInstance(status = titleDataList[3].value))

        view!!.findViewById<ViewPager2?>(ImR.id.viewPager)?.initMyViewPager(
            mBaseActivity(), view!!.findViewById<ViewPager2?>(ImR.id.viewPager),
            view!!.findViewById<TabLayout?>(ImR.id.tabLayout), titleDataList, fragmentsList, offscreenPageLimit = 3
        )

        // For example, selecting the third tab sets currentPosition to 2, so results go to the
        // fragment built with the "success" status.
        view!!.findViewById<ViewPager2?>(ImR.id.viewPager)?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                YLogHelper.i("data===", "===position===${position}")
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // The superclass handling runs before the result is forwarded to the child list.
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    /**
     * This needs initTabLayout to have run first; until then fragmentsList is empty and the index
     * lookup fails.
     */
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (fragmentsList[currentPosition] as LanroVikElectricRechargeOrderListFragment).myActivityResult(requestCode, resultCode, data)
    }
}
