/*
 * Shows a paged list of current tasks with pull-to-refresh and load-more, and starts an ad screen
 * when an item's confirm view is tapped. The adapter, the click listener and the view-model
 * observer all share dataList, so every change to the list goes through that one ArrayList
 * followed by notifyDataSetChanged. A refresh resets pageIndex to 1 and clears the list. A
 * load-more raises pageIndex and closes the isLoadMore gate until a response arrives. The observer
 * appends each returned page and, on failure, takes back the page increment.
 */
package com.lordeno.fragment

import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import cn.rongcloud.im.R
import com.ad.gdt.GdtAdActivity
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lordeno.adapter.TaskCenterCurrentTaskAdapter
import com.lordeno.bean.TaskCenterTaskBean
import com.lordeno.bean.TaskCenterTaskDataBean
import com.lordeno.viewmodel.TaskCenterViewModel
import com.utils.ToastHelper

class TaskCenterCurrentTaskFragment : BaseFragment() {
    /**
     * Built around dataList itself, so the adapter shows whatever that list holds after each
     * notifyDataSetChanged.
     */
    private var mAdapter: TaskCenterCurrentTaskAdapter? = null
    private var taskCenterViewModel: TaskCenterViewModel? = null
    /**
     * Holds every page loaded since the last refresh, in request order.
     */
    private var dataList = arrayListOf<TaskCenterTaskBean>()
    /**
     * Page number is 1-based and sent as a string; after a refresh and two successful load-mores
     * it is 3.
     */
    private var pageIndex = 1
    // Blocks further load-more requests until the pending one has returned
    private var isLoadMore = true
    /**
     * initRefresh runs last because its autoRefresh sends the first request, and that request
     * needs the adapter and view model to exist; if the view model were still null, the request
     * would be skipped silently by the safe call.
     */
    override fun initData() {
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private fun initAdapter() {
        requireView().findViewById<RecyclerView>(R.id.recyclerView)
            ?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = TaskCenterCurrentTaskAdapter(dataList)
        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                view: View,
                position: Int
            ) {
                // position indexes dataList directly, which works because the adapter was built on
                // that same list.
                if (view.id == com.cyvenia.oem.R.id.confirmTextView) {
                    // Passes the tapped item's ad channel, type and id, its task id, and the fixed
                    // source tag "taskCenter".
                    GdtAdActivity.startActivity(
                        mBaseActivity(),
                        dataList[position].func_arg.adchannel,
                        dataList[position].func_arg.adtype,
                        dataList[position].func_arg.adid,
                        dataList[position].id,
                        "taskCenter"
                    )
                }
            }
        })
    }

    override fun initView() {

    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_task_center_current_task
    }

    /**
     * Each restart reloads from page 1 through the refresh listener, dropping any pages loaded so
     * far.
     */
    override fun onReStart() {
        super.onReStart()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    override fun setListener() {

    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(
            refreshListener = OnRefreshListener {
                // The list is emptied before the request, so it shows nothing until the response
                // arrives; the reset makes the next load-more ask for page 2.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                taskCenterViewModel?.requestTask(
                    mBaseActivity(),
                    pageIndex.toString()
                )
            },
            loadMoreListener = OnLoadMoreListener {
                // Load-more callbacks that arrive while a page is pending are ignored, so
                // pageIndex cannot run ahead of the responses.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    taskCenterViewModel?.requestTask(
                        mBaseActivity(),
                        pageIndex.toString()
                    )
                }
            })
        // The first page loads as soon as the page opens.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
    }

    private fun initViewModel() {
        taskCenterViewModel = ViewModelProvider(this)[TaskCenterViewModel::class.java]
        taskCenterViewModel?.requestTaskResult()?.observe(this, object :
            Observer<HttpResult<*>> {
            override fun onChanged(response: HttpResult<*>?) {
                // Both loading indicators are closed on every response, because the observer
                // cannot tell whether a refresh or a load-more asked for it; the gate also reopens
                // on errors.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                    ?.finishLoadMore()
                isLoadMore = true
                if (response?.errcode == 200) {
                    if (response.data != null && response.data != null) {
                        // Assumes the payload is a TaskCenterTaskDataBean; any other type throws
                        // ClassCastException here.
                        val taskCenterTaskDataBean = response.data as TaskCenterTaskDataBean
                        // An empty page adds nothing, so the list keeps what it already shows.
                        if (taskCenterTaskDataBean.data.isNotEmpty()) {
                            dataList.addAll(taskCenterTaskDataBean.data)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Takes back a failed load-more's increment so the retry asks for the same
                    // page: if page 3 fails, pageIndex returns to 2 and the next load-more asks
                    // for 3 again. Page 1 is never lowered.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), response?.errmsg)
                }
            }
        })
    }

}
