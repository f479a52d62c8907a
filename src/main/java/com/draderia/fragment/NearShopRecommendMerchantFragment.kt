/*
 * Lists shops recommended for the shop given by shopId, with pull-to-refresh and paging, and opens
 * a detail screen chosen by shop type on tap. Requests go through AroundShopViewModel. Results
 * come back through the LiveData returned by requestOtherShopResult, which this fragment observes.
 * initData creates the adapter first, then the view model, then the refresh listeners. The
 * listeners call the view model through ?., so without a view model a refresh would send nothing.
 * Paging follows one pattern: refresh resets to page 1 and clears the list, load-more advances one
 * page behind the isLoadMore gate, and the observer appends rows or steps the page back on
 * failure.
 */
package com.draderia.fragment

import android.content.Intent
import android.os.Bundle

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.base.fragment.BaseFragment
import com.ixbevan.initRecyclerView
import com.http.HttpResult
import com.zalrolio.activity.KtvMerchantDetailsActivity
import com.draderia.activity.NearShopMerchantDetailsActivity
import com.draderia.adapter.NearShopAdapter
import com.draderia.bean.NearShopListBean
import com.draderia.viewmodel.AroundShopViewModel
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.LogHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_near_shop_recommend_merchant.*

class NearShopRecommendMerchantFragment : BaseFragment() {


    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.fragment_near_shop_recommend_merchant
    }

    companion object {
        /**
         * An empty default shopId is passed unchanged into every request.
         */
        fun newInstance(shopId: String = ""): NearShopRecommendMerchantFragment {
            val fragment = NearShopRecommendMerchantFragment()
            val bundle = Bundle()
            bundle.putString("shopId", shopId)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val shopId: String by lazy { arguments().getString("shopId") ?: "" }

    private var aroundShopViewModel: AroundShopViewModel? = null
    private var mAdapter: NearShopAdapter? = null
    private var dataList: ArrayList<NearShopListBean> = arrayListOf()
    private var pageIndex: Int = 1
    private var isLoadMore: Boolean = true

    override fun initView() {
        recyclerView?.initRecyclerView(mBaseActivity())
    }

    override fun setListener() {
    }

    override fun initData() {
        LogHelper.i("data===", "===getShopId===$shopId")
        initAdapter()
        initViewModel()
        initRefresh()
    }

    private fun initAdapter() {
        mAdapter = NearShopAdapter(dataList)
        recyclerView?.adapter = mAdapter
        // Shops with shop_type "ktv" open KtvMerchantDetailsActivity. "default" and any other
        // value open NearShopMerchantDetailsActivity with the id under "shop_id".
        mAdapter?.setOnItemClickListener { adapter, view, position ->
            when (dataList[position].shop_type) {
                "default" -> {
                    val intent = Intent(mBaseActivity(), NearShopMerchantDetailsActivity::class.java)
                    intent.putExtra("shop_id", dataList[position].id)
                    startActivity(intent)
                }
                "ktv" -> {
                    KtvMerchantDetailsActivity.startActivity(mBaseActivity(), shopId = dataList[position].id)
                }

                else -> {
                    val intent = Intent(mBaseActivity(), NearShopMerchantDetailsActivity::class.java)
                    intent.putExtra("shop_id", dataList[position].id)
                    startActivity(intent)
                }
            }
        }
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()//第一次进入触发自动刷新
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                pageIndex = 1
                dataList.clear()
                mAdapter?.notifyDataSetChanged()
                // Each request asks for the "like" list with a page size of 10 for the current
                // pageIndex.
                aroundShopViewModel?.requestOtherShopApi(shopId, "like", pageIndex, 10)
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // The gate is closed until the observer receives the next result, so only one
                // load-more request runs at a time.
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    aroundShopViewModel?.requestOtherShopApi(shopId, "like", pageIndex, 10)
                }
            }
        })
    }

    private fun initViewModel() {
        // ViewModelProvider(this) scopes the view model to this fragment, and the observer below
        // is bound to the fragment's lifecycle.
        aroundShopViewModel = ViewModelProvider(this).get(AroundShopViewModel::class.java)
        aroundShopViewModel?.let {
            it.requestOtherShopResult()?.observe(this, Observer { resultData ->
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                isLoadMore = true
                // A null result or any errcode other than 200 takes the failure branch. A success
                // with null data changes nothing and does not notify.
                if (resultData != null && resultData.errcode == 200) {
                    if (resultData.data != null) {
                        val data = resultData.data as ArrayList<NearShopListBean>
                        if (data.isNotEmpty()) {
                            dataList.addAll(data)
                        }
                        mAdapter?.notifyDataSetChanged()
                    }
                } else {
                    // Stepping back keeps the next load-more on the page that failed, for example
                    // a failed page 4 leaves pageIndex at 3.
                    if (pageIndex > 1) {
                        pageIndex--
                    }
                    // When resultData is null, errmsg is passed as null.
                    ToastHelper.shortToast(mBaseActivity(), resultData?.errmsg)
                }
            })
        }
    }

}
