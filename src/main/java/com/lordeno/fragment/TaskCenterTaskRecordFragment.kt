/*
 * Shows the user's task log records as a paged list with pull-to-refresh and load-more. initData
 * sets up the adapter, then the view model observer, then the refresh listeners, so the view model
 * exists before any listener can call requestLogs. Refresh and load-more both request a page
 * through the view model, and one observer handles every response: it stops both indicators,
 * re-enables load-more, rolls pageIndex back on error and otherwise appends the page to dataList.
 */
package com.lordeno.fragment

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import cn.rongcloud.im.R

import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.http.HttpResult
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.lordeno.adapter.TaskCenterTaskRecordAdapter
import com.lordeno.bean.TaskCenterTaskLogsBean
import com.lordeno.bean.TaskCenterTaskLogsDataBean
import com.lordeno.viewmodel.TaskCenterViewModel
import com.utils.ToastHelper

class TaskCenterTaskRecordFragment : BaseFragment() {

    private var mAdapter: TaskCenterTaskRecordAdapter? = null

    private var taskCenterViewModel : TaskCenterViewModel?= null

    /**
     * The same list object is handed to the adapter, so changes made here followed by
     * notifyDataSetChanged are what the list shows.
     */
    private var dataList = ArrayList<TaskCenterTaskLogsBean>()

    private var pageIndex = 1

    /**
     * Cleared while a load-more request is pending and set again by the observer, so extra
     * load-more gestures in between do not skip pages.
     */
    private var isLoadMore = true
    override fun getLayout() = com.cyvenia.oem.R.layout.fragment_task_center_task_record

    override fun initData() {
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private fun initAdapter() {

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(mBaseActivity(),0,1,0,false)

        mAdapter = TaskCenterTaskRecordAdapter(dataList)

        requireView().findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    private fun initRefresh() {
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.initSmartRefreshLayout(true,false,object : OnRefreshListener{
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Refresh restarts at page 1 and empties the list before the request, so the list
                // stays empty until a response arrives, and stays empty if it fails.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                taskCenterViewModel?.requestLogs(mBaseActivity(),pageIndex.toString())
            }
        },object : OnLoadMoreListener{
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if(isLoadMore){
                    pageIndex++
                    isLoadMore = false
                    taskCenterViewModel?.requestLogs(mBaseActivity(),pageIndex.toString())
                }
            }
        })
    }

    private fun initViewModel() {

        taskCenterViewModel = ViewModelProvider(this).get(TaskCenterViewModel::class.java)
        taskCenterViewModel?.requestLogsResult()?.observe(this,object : Observer<HttpResult<*>>{
            override fun onChanged(result: HttpResult<*>?) {
                // Both indicators are finished because the same response stream serves refresh and
                // load-more.
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                isLoadMore = true
                // On an error code the list is left as it was and pageIndex is moved back, so the
                // next load-more asks for the failed page again.
                if(result?.errcode != 200){
                    // pageIndex never drops below 1; for example a failed load of page 3 sets it
                    // back to 2.
                    if(pageIndex > 1){
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(),result?.errmsg)
                    return
                }

                if(result?.data == null || result.data == null){
                    return
                }

                val body = result.data as TaskCenterTaskLogsDataBean
                // An empty page adds nothing but keeps pageIndex, so after an empty page 3 the
                // next load-more asks for page 4.
                if(body.data.isNotEmpty()){
                    dataList.addAll(body.data)
                }
                mAdapter?.notifyDataSetChanged()
            }
        })
    }

    override fun initView() {
    }

    override fun setListener() {
    }

}
