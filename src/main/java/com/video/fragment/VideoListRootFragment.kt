/*
 * Shows a row of video category tabs over a pager, one child list page per category, under a title
 * bar whose back button appears only when asked. initData sets up the bar, creates the view model
 * and requests the categories for the pid argument. The observer copies the returned categories
 * into dataList and titleDataList and picks the tab whose id equals childrenId. initTabLayout then
 * builds one VideoListFragment per title and binds the indicator and pager to the adapter at that
 * tab. dataList, titleDataList, fragmentsList and currentItem are shared state, rebuilt on each
 * successful result.
 */
package com.video.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.ixbevan.bindViewPager
import com.ixbevan.goneViews
import com.ixbevan.initMagicIndicator
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.LogHelper
import com.utils.ToastHelper
import com.video.bean.VideoCategoryBean
import com.video.viewmodel.VideoViewModel

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 说明：视频固定页面
 */
class VideoListRootFragment : BaseFragment() {

    /**
     * Read lazily from the arguments bundle set by newInstance. Only the exact value "show" turns
     * on the back button and the white title bar, so a missing key falls back to "hide", and
     * newInstance's empty default also hides it.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val title: String by lazy { arguments().getString("title") ?: "" }
    /**
     * Parent category id sent to requestCategory; childrenId picks which of the returned category
     * tabs opens first.
     */
    private val pid: String by lazy { arguments().getString("pid") ?: "" }
    private val childrenId: String by lazy { arguments().getString("childrenId") ?: "" }

    /**
     * Index into dataList of the tab to open first; it stays at its previous value, 0 at start,
     * when no category id equals childrenId.
     */
    private var currentItem = 0//当前的栏目位置
    private var titleDataList: ArrayList<CommonTabLayoutTitleBean> = ArrayList()
    private val fragmentsList: ArrayList<Fragment> = ArrayList()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null

    //接口相关
    private var videoViewModel: VideoViewModel? = null
    private val dataList: ArrayList<VideoCategoryBean> = ArrayList()

    companion object {
        // classId is stored under the "pid" key, which is the key the pid field reads back.
        fun newInstance(showBack: String = "",title: String = "", classId: String = "", childrenId: String = "") =
            VideoListRootFragment().apply {
                arguments = Bundle().apply {
                    putString("showBack", showBack)
                    putString("title", title)
                    putString("pid", classId)
                    putString("childrenId", childrenId)
                }
            }
    }

    override fun getLayout(): Int {
        return R.layout.activity_video_list
    }

    override fun initView() {

    }

    override fun setListener() {
        val back=requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)
        back?.setOnClickListener {
            // The click listener is always set, but the activity is closed only in show mode, the
            // only mode in which the layout is made visible.
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).goneViews()
        }
        val centerText=requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)
        centerText?.text = title

        // The view model must exist before the request, because the null-safe call below would
        // otherwise send nothing.
        initViewModel()
        videoViewModel?.requestCategory(mBaseActivity(), pid)
    }

    private fun initViewModel() {
        videoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        videoViewModel?.requestCategoryResult()?.observe(this, Observer {
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    val listData = (it.data as ArrayList<VideoCategoryBean>)
                    // An empty list keeps the categories from any earlier result instead of
                    // clearing them.
                    if (!listData.isNullOrEmpty()) {
                        dataList.clear()
                        dataList.addAll(listData)
                    }
                    if (dataList.size > 0) {
                        titleDataList.clear()
                        for (i in dataList.indices) {
                            LogHelper.i("data===", "===getPid===" + pid + "===id===" + dataList[i].id)
                            // When several ids match, the last match wins. For example, childrenId
                            // "5" with ids ["3","5","7"] gives currentItem 1.
                            if (this.childrenId == dataList[i].id) {
                                currentItem = i
                            }
                            try {
                                val titleBean = CommonTabLayoutTitleBean()
                                titleBean.id = dataList[i].id
                                titleBean.titleName = dataList[i].name
                                titleDataList.add(titleBean)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Runs whenever data is non-null, even with no categories, so an empty first
                    // result builds the tabs with no pages.
                    initTabLayout()
                }
            } else {
                // Covers both a null result and any errcode other than 200; errmsg is null when
                // the result itself is null.
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

    private fun initTabLayout() {
        fragmentsList.clear()
        for (i in 0 until titleDataList.size) {
            // Pages are taken from dataList by the same index as titleDataList, so tab i and page
            // i refer to the same category.
            fragmentsList.add(VideoListFragment.newInstance(dataList[i].id))
        }
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        requireView().findViewById<MagicIndicator>(cn.rongcloud.im.R.id.magicIndicator)?.initMagicIndicator(mBaseActivity(), titleDataList, requireView().findViewById<ViewPager>(cn.rongcloud.im.R.id.viewPager),
            R.color.black_3, R.color.main_color, 0.0f, 0.0f, false, R.color.white, 0.0, 0.0, 0.0,
            R.color.main_color, false, false) { }
        requireView().findViewById<MagicIndicator>(cn.rongcloud.im.R.id.magicIndicator).bindViewPager(requireView().findViewById<ViewPager>(cn.rongcloud.im.R.id.viewPager)) { }
        LogHelper.i("data===", "===getCurrentItem===$currentItem")
        // Binding the adapter at currentItem opens the tab chosen from childrenId.
        requireView().findViewById<ViewPager>(cn.rongcloud.im.R.id.viewPager)?.initMyViewPager(commonTabLayoutAdapter, currentItem)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

}
