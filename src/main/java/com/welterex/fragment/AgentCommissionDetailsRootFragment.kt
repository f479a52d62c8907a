/*
 * Shows a commission list under a header configured the same way as the account-details root, plus
 * a right-side text button. initData sets up the header, then the RecyclerView adapter over
 * dataList, then the view model observer, then pull-to-refresh and load-more. A refresh resets
 * pageIndex to 1 and refills dataList with four empty CommonEmptyBean rows. The observer ends any
 * refresh or load-more still running and shows errmsg when a request fails. The load-more listener
 * and the observer share the pageIndex and isLoadMore state.
 */
package com.welterex.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.welterex.activity.AgentCommissionOrderDetailsActivity
import com.welterex.adapter.AgentCommissionDetailsAdapter
import com.welterex.viewmodel.AgentViewModel
import com.base.bean.CommonEmptyBean
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.ixbevan.goneViews
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_agent_commission_details.*

class AgentCommissionDetailsRootFragment : BaseFragment() {

    private val showBack by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val title by lazy {
        arguments().getString("title") ?: "佣金明细"
    }

    override fun initView() {
        rightText?.text = "筛选"
        rightText.showViews()
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == showBack) mBaseActivity().finish()
        }
        rightLayout?.setOnClickListener {}
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
            backLayout.showViews()
        } else {
            backLayout.goneViews()
        }
        centerText?.text = title
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private var mAdapter: AgentCommissionDetailsAdapter? = null

    // The adapter keeps the same dataList instance. The refresh listener therefore changes it in
    // place and calls notifyDataSetChanged, and never replaces the list.
    private fun initAdapter() {
        recyclerView?.initRecyclerView(mBaseActivity(), orientation = RecyclerView.VERTICAL)
        mAdapter = AgentCommissionDetailsAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // A tap on either merchantCommissionLayout or agentCommissionLayout inside a row opens the
        // same order-details screen, and the row position is not passed on.
        mAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.merchantCommissionLayout) {
                AgentCommissionOrderDetailsActivity.startActivity(mBaseActivity())
            }
            if (view.id == R.id.agentCommissionLayout) {
                AgentCommissionOrderDetailsActivity.startActivity(mBaseActivity())
            }
        }
    }

    private var dataList = ArrayList<CommonEmptyBean>()

    private fun initRefresh() {
        // Inside this lambda, the parameter named refreshLayout hides the fragment's view of the
        // same name, so the code uses this.refreshLayout to reach the view. The list is cleared
        // and notified before the four rows are added.
        refreshLayout?.initSmartRefreshLayout(refreshListener = { refreshLayout ->
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            this.refreshLayout?.finishRefresh()
            this.refreshLayout?.finishLoadMore()
            isLoadMore = true
            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())
            dataList.add(CommonEmptyBean())
            mAdapter?.notifyDataSetChanged()
        }, loadMoreListener = { refreshLayout ->
            if (isLoadMore) {
                // isLoadMore works as a one-shot gate. pageIndex advances once, for example from 1
                // to 2, and later load-more events do nothing until a refresh or an observed
                // result sets the flag back to true.
                pageIndex++
                isLoadMore = false
            }
        })
    }

    private var pageIndex = 1

    private var isLoadMore = true

    private var agentViewModel: AgentViewModel? = null

    private fun initViewModel() {
        agentViewModel = ViewModelProvider(this).get(AgentViewModel::class.java)
        // A result counts as success only when it is non-null and its errcode is 200; a null
        // result goes to the toast branch with a null message.
        agentViewModel?.requestLoginResult()?.observe(this, Observer { httpResult ->
            refreshLayout?.finishRefresh()
            refreshLayout?.finishLoadMore()
            isLoadMore = true
            if (httpResult != null && httpResult.errcode == 200) {
                val any = httpResult.data
            } else {
                ToastHelper.shortToast(mBaseActivity(), httpResult?.errmsg)
            }
        })
    }

    override fun getLayout(): Int {
        return R.layout.activity_agent_commission_details
    }

    companion object {
        fun newInstance(showBack: String = "hide", title: String = "佣金明细"): AgentCommissionDetailsRootFragment {
            val fragment = AgentCommissionDetailsRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack",showBack)
            bundle.putString("title",title)
            fragment.arguments = bundle
            return fragment
        }
    }
}
