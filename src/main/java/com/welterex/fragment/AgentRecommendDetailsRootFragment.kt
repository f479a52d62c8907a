/*
 * Shows a two-tab pager of recommendation detail lists under a title bar whose back button appears
 * only when the fragment is asked for it. newInstance stores the showBack flag and the title as
 * string arguments, and the lazy fields read them back with the same defaults. initData styles the
 * title bar, sets the title text and then calls initTabLayout. initTabLayout builds one title bean
 * for each entry in titles and one AgentRecommendDetailsFragment for each bean, then hands both
 * lists through CommonTabLayoutAdapter to the view pager and the tab strip.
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
import kotlinx.android.synthetic.main.activity_agent_recommend_details.*

//页面root layout
class AgentRecommendDetailsRootFragment :BaseFragment(){
    companion object{
        /**
         * Both values are stored as strings, and later only the exact value "show" turns the back
         * button on.
         */
        fun newInstance(showBack:String="hide",title:String="推荐明细")=
            AgentRecommendDetailsRootFragment().apply {
                arguments= Bundle().apply {
                    putString("showBack",showBack)
                    putString("title",title)
                }
            }
    }
    // A missing key gives "hide", so any value other than "show", including no value at all,
    // leaves the back layout gone.
    private val showBack:String by lazy { arguments().getString("showBack")?:"hide" }
    private val title:String by lazy { arguments().getString("title")?:"推荐明细" }
    private val titles= arrayOf("一级推荐","二级推荐")
    private var titleDataList= arrayListOf<CommonTabLayoutTitleBean>()
    private val fragmentsList= arrayListOf<Fragment>()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter?=null

    override fun getLayout(): Int {
        return R.layout.activity_agent_recommend_details
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // The click does nothing unless showBack is "show", which matches initData hiding the
            // layout in every other case.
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
        // Both lists are cleared first, so a repeated call rebuilds exactly two tabs instead of
        // appending more; entry i of titleDataList goes with entry i of fragmentsList.
        titleDataList.clear()
        for (value in titles) {
            val customTab= CommonTabLayoutTitleBean()
            customTab.titleName=value
            titleDataList.add(customTab)
        }
        fragmentsList.clear()
        for (itemData in titleDataList) {
            // Each child fragment receives its own tab's title, so the second tab's fragment gets
            // the second entry of titles.
            fragmentsList.add(AgentRecommendDetailsFragment.newInstance(itemData.titleName))
        }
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
        // Refresh runs only after the adapter has been handed to viewPager, so the pager sees the
        // lists just filled.
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
