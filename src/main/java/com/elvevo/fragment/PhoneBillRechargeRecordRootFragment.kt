/*
 * Shows a paged list of phone bill recharge orders inside a pull-to-refresh layout. initData sets
 * up the back button and title from the arguments, binds the adapter to dataList and starts a
 * refresh. Refresh goes back to page 1 and empties the list, while load-more moves to the next
 * page. Both then call requestOrderIndex, whose callback ends the loading animation, allows
 * load-more again and appends the returned rows. pageIndex, dataList and isLoadMore are shared
 * between the listeners and that callback.
 */
package com.elvevo.fragment

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import cn.rongcloud.im.R
import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.ixbevan.goneViews
import com.ixbevan.showViews
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.elvevo.adapter.PhoneBillRechargeRecordAdapter
import com.elvevo.bean.PhoneBillOrderIndexBean
import com.elvevo.bean.PhoneBillRechargeRecordListBean
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper

class PhoneBillRechargeRecordRootFragment : BaseFragment() {

    companion object {
        /**
         * Only a showBack of "show" turns on the back button and the white title bar. Any other
         * value, including the default "hide", leaves them hidden.
         */
        fun newInstance(showBack: String = "hide", title: String = "话费充值记录",type:String=""): PhoneBillRechargeRecordRootFragment {
            val fragment = PhoneBillRechargeRecordRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            bundle.putString("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }
    private val title: String by lazy { arguments().getString("title") ?: "话费充值记录" }
    private var mAdapter: PhoneBillRechargeRecordAdapter? = null
    /**
     * The adapter holds this same list object, so the list is only cleared or appended to, never
     * reassigned, and each change is followed by notifyDataSetChanged.
     */
    private var dataList = arrayListOf<PhoneBillRechargeRecordListBean>()
    private var pageIndex = 1
    private var isLoadMore = true//是否需要请求更多数据 是为了防止数据没返回就多次请求更多的问题

    override fun initView() {
    }

    override fun setListener() {
        view?.findViewById<LinearLayout>(R.id.backLayout)?.let {
            it.setOnClickListener {
                // The click does nothing unless back is enabled, which matches the visibility
                // chosen in initData.
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            view?.findViewById<LinearLayout>(R.id.backLayout)?.showViews()
        } else {
            view?.findViewById<LinearLayout>(R.id.backLayout)?.goneViews()
        }
        view?.findViewById<TextView>(R.id.centerText)?.let {
            it.text = title
        }
        initAdapter()
        initRefresh()
    }

    private fun initAdapter() {
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.initRecyclerView(mBaseActivity(), 0, 1)
        }
        mAdapter = PhoneBillRechargeRecordAdapter(dataList)
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.let {
            it.adapter = mAdapter
        }
    }

    /**
     * 初始化下拉刷新
     */
    private fun initRefresh() {
        // The first page is loaded by starting a refresh, not by calling requestOrderIndex
        // directly.
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.autoRefresh()
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setEnableLoadMore(true)
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnRefreshListener(object : OnRefreshListener {
            //刷新
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Resetting to page 1 and clearing before the request means the page 1 reply fills
                // an empty list instead of duplicating rows already shown.
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                requestOrderIndex()
            }
        })
        view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.setOnLoadMoreListener(object : OnLoadMoreListener {
            //加载更多
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLoadMore) {
                    // The page is advanced before the response arrives. A failed page is moved
                    // back, so the next load-more asks for it again.
                    pageIndex++
                    isLoadMore = false
                    requestOrderIndex()
                }
            }
        })
    }

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_phone_bill_recharge_record
    }

    /**
     * 直充订单列表
     */
    private fun requestOrderIndex() {
        // Pages start at 1 and ask for 10 rows. For example, the third load-more after a refresh
        // asks for page 4.
        var hashMap = hashMapOf(
                "page" to pageIndex.toString(),
                "pagesize" to "10"
        )
        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/phonepay/orderindex", hashMap, PhoneBillOrderIndexBean::class.java, object : INetListenner<IBaseModel> {
            override fun onResult(model: IBaseModel?) {
                // On errcode 200 the reply's data is read as a PhoneBillOrderIndexBean. Any other
                // code is treated as an error and errmsg is shown.
                var result = model as HttpResult<*>
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishRefresh()
                view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.finishLoadMore()
                // This is reset on every reply, success or error, so a finished request always
                // lets the next load-more through.
                isLoadMore = true
                if (result.errcode == 200) {
                    var data = result.data as PhoneBillOrderIndexBean
                    // An empty page adds nothing, but the adapter is still notified and pageIndex
                    // stays where load-more moved it.
                    if (data.data.isNotEmpty()) {
                        dataList.addAll(data.data)
                    }
                    mAdapter?.notifyDataSetChanged()
                } else {
                    // The check keeps a failed refresh on page 1. For example, an error on page 3
                    // sets pageIndex back to 2.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), result.errmsg)
                }
            }
        })
    }
}
