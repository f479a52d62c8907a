/*
 * Shows one video category as a banner image above a two-column grid of its videos, loaded page by
 * page through VideoViewModel. The category arrives serialized in the arguments, and initData
 * copies its id into getCid, which every list request sends. Pull-down refresh resets to page 1
 * and clears dataList, while pull-up asks for the next page. Both results come back through the
 * single LiveData observer, which appends to dataList, the same list the adapter displays. The
 * adapter, view model and getCid must all be set before initRefresh, because its autoRefresh fires
 * the refresh listener at once.
 */
package com.video.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.cyvenia.oem.R
import com.http.HttpResult
import com.utils.GlideHelper
import com.utils.GlobalData
import com.utils.ToastHelper
import com.video.activity.VideoDetailsActivity
import com.video.adapter.VideoGridAdapter
import com.video.bean.VideoCategoryBean
import com.video.bean.VideoListBean
import com.video.viewmodel.VideoViewModel
import kotlinx.android.synthetic.main.fragment_video.*

class VideoFragment : BaseFragment() {
    override fun getLayout(): Int = R.layout.fragment_video

    companion object {
        /**
         * Stores the bean under the "data" key, which the lazy videoCategoryBean casts back to
         * VideoCategoryBean on first use.
         */
        fun newInstance(bean: VideoCategoryBean): VideoFragment {
            val fragment = VideoFragment()
            val bundle = Bundle()
            bundle.putSerializable("data",bean)
            fragment.arguments = bundle
            return fragment
        }
    }

    //视频分类类型
    private val videoCategoryBean: VideoCategoryBean by lazy { arguments().getSerializable("data") as VideoCategoryBean }
    private var mAdapter: VideoGridAdapter? = null
    private var videoViewModel: VideoViewModel? = null
    private var getCid = ""
    // The adapter receives this same list, so changing it and then notifying the adapter is how
    // the grid is updated.
    private var dataList: ArrayList<VideoListBean> = arrayListOf()
    private var pageIndex = 1
    private var isLoadMore = true //防止重复加载更多
    override fun initView() {
        val params = LinearLayout.LayoutParams(imageView?.layoutParams)
        // Keeps a 750:300 ratio between screen width and banner height, multiplying before the
        // integer division; for example, a width of 1080 gives 324000 / 750 = 432.
        params.height = GlobalData.getInstance().screenData.screenWidth * 300 / 750 //重新设置高度
        imageView?.layoutParams = params
        recyclerView?.initRecyclerView(mBaseActivity(), spanCount = 2)?.isFocusable = false
    }

    override fun initData() {
        initClassAdapter()
        initViewModel()
        GlideHelper.loadImage(mBaseActivity(),imageView,videoCategoryBean.img)
        // Set before initRefresh, because the refresh it triggers reads getCid for the first
        // request.
        getCid = videoCategoryBean.id
        initRefresh()
    }

    private fun initClassAdapter() {
        mAdapter = VideoGridAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // The position indexes dataList directly, which is valid because the adapter shows that
        // same list.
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
                // Cleared on every result, success or failure, so a later pull-up can start a new
                // request.
                isLoadMore = true
                if (result != null && result.errcode == 200) {
                    if (result.data != null) {
                        // On success the page is appended; an empty page leaves the list
                        // unchanged, but the adapter is still notified.
                        val data = result.data as ArrayList<VideoListBean>
                        if (data.isNotEmpty()) {
                            dataList.addAll(data)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Page 1 is never decremented; for example, if page 3 fails, pageIndex returns
                    // to 2, so the next pull-up asks for page 3 again.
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
        // Starts the first load through the refresh listener, which is why initData sets up the
        // adapter, view model and getCid before calling this.
        refreshLayout?.autoRefresh()
    }

    override fun setListener() {
    }

    override fun onReStart() {
        super.onReStart()
        // Reloads from page 1 each time the fragment restarts, discarding the pages loaded before.
        refreshLayout?.autoRefresh()
    }
}
