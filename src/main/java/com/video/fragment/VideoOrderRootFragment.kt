/*
 * Lists the user's purchased videos in a pull-to-refresh, paged list and opens the detail screen
 * for a tapped item. initData sets up the title bar, then the adapter over dataList, then the view
 * model observer, and finally the refresh layout, whose listeners request the order list for
 * pageIndex. A refresh resets to page 1 and clears the list, a load-more asks for the next page,
 * and each result is appended to dataList. pageIndex and isLoadMore are shared between the
 * listeners and the observer, which keeps page numbers in step with what has been loaded.
 */
package com.video.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.video.activity.VideoDetailsActivity
import com.video.adapter.VideoOrderAdapter
import com.video.bean.VideoOrderListBean
import com.video.viewmodel.VideoViewModel

/**
 * 说明：已购视频 Fragment
 */
class VideoOrderRootFragment : BaseFragment() {

    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * The fallback applies only when the key is absent; newInstance always puts a value, so an
     * empty title passed there shows as empty.
     */
    private val title: String by lazy { arguments().getString("title") ?: "已购视频" }

    //列表数据实体类相关
    private var mAdapter: VideoOrderAdapter? = null
    private var dataList: ArrayList<VideoOrderListBean> = ArrayList()
    //接口相关
    private var videoViewModel: VideoViewModel? = null
    //分页相关
    private var pageIndex = 1
    /**
     * Cleared while a load-more request is pending and set back by the observer, so repeated
     * load-more gestures send at most one extra page request at a time.
     */
    private var isLoadMore = true

    companion object {
        fun newInstance(showBack: String, title: String) =
            VideoOrderRootFragment().apply {
                arguments = Bundle().apply {
                    putString("showBack", showBack)
                    putString("title", title)
                }
            }
    }

    override fun getLayout(): Int {
        return R.layout.activity_video_order
    }

    override fun initView() {
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.initRecyclerView(mBaseActivity(),0,1)
    }

    override fun setListener() {
        val backLayout=requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)
        backLayout?.setOnClickListener {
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

        initAdapter()
        // The observer and view model are created before initRefresh, so any refresh fired through
        // the listeners finds videoViewModel already set.
        initViewModel()
        initRefresh()
    }

    private fun initAdapter() {
        //列表相关
        mAdapter = VideoOrderAdapter(dataList)
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
        // position indexes dataList, the same list handed to the adapter.
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            VideoDetailsActivity.startActivity(mBaseActivity(), videoId = dataList[position].video_id)
        }
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.initSmartRefreshLayout(autoRefresh = true, onRefreshListener = OnRefreshListener {
            // Clearing the list and notifying the adapter before the request makes the refreshed
            // first page replace the old rows rather than follow them.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            videoViewModel?.requestOrderList(mBaseActivity(), pageIndex.toString() + "")
        }, onLoadMoreListener = OnLoadMoreListener {
            if (isLoadMore) {
                // The page is advanced before the request; for example, a load-more from page 2
                // requests page 3.
                pageIndex += 1
                isLoadMore = false
                videoViewModel?.requestOrderList(mBaseActivity(), pageIndex.toString() + "")
            }
        })
    }

    private fun initViewModel() {
        videoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        videoViewModel?.requestOrderListResult()?.observe(this, Observer {
            // Both the refresh and load-more spinners are stopped on every result, success or
            // failure, because the observer cannot tell which gesture caused it.
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
            isLoadMore = true
            if (it != null && it.errcode == 200) {
                if (it.data != null) {
                    val listData = (it.data as ArrayList<VideoOrderListBean>)
                    // An empty page adds nothing, but the adapter is still notified.
                    if (!listData.isNullOrEmpty()) {
                        dataList.addAll(listData)
                    }
                    mAdapter?.notifyDataSetChanged()
                }
            } else {
                // On failure the page number is stepped back, so the next load-more asks for the
                // same page again; page 1 is never lowered. For example, a failed page 3 request
                // leaves pageIndex at 2.
                if (pageIndex > 1) {
                    pageIndex -= 1
                }
                ToastHelper.shortToast(mBaseActivity(), it?.errmsg)
            }
        })
    }

}
