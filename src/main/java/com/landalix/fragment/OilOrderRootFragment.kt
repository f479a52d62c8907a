/*
 * Shows a paged list of oil orders, fetched through GasViewModel, in a RecyclerView wrapped by a
 * SmartRefreshLayout. initData runs initViewModel, initAdapter and initRefresh in that order, so
 * the result observer and adapter exist before the refresh listeners can send requests. A refresh
 * resets pageIndex to 1 and empties dataList, while load-more moves to the next page. Every
 * successful response appends to dataList, the list the adapter was built on. isLoadMore blocks
 * extra load-more requests until a response comes back, and a failure undoes the page step.
 */
package com.landalix.fragment

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.initSmartRefreshLayout
import com.ixbevan.showViews
import com.cyvenia.oem.R
import com.landalix.adapter.OilOrderAdapter
import com.landalix.bean.OilOrderListBean
import com.landalix.bean.OilOrderListItemBean
import com.landalix.viewmodel.GasViewModel
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.utils.ClipboardManagerHelper
import com.utils.ColorHelper
import com.utils.ToastHelper

class OilOrderRootFragment : BaseFragment() {
    companion object {
        fun newInstance(showBack: String, title: String): OilOrderRootFragment {
            val fragment = OilOrderRootFragment()
            val args = Bundle()
            args.putString("showBack", showBack)
            args.putString("title", title)
            fragment.arguments = args
            return fragment
        }
    }
    /**
     * A missing argument falls back to "hide", which hides the back button and makes it do
     * nothing.
     */
    private val getShowBack: String by lazy {
        arguments().getString("showBack") ?: "hide"
    }
    private val getTitle: String by lazy {
        arguments().getString("title") ?: "加油订单"
    }
    private var gasViewModel: GasViewModel? = null
    /**
     * The adapter receives this same list instance, so any change here shows up after
     * notifyDataSetChanged.
     */
    private var dataList = ArrayList<OilOrderListItemBean>()
    /**
     * Pages start at 1 and are sent as strings, with a fixed page size of "10".
     */
    private var pageIndex = 1
    private var isLoadMore = true
    private var mAdapter: OilOrderAdapter? = null
    override fun initView() {
        if ("show" == getShowBack){
            setTitleLayoutColor(mBaseActivity(),ColorHelper.getColor(mBaseActivity(),R.color.white))
        }
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.apply {
            initRecyclerView(mBaseActivity(),orientation = RecyclerView.VERTICAL)
        }
    }

    override fun setListener() {
        requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout)?.let {
            it.setOnClickListener {
                if ("show" == getShowBack) mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == getShowBack) requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).showViews() else requireView().findViewById<LinearLayout>(cn.rongcloud.im.R.id.backLayout).goneViews()
        requireView().findViewById<TextView>(cn.rongcloud.im.R.id.centerText)?.apply {
            text = getTitle
        }
        initViewModel()
        initAdapter()
        initRefresh()
    }
    override fun getLayout(): Int {
        return R.layout.activity_oil_order
    }
    private fun initViewModel(){
        gasViewModel = ViewModelProvider(this).get(GasViewModel::class.java)
        // The same observer handles both refresh and load-more results, so it stops both
        // indicators no matter which one started the request.
        gasViewModel?.requestOrderListResult()?.observe(this, Observer{
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishRefresh()
            requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.finishLoadMore()
            // Reset even on failure, so the user can retry load-more after an error.
            isLoadMore = true
            // Only errcode 200 counts as success. A success with null data leaves the list
            // unchanged.
            if (it!=null&&it.errcode==200){
                if (it.data!=null){
                    val bean = it.data as OilOrderListBean
                    if (bean.list.isNotEmpty()) dataList.addAll(bean.list)
                    mAdapter?.notifyDataSetChanged()
                }
            }else{
                // If load-more moved pageIndex from 2 to 3 and the request failed, it goes back to
                // 2, and the next load-more asks for page 3 again. Page 1 is never decremented.
                if (pageIndex > 1) {
                    pageIndex--
                }
                // If the result itself is null, the toast gets a null message.
                ToastHelper.shortToast(mBaseActivity(),it?.errmsg)
            }
        })
    }
    private fun initAdapter(){
        mAdapter = OilOrderAdapter(dataList)
        // The empty layout appears while dataList has no items, for example right after a refresh
        // clears it.
        mAdapter?.setEmptyView(R.layout.layout_oil_empty,requireView().findViewById(cn.rongcloud.im.R.id.recyclerView))
        requireView().findViewById<RecyclerView>(cn.rongcloud.im.R.id.recyclerView)?.adapter = mAdapter
        mAdapter?.setOnItemChildClickListener{_: BaseQuickAdapter<*, *>, view: View, i: Int ->
            if (view.id == R.id.copyOrderIdBtn){
                // The position indexes dataList directly, which is the same list the adapter
                // shows.
                ClipboardManagerHelper.copy(mBaseActivity(),dataList[i].order_id,"复制成功","复制失败")
            }
        }
    }
    private fun initRefresh() {
        // The refresh clears the list before asking for page 1, so the response replaces the old
        // rows instead of adding to them.
        requireView().findViewById<SmartRefreshLayout>(cn.rongcloud.im.R.id.refreshLayout)?.initSmartRefreshLayout(autoRefresh = true, onRefreshListener = {
            pageIndex = 1
            dataList.clear()
            mAdapter?.notifyDataSetChanged()
            gasViewModel?.requestOrderList(mBaseActivity(),pageIndex.toString(),"10")
        }, onLoadMoreListener = {
            // only request the next page once the previous response has arrived
            if (isLoadMore) {
                // If page 1 has loaded, this sends page 2. isLoadMore stays false until the
                // observer receives the response.
                pageIndex++
                isLoadMore = false
                gasViewModel?.requestOrderList(mBaseActivity(), pageIndex.toString(), "10")
            }
        })
    }

}
