/*
 * Shows a paged list of live rooms with pull-to-refresh and load-more, and turns a row's buttons
 * into either opening a deep link or copying a password. initData sets up the header from the
 * arguments, then builds the adapter, the view model observers and the refresh handlers before
 * starting a refresh. Both refresh paths call requestLiveList with pageIndex, and the list
 * observer appends each page to dataList, which the adapter shares. A child click records
 * getExchangeType before requesting a link, and the link observer reads it to choose what to do.
 */
package com.dalrano.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import com.base.fragment.BaseFragment
import com.dalrano.activity.DouYinLiveRoomActivity
import com.dalrano.adapter.DouYinLiveRoomListAdapter
import com.dalrano.bean.DouYinExchangeBean
import com.dalrano.bean.DouYinLiveListBean
import com.dalrano.viewmodel.DouYinViewModel
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ClipboardManagerHelper
import com.utils.ToastHelper
import com.utils.YMIntentHelper

/**
 * 抖音直播列表
 */
class DouYinLiveRoomListRootFragment : BaseFragment() {

    private var douYinViewModel: DouYinViewModel? = null

    //适配器
    private var mAdapter: DouYinLiveRoomListAdapter? = null

    /**
     * Only the exact string "show" enables the back button; a missing argument falls back to
     * "hide", matching the default in newInstance.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "抖音直播" }

    //页数
    private var pageIndex = 1

    /**
     * The adapter holds this same instance, so the list is only changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private var dataList = arrayListOf<DouYinLiveListBean>()

    //是否可以加载更多
    private var isLoadMore = true

    //获取到key 判断是点击进入还是复制
    private var getExchangeType = ""

    override fun initView() {

    }

    override fun getLayout(): Int {
        return R.layout.activity_dou_yin_live_room_list
    }

    companion object {

        fun newInstance(showBack: String = "hide", title: String = "抖音直播"): DouYinLiveRoomListRootFragment {
            val fragment = DouYinLiveRoomListRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun setListener() {
        // The listener is attached in every mode, but it finishes the host activity only when
        // showBack is "show"; in other modes the layout is hidden by initData.
        view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutImage(view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.rootTopLayout),
                mBaseActivity(), R.mipmap.dou_yin_live_room_list_bg)
            view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).showViews()
        } else {
            view!!.findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).goneViews()
        }
        view!!.findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.text = title
        // The adapter must exist before the observers can notify it, and initRefresh must register
        // its callbacks before autoRefresh fires the first page request.
        initAdapter()
        initViewModel()
        initRefresh()
        view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.autoRefresh()
    }

    private fun initRefresh() {
        view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.initSmartRefreshLayout({
            // Refresh restarts at page 1 and empties the shared list first, so the first page's
            // response is appended to an empty list.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            douYinViewModel?.requestLiveList(mBaseActivity(), pageIndex.toString())
        }, {
            //加载更多
            if (isLoadMore){
                pageIndex++
                isLoadMore = false
                // Until the list observer runs and sets isLoadMore back to true, later load-more
                // events are ignored, so the same page is never requested twice. On an empty
                // page, pageIndex keeps its incremented value; a failed page is rolled back.
                douYinViewModel?.requestLiveList(mBaseActivity(), pageIndex.toString())
            }
        })
    }

    /**
     * 初始化适配器
     */
    private fun initAdapter() {
        view!!.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.initRecyclerView(mBaseActivity(), 0, 1)
        mAdapter = DouYinLiveRoomListAdapter(dataList)
        view!!.findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
        //item
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            DouYinLiveRoomActivity.startActivity(mBaseActivity(), bean = dataList[position])
        }
        //item里面的控件监听
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.intoLiveRoom) {
                //进入直播间
                getExchangeType = "into"
                // Both buttons send the same request; only getExchangeType, set just before it,
                // tells the link observer whether to open or copy.
                douYinViewModel?.requestLiveLink(mBaseActivity(), dataList[position].author_openid, dataList[position].buyin_id)
            }
            if (view.id == R.id.copyTextView) {
                //复制
                getExchangeType = "copy"
                douYinViewModel?.requestLiveLink(mBaseActivity(), dataList[position].author_openid, dataList[position].buyin_id)
            }
        }
    }

    private fun initViewModel() {
        douYinViewModel = ViewModelProvider(this).get(DouYinViewModel::class.java)
        douYinViewModel?.let {
            it.requestLiveListResult()?.observe(this, Observer { result ->
                view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
                view!!.findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
                //可以加载
                isLoadMore = true
                if (result?.errcode == 200) {
                    if (result.data != null) {
                        val list = result.data as ArrayList<DouYinLiveListBean>
                        if (list.isNotEmpty()) {
                            dataList.addAll(list)
                        }
                        // The adapter is notified even when the page is empty, and isLoadMore is
                        // already true again, so scrolling can ask for the next page.
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // On failure the page number is rolled back, so the next load-more asks for
                    // the same page again. For example, if page 3 fails, pageIndex drops back to 2
                    // and the next load-more requests 3. A failed first page keeps pageIndex at 1.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            })
        }
        douYinViewModel?.let {
            it.requestLiveLinkResult()?.observe(this, Observer { result ->
                if (result?.errcode == 200) {
                    if (result.data != null) {
                        val data = result.data as DouYinExchangeBean
                        //跳转直播间
                        if ("into" == getExchangeType) {
                            // Only "into" opens the deep link; any other value, including "copy",
                            // copies dy_password instead.
                            YMIntentHelper.openSystemWebView(mBaseActivity(), data.dy_deeplink)
                        } else {
                            //复制
                            ClipboardManagerHelper.copyContent(mBaseActivity(), data.dy_password, null, null, true) { }
                        }
                    }
                } else {
                    // A failed link request shows only the server's errmsg, and neither action
                    // runs.
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            })
        }
    }
}
