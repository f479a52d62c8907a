/*
 * Shows a two-tab pager that pairs a recharge record list with a commission record list under a
 * title bar that can be configured. newInstance passes the showBack flag and the title as
 * arguments, and the lazy fields read them back with defaults. initData shows or hides the back
 * layout, sets the title, and builds the tabs. initTabLayout fills the title beans from titles,
 * adds the two record fragments in matching order, and hands both lists through
 * CommonTabLayoutAdapter to viewPager and tabLayout.
 */
package com.welterex.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initMyViewPager
import com.ixbevan.initTabLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import kotlinx.android.synthetic.main.activity_agent_record.*

//页面root layout
class AgentRecordRootFragment :BaseFragment(){
    companion object{
        fun newInstance(showBack:String="hide",title:String="记录")=
            AgentRecordRootFragment().apply {
                arguments= Bundle().apply {
                    putString("showBack",showBack)
                    putString("title",title)
                }
            }
    }
    // Without the key the value is "hide", so the back layout stays gone and its click does
    // nothing.
    private val showBack:String by lazy { arguments().getString("showBack")?:"hide" }
    private val title:String by lazy { arguments().getString("title")?:"记录" }
    private val titles= arrayOf("充值记录","佣金记录")
    private var titleDataList= arrayListOf<CommonTabLayoutTitleBean>()
    private val fragmentsList= arrayListOf<Fragment>()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter?=null

    override fun getLayout(): Int {
        return R.layout.activity_agent_record
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // Finishing the activity happens only in "show" mode, which is the only mode where
            // initData makes the back layout visible.
            if("show"==showBack){
                mBaseActivity().finish()
            }
        }
    }
    override fun initView() {
    }

    override fun initData() {
        if("show"==showBack){
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.white))
            backLayout.showViews()
        }else{
            backLayout.goneViews()
        }
        centerText?.text=title
        initTabLayout()
    }
    private fun initTabLayout(){
        // Both lists are cleared before they are refilled, so calling this again yields two tabs
        // rather than four.
        titleDataList.clear()
        for (value in titles) {
            val customTab= CommonTabLayoutTitleBean()
            customTab.titleName=value
            titleDataList.add(customTab)
        }
        fragmentsList.clear()
        // The fragments are added in the same order as the entries in titles; swapping either one
        // without the other would put each list under the wrong tab label.
        fragmentsList.add(AgentRechargeRecordFragment())
        fragmentsList.add(AgentCommissionRecordFragment())
        commonTabLayoutAdapter=CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        tabLayout?.initTabLayout(viewPager, titleDataList.size, false, false,
            ColorHelper.getColor(mBaseActivity(),R.color.gray_9),ColorHelper.getColor(mBaseActivity(),R.color.main_color), object : QMUITabSegment.OnTabSelectedListener {
                override fun onTabSelected(index: Int) {
                }
                override fun onTabUnselected(index: Int) {
                }
                override fun onTabReselected(index: Int) {
                }
                override fun onDoubleTap(index: Int) {
                }
            })
        viewPager?.initMyViewPager(commonTabLayoutAdapter)
        // The refresh comes after viewPager has been given the adapter, so the newly built lists
        // are what the pager shows.
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
