/*
 * Shows two lists: a category list loaded through requestItemClass, and a paged list of entries
 * for the selected category, driven by a SmartRefreshLayout. initData wires things in order: it
 * sets up the view model observers, builds both adapters, sends the category request and then
 * installs the refresh and load-more listeners. When categories arrive, the first one is checked,
 * its id goes into cid and an auto refresh starts. The refresh resets pageIndex to 1, empties
 * dataList and requests page 1, while load more requests the following page. One result observer
 * appends each page to dataList, and tapping an entry opens the detail screen with that entry's
 * id.
 */
package com.telrozo.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.telrozo.activity.TelroZoCommodityDetailActivity
import com.telrozo.adapter.WechatMomentsCopyWritingListAdapter
import com.telrozo.adapter.WechatMomentsCopyWritingTitleAdapter
import com.telrozo.bean.FriendsCircleListBean
import com.telrozo.bean.ItemClassBean
import com.utils.ColorHelper
import com.utils.ToastHelper
import com.viewmodel.TelroZoViewModel

class WechatMomentsCopyWritingRootFragment : BaseFragment() {

    companion object {
        /**
         * Puts both values in the arguments bundle. A showBack of "show" makes the back row
         * visible and lets it finish the host activity; any other value hides that row.
         */
        fun newInstance(
            showBack: String,
            title: String
        ): WechatMomentsCopyWritingRootFragment {
            val fragment = WechatMomentsCopyWritingRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            fragment.arguments = bundle
            bundle.putString("title", title)
            return fragment
        }
    }

    /**
     * These are read lazily, so the first access must come after arguments are set. A missing key
     * falls back to "hide", which hides the back row.
     */
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val title: String by lazy { arguments().getString("title") ?: "优惠线报" }

    private var mAdapter: WechatMomentsCopyWritingListAdapter? = null
    private var telroZoViewModel: TelroZoViewModel? = null
    private var titleAdapter: WechatMomentsCopyWritingTitleAdapter? = null
    /**
     * Both lists are handed to their adapters once, so they are changed in place and each change
     * is followed by notifyDataSetChanged rather than replacing the list.
     */
    private var titleDataList = ArrayList<ItemClassBean>()
    private var dataList = ArrayList<FriendsCircleListBean>()
    private var pageIndex = 1 //加载更多参数

    /**
     * Set to false when a load-more request goes out and back to true by the list result observer.
     * This keeps a second load more from being sent before a reply arrives.
     */
    private var isLoadMore = true
    /**
     * Category id sent with every list request. It stays empty until a category result checks the
     * first entry or a category is tapped.
     */
    private var cid = ""

    override fun getLayout(): Int = com.cyvenia.oem.R.layout.activity_we_chat_moments_copy_writing

    override fun initView() {
        requireView().findViewById<RecyclerView>(R.id.titleRecyclerView)?.initRecyclerView(mBaseActivity(), RecyclerView.VERTICAL)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(), 0, 1)
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            // The listener is always attached, but it only finishes the activity when the back row
            // is meant to be shown.
            if ("show" == showBack) mBaseActivity().finish()
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            requireView().findViewById<LinearLayout>(R.id.backLayout)?.showViews()
        } else {
            requireView().findViewById<LinearLayout>(R.id.backLayout)?.goneViews()
        }
        requireView().findViewById<TextView>(R.id.centerText)?.text = title
        // The observers and both adapters are set up before the category request is made.
        initViewModel()
        initTitleAdapter()
        initAdapter()
        telroZoViewModel?.requestItemClass(mBaseActivity())
        initRefresh()
    }

    private fun initTitleAdapter() {
        titleAdapter = WechatMomentsCopyWritingTitleAdapter(titleDataList)
        requireView().findViewById<RecyclerView>(R.id.titleRecyclerView)?.adapter = titleAdapter
        titleAdapter?.setOnItemClickListener { _, _, position ->
            for (i in 0 until titleDataList.size) {
                // Exactly one entry ends up checked. For example, tapping index 2 of 4 leaves only
                // titleDataList[2].isChecked true.
                if (position == i) titleDataList[i].isChecked = true else titleDataList[i].isChecked = false
            }
            titleAdapter?.notifyDataSetChanged()
            cid = titleDataList[position].id
            // autoRefresh runs the refresh listener from initRefresh, which reloads page 1 for the
            // new cid.
            requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        }
    }

    private fun initAdapter() {
        mAdapter = WechatMomentsCopyWritingListAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemClickListener { _, _, position ->
            TelroZoCommodityDetailActivity.startActivity(mBaseActivity(), id = dataList[position].id)
        }
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener {
            pageIndex = 1
            // The list is cleared before the request, so it stays empty while page 1 loads; the
            // observer then appends the result.
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            telroZoViewModel?.requestFriendsCircleList(mBaseActivity(), cid, pageIndex.toString())
        }
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener {
            if (isLoadMore) {
                // pageIndex moves forward before the reply. On failure the observer steps it back,
                // so 3 becomes 2 and the next load more asks for page 3 again.
                pageIndex++
                isLoadMore = false
                telroZoViewModel?.requestFriendsCircleList(mBaseActivity(), cid, pageIndex.toString())
            }
        }
    }

    private fun initViewModel() {
        telroZoViewModel = ViewModelProvider(this).get(TelroZoViewModel::class.java)
        telroZoViewModel?.let {
            it.requestItemClassResult()?.observe(this, Observer<HttpResult<*>> { result ->
                if (result?.errcode == 200) {
                    result.data?.let { data ->
                        val classList = data as ArrayList<ItemClassBean>
                        titleDataList.clear()
                        if (classList.isNotEmpty()) titleDataList.addAll(classList)
                        for (i in 0 until titleDataList.size) {
                            // The first category becomes the checked one and supplies cid. With an
                            // empty list nothing is checked, cid keeps its earlier value and the
                            // refresh still runs.
                            if (i == 0) {
                                titleDataList[i].isChecked = true
                                cid = titleDataList[i].id
                            } else {
                                titleDataList[i].isChecked = false
                            }
                        }
                        titleAdapter?.notifyDataSetChanged()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
                    }
                } else {
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            })
        }
        telroZoViewModel?.let {
            it.requestFriendsCircleListResult()?.observe(this, Observer<HttpResult<*>> { result ->
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true
                if (result?.errcode == 200) {
                    result.data?.let { data ->
                        val list = data as ArrayList<FriendsCircleListBean>
                        // Each page is appended to the list. An empty page leaves the list
                        // unchanged but still triggers a notify.
                        if (list.isNotEmpty()) dataList.addAll(list)
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // pageIndex never drops below 1, so a failed first page keeps asking for page
                    // 1.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
                }
            })
        }
    }

}
