/*
 * Lists the videos for one category id in a two-column grid, using the same paging as
 * VideoFragment but with no banner. The cid comes from the arguments and falls back to "" when
 * newInstance gets no value or the stored string is null. Refresh clears dataList and requests
 * page 1, pull-up requests the next page, and the one observer in initViewModel appends each
 * successful page to the list the adapter shares. initData must create the adapter and view model
 * before initRefresh, whose autoRefresh sends the first request.
 */
package com.video.fragment

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.cyvenia.oem.R
import com.http.HttpResult
import com.utils.ToastHelper
import com.video.activity.VideoDetailsActivity
import com.video.adapter.VideoGridAdapter
import com.video.bean.VideoListBean
import com.video.viewmodel.VideoViewModel
import kotlinx.android.synthetic.main.fragment_video_list.*

class VideoListFragment : BaseFragment() {
    override fun getLayout(): Int = R.layout.fragment_video_list

    companion object {
        fun newInstance(cid: String = ""): VideoListFragment {
            val fragment = VideoListFragment()
            val bundle = Bundle()
            bundle.putString("cid",cid)
            fragment.arguments = bundle
            return fragment
        }
    }

    //视频分类类型
    private val getCid: String by lazy { arguments().getString("cid") ?: "" }
    private var mAdapter: VideoGridAdapter? = null
    private var videoViewModel: VideoViewModel? = null
    private var dataList: ArrayList<VideoListBean> = arrayListOf()
    private var pageIndex = 1
    private var isLoadMore = true //防止重复加载更多
    override fun initView() {
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)
    }

    override fun initData() {
        initClassAdapter()
        initViewModel()
        initRefresh()
    }

    private fun initClassAdapter() {
        mAdapter = VideoGridAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // Indexes dataList directly, which is valid because the adapter holds the same list.
        mAdapter?.setOnItemClickListener { _: BaseQuickAdapter<*, *>?, _: View?, position: Int ->
            VideoDetailsActivity.startActivity(mBaseActivity(), videoId = dataList[position].id)
        }
    }

    private fun initViewModel() {
        videoViewModel = ViewModelProvider(this).get(VideoViewModel::class.java)
        videoViewModel?.requestListsResult()?.observe(
            this,
            Observer{ result: HttpResult<*>? ->
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                // Reset on every result, so a failed or empty load does not block further
                // pull-ups.
                isLoadMore = true
                if (result != null && result.errcode == 200) {
                    if (result.data != null) {
                        // Successful data is appended, and the adapter is notified even for an
                        // empty page, keeping the grid in step with dataList.
                        val data = result.data as ArrayList<VideoListBean>
                        if (data.isNotEmpty()) {
                            dataList.addAll(data)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Only pages after the first are rolled back; for example, a failed page 2
                    // returns pageIndex to 1, so the next pull-up requests page 2 again.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            })
    }

    private fun initRefresh() {
        //刷新
        refreshLayout?.initSmartRefreshLayout(
            refreshListener = {  //下拉刷新
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                videoViewModel?.requestLists(mBaseActivity(),getCid,pageIndex.toString())
            }
        ) {  // 上拉加载
            // Only one load-more request may be in flight; pageIndex advances before the request,
            // and a failed page is rolled back, so it is asked for again on the next pull.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
                videoViewModel?.requestLists(mBaseActivity(),getCid,pageIndex.toString())
            }
        }
        // Runs the refresh listener once at startup, loading page 1 for getCid.
        refreshLayout?.autoRefresh()
    }

    override fun setListener() {
    }
}
