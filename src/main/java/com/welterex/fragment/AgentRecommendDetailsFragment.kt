/*
 * Shows one tab of the agent referral details list. The title argument picks a status code,
 * initAdapter binds the adapter to a list shared with the refresh handlers, and initRefresh wires
 * pull-to-refresh and load-more. A refresh resets the page to 1 and refills the list with four
 * empty beans. Load-more and the view model's login-result observer share the isLoadMore flag:
 * load-more clears it and the observer sets it again.
 */
package com.welterex.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.welterex.adapter.AgentRecommendDetailsAdapter
import com.welterex.viewmodel.AgentViewModel
import com.base.bean.CommonEmptyBean
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.cyvenia.oem.R
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_agent_recommend_details.*

/**
 * 代理推广明细
 */
class AgentRecommendDetailsFragment:BaseFragment() {

    companion object {
        fun newInstance(title:String=""):AgentRecommendDetailsFragment{
            val f=AgentRecommendDetailsFragment()
            val b=Bundle()
            b.putString("title",title)
            f.arguments=b
            return f
        }
    }

    private var getStatus:String=""
    private val title:String by lazy { arguments()?.getString("title")?:"" }

    private var mAdapter:AgentRecommendDetailsAdapter?=null
    private var agentViewModel: AgentViewModel? = null
    private var dataList: ArrayList<CommonEmptyBean> = arrayListOf()
    private var pageIndex = 1
    private var isLoadMore = true

    override fun getLayout(): Int = R.layout.fragment_agent_recommend_details

    override fun initView() {

    }

    override fun initData() {

        // "收入" maps to "wait", "支出" to "success" and "全部" to "all"; any other title, including the
        // default empty string, maps to "fail".
        getStatus= when(title){
            "收入"->"wait"
            "支出"->"success"
            "全部"->"all"
            else->"fail"
        }

        initAdapter()
        initViewModel()
        initRefresh()

        numberTextView?.text="一级下属：16人"

    }

    private fun initAdapter(){
        recyclerView?.initRecyclerView(mBaseActivity(),orientation = GridLayoutManager.VERTICAL)
        mAdapter= AgentRecommendDetailsAdapter(dataList)
        recyclerView?.adapter=mAdapter

    }

    private fun initRefresh(){

        refreshLayout?.initSmartRefreshLayout(refreshListener = OnRefreshListener {
            // The list is cleared and notified before new rows are added, both indicators are
            // stopped, and load-more is re-enabled for the next page cycle.
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            refreshLayout?.finishRefresh()
                    refreshLayout?.finishLoadMore()
            isLoadMore = true

            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())

            mAdapter?.notifyDataSetChanged()

        }, loadMoreListener = OnLoadMoreListener{
            // With the flag true, the page goes from 1 to 2 and the flag drops, so further
            // load-more calls keep page 2 until a refresh or an observer emission sets the flag
            // again. This listener does not stop the load-more indicator itself.
            if (isLoadMore) {
                pageIndex++
                isLoadMore = false
            }
        })

    }

    private fun initViewModel(){
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)
        // Every emission, successful or not, stops both indicators and re-enables load-more before
        // errcode 200 is checked; a failure toasts errmsg.
        agentViewModel?.requestLoginResult()?.observe(this, Observer { result ->
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            isLoadMore = true

            if (null != result && result.errcode == 200) {
                result.data?.let {
                }
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
    }

    override fun setListener() {

    }
}
