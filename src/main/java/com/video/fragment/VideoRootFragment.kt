/*
 * Shows a tabbed list of video categories. initData sets up the title bar, creates the
 * VideoViewModel and requests categories, and the observer turns each category into a tab title
 * and a VideoFragment page. dataList, titleDataList and fragmentsList are filled by the same
 * index, so tab i, its title and its page all come from category i. The indicator, the ViewPager
 * and the adapter are rebuilt on each successful result. The click listeners open video orders or
 * video classification, or finish the activity when the back button is enabled.
 */
package com.video.fragment

import android.os.Bundle
import android.widget.ImageView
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
import com.utils.ToastHelper
import com.video.activity.VideoClassificationActivity
import com.video.activity.VideoOrderActivity
import com.video.bean.VideoCategoryBean
import com.video.viewmodel.VideoViewModel
import net.lucode.hackware.magicindicator.MagicIndicator
import cn.rongcloud.im.R as ImR

class VideoRootFragment : BaseFragment() {

    /**
     * Null until initViewModel runs; the ?. calls below do nothing before that.
     */
    private var videoViewModel: VideoViewModel? = null
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private val fragmentsList = ArrayList<Fragment>()
    private val dataList = ArrayList<VideoCategoryBean>()

    //是否显示返回按钮
    private val getShowBack: String by lazy {
        // Defaults to "hide" when the argument is absent, so the back button is gone and its click
        // handler does nothing.
        arguments().getString("showBack") ?: "hide"
    }

    //标题
    private val getTitle: String by lazy {
        arguments().getString("title") ?: "视频"
    }

    override fun initView() {
        // The order icon is shown regardless of showBack.
        requireView().findViewById<ImageView>(ImR.id.videoOrderImage).showViews()
    }

    override fun setListener() {
        //返回。
        requireView().findViewById<LinearLayout>(ImR.id.backLayout)?.setOnClickListener {
            // Clicks are ignored unless showBack is "show"; in the other case initData also hides
            // the layout.
            if ("show" == getShowBack) {
                mBaseActivity().finish()
            }
        }

        //视频订单。
        requireView().findViewById<LinearLayout>(ImR.id.rightLayout)?.setOnClickListener {
            VideoOrderActivity.startActivity(mBaseActivity())
        }

        //视频分类。
        requireView().findViewById<LinearLayout>(ImR.id.videoClassificationLayout)?.setOnClickListener {
            VideoClassificationActivity.startActivity(mBaseActivity())
        }
    }

    override fun initData() {
        if ("show" == getShowBack) {
            // The title bar is set to white only when the back button is shown.
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            requireView().findViewById<LinearLayout>(ImR.id.backLayout).showViews()
        } else {
            requireView().findViewById<LinearLayout>(ImR.id.backLayout).goneViews()
        }
        //标题。
        requireView().findViewById<TextView>(ImR.id.centerText)?.text = getTitle
        // The observer is attached before the request is sent, so the result of this request
        // reaches it.
        initViewModel()
        videoViewModel?.requestCategory(mBaseActivity())
    }

    //初始化ViewModel
    private fun initViewModel() {
        videoViewModel = ViewModelProvider(this)[VideoViewModel::class.java]
        //视频分类结果。
        videoViewModel?.requestCategoryResult()?.observe(this, Observer {
            // Only errcode 200 counts as success. Anything else, including a null result, shows
            // errmsg as a toast, and that message is null when the result itself is null.
            if (it != null && it.errcode == 200) {
                //数据源。
                if (it.data != null) {
                    val renewalDataList = it.data as ArrayList<VideoCategoryBean>
                    // An empty list keeps the previous categories, so tabs are rebuilt from the
                    // old data instead of being cleared.
                    if (renewalDataList.isNotEmpty()) {
                        dataList.clear()
                        dataList.addAll(renewalDataList)
                    }
                    //提取标题。
                    if (dataList.size > 0) {
                        titleDataList.clear()
                        for (index in 0 until dataList.size) {
                            try {
                                val commonTabLayoutTitleBean = CommonTabLayoutTitleBean()
                                commonTabLayoutTitleBean.id = dataList[index].id
                                commonTabLayoutTitleBean.titleName = dataList[index].name
                                titleDataList.add(commonTabLayoutTitleBean)
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                        }
                    }
                    // Runs whenever data is non-null, even if it is empty; if no categories have
                    // ever loaded, it builds zero tabs.
                    initTabLayout()
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

    private fun initTabLayout() {
        //初始化Fragment列表数据。
        fragmentsList.clear()
        for (index in 0 until titleDataList.size) {
            // Pages are looked up by title index into dataList; for example, with three categories
            // tabs 0 to 2 get a VideoFragment for dataList[0] to dataList[2].
            fragmentsList.add(VideoFragment.newInstance(dataList[index]))
        }
        // childFragmentManager makes the pages child fragments of this fragment.
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        requireView().findViewById<MagicIndicator>(ImR.id.magicIndicator)?.initMagicIndicator(
            mBaseActivity(),
            titleDataList,
            requireView().findViewById<ViewPager>(ImR.id.viewPager),
            R.color.black_3,
            R.color.main_color,
            0f,
            0f,
            false,
            R.color.white,
            0.0,
            0.0,
            0.0,
            R.color.main_color,
            false,
            false
        ) {
        }
        requireView().findViewById<MagicIndicator>(ImR.id.magicIndicator).bindViewPager(requireView().findViewById<ViewPager>(ImR.id.viewPager)) {
        }
        // The adapter is attached after the indicator is bound, and notifyDataSetChanged refreshes
        // the pages when a later result has replaced the lists.
        requireView().findViewById<ViewPager>(ImR.id.viewPager)?.initMyViewPager(commonTabLayoutAdapter)
        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

    override fun getLayout(): Int {
        return R.layout.activity_video
    }

    companion object {
        /**
         * @param title 标题
         */
        fun newInstance(showBack: String, title: String) = VideoRootFragment().apply {
            // Both values go into arguments, which the lazy getShowBack and getTitle read on first
            // access.
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            arguments = bundle
        }
    }
}
