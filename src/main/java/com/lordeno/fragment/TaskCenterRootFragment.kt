/*
 * Hosts the task center screen: a header whose back button and background image depend on a
 * showBack argument, a title, a description line, and a tab bar linked to a ViewPager over three
 * child fragments. newInstance stores showBack and title in the argument bundle, and the lazy
 * properties read them on first use, falling back to "hide" and a default title. initData sets up
 * the header first and then builds the tabs. The title list and the fragment list are filled in
 * matching order and handed together to CommonTabLayoutAdapter, so tab i shows fragment i.
 */
package com.lordeno.fragment

import android.os.Bundle
import android.text.Html
import android.view.View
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

class TaskCenterRootFragment : BaseFragment() {

    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null

    /**
     * Any value other than the exact string "show" (including a missing argument) hides the back
     * layout and skips the header image.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val title: String by lazy { arguments().getString("title") ?: "任务中心" }
    private var titleDataList: ArrayList<CommonTabLayoutTitleBean> = ArrayList()
    private val fragmentsList: ArrayList<Fragment> = ArrayList()

    private val titles = arrayOf(
        "当前任务",
        "任务记录",
        "任务说明"
    )

    companion object {
        // Values go into the argument bundle rather than fields, so they are still readable when
        // the system recreates the fragment.
        fun newInstance(showBack: String = "hide", title: String = "任务中心"): TaskCenterRootFragment {
            val fragment = TaskCenterRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun initView() {

    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_task_center
    }

    override fun setListener() {
        // The listener is set in every mode, but it only finishes the activity when showBack is
        // "show"; otherwise the layout is gone and a click does nothing.
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View) {
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        })
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutImage(
                requireView().findViewById(R.id.rootTopLayout),
                mBaseActivity(),
                com.cyvenia.oem.R.mipmap.task_center_top_bg
            )
            requireView().findViewById<LinearLayout>(R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout).goneViews()
        }

        requireView().findViewById<TextView>(R.id.centerText)?.text = title
        // Html.fromHtml turns the <br> into a line break and colours the font-tagged span.
        requireView().findViewById<TextView>(R.id.describeTextView)?.text = Html.fromHtml(
            "每日0:00更新任务<br>完整<font color='#FFB906'>观看广告视频</font>完成今日任务"
        )
        initTabLayout()
    }

    private fun initTabLayout() {
        // Both lists are cleared before they are filled, so building the tabs again does not
        // duplicate tabs or pages.
        titleDataList.clear()
        for (i in titles.indices) {
            val title = CommonTabLayoutTitleBean()
            title.titleName = titles[i]
            titleDataList.add(title)
        }
        fragmentsList.clear()
        // Order must match titles: the fragment at index i is paged under titles[i].
        fragmentsList.add(TaskCenterCurrentTaskFragment())
        fragmentsList.add(TaskCenterTaskRecordFragment())
        fragmentsList.add(TaskCenterTaskExplainFragment())
        commonTabLayoutAdapter =
            CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        // The tab count comes from titleDataList.size, and all four selection callbacks are empty,
        // so switching tabs only changes the page shown.
        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.initTabLayout(
            requireView().findViewById(R.id.viewPager),
            titleDataList.size,
            normalColor = ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6),
            selectColor = ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.taskCenterTabLine),
            listener = object : QMUITabSegment.OnTabSelectedListener {
                override fun onTabSelected(index: Int) {
                }

                override fun onTabUnselected(index: Int) {
                }

                override fun onTabReselected(index: Int) {
                }

                override fun onDoubleTap(index: Int) {
                }
            }
        )
        requireView().findViewById<ViewPager>(R.id.viewPager)
            ?.initMyViewPager(commonTabLayoutAdapter)

        // Called after the ViewPager has the adapter, so the pager picks up the filled lists.
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }
}
