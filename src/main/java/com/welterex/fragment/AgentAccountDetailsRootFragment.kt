/*
 * Shows three tabbed AgentAccountDetailsFragment pages, one per entry in titles, under a header
 * whose back button and title come from the fragment arguments. newInstance stores showBack and
 * title in a Bundle, and the lazy fields read them back, using defaults when a key is absent.
 * initData sets up the header first, then builds the tab titles, page fragments and adapter in
 * matching order and hands them to tabLayout and viewPager.
 */
package com.welterex.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.initTabLayout
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.ixbevan.goneViews
import com.cyvenia.oem.R
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import kotlinx.android.synthetic.main.activity_agent_account_details.*

class AgentAccountDetailsRootFragment : BaseFragment() {

    // Any value other than exactly "show" hides the back button and makes its click do nothing,
    // including the "hide" fallback used when the key is missing.
    private val showBack by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val title by lazy {
        arguments().getString("title") ?: "账户明细"
    }

    override fun initView() {}

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == showBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        // Only the shown-back case recolors the header white; the hidden branch leaves the header
        // color unchanged.
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        centerText?.text = title
        initTabLayout()
    }

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<Fragment>()
    private val titles = arrayOf("全部", "收入", "支出")
    // Both lists are cleared before refilling, so a repeat call does not add a second set of tabs;
    // the two lists must stay index-aligned because the adapter pairs each title with the fragment
    // at the same position.
    private fun initTabLayout() {
        titleDataList.clear()
        for (i in titles.indices) {
            val entity = CommonTabLayoutTitleBean()
            entity.titleName = titles[i]
            titleDataList.add(entity)
        }
        fragmentsList.clear()
        // Each page gets its tab title as its only argument; for example, page 1 receives
        // titles[1].
        fragmentsList.add(AgentAccountDetailsFragment.newInstance(titleDataList[0].titleName))
        fragmentsList.add(AgentAccountDetailsFragment.newInstance(titleDataList[1].titleName))
        fragmentsList.add(AgentAccountDetailsFragment.newInstance(titleDataList[2].titleName))
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        tabLayout?.initTabLayout(viewPager, titleDataList.size,
            normalColor = ColorHelper.getColor(mBaseActivity(), R.color.gray_9),
            selectColor = ColorHelper.getColor(mBaseActivity(), R.color.main_color),
            listener = object : QMUITabSegment.OnTabSelectedListener {
                override fun onTabSelected(index: Int) {}
                override fun onTabUnselected(index: Int) {}
                override fun onTabReselected(index: Int) {}
                override fun onDoubleTap(index: Int) {}
            })
        viewPager?.initMyViewPager(commonTabLayoutAdapter)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    override fun getLayout(): Int {
        return R.layout.activity_agent_account_details
    }

    companion object {
        /**
         * The defaults match the lazy fallbacks, so omitted arguments and missing keys give the
         * same header.
         */
        fun newInstance(showBack: String = "hide", title: String = "账户明细"): AgentAccountDetailsRootFragment {
            val fragment = AgentAccountDetailsRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            fragment.arguments = bundle
            return fragment
        }
    }

}
