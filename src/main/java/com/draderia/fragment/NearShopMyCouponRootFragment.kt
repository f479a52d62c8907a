/*
 * Shows the signed-in user's coupons in a one-column list that supports pull-to-refresh and paged
 * loading. initData sets the header and title, builds the adapter over dataList, then starts an
 * automatic refresh. A refresh resets pageIndex to 1, clears dataList and posts a request. A
 * load-more moves pageIndex forward and posts the next page. Each response appends its rows to
 * dataList and notifies the adapter. A failed response moves pageIndex back, and isLoadMore stops
 * a second load-more from starting while one is still pending.
 */
package com.draderia.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager

import com.base.fragment.BaseFragment
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.draderia.activity.NearShopMerchantCouponDetailsActivity
import com.draderia.adapter.NearShopMerchantCouponAdapter
import com.draderia.bean.NearShopMyCouponBean
import com.draderia.bean.NearShopMyCouponDataBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.utils.ColorHelper
import com.utils.StringHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_near_shop_my_coupon.*

class NearShopMyCouponRootFragment : BaseFragment() {

    companion object {
        /**
         * The value "show" for showBack displays the back row and tints the title bar white, and
         * any other value hides the back row. The title goes to centerText.
         */
        fun newInstance(showBack: String, title: String): NearShopMyCouponRootFragment {
            val fragment = NearShopMyCouponRootFragment()
            val bundle = Bundle()
            bundle.putString("showBack", showBack)
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    // Without the argument this falls back to "hide", so the back row is hidden and back clicks do
    // nothing.
    private val showBack: String by lazy { arguments().getString("showBack") ?: "hide" }  //show/hide
    private val title: String by lazy { arguments().getString("title") ?: "我的卡券" }


    private var mAdapterDetails: NearShopMerchantCouponAdapter? = null
    private var dataList: ArrayList<NearShopMyCouponDataBean> = arrayListOf()
    // Sent unchanged as the "status" request parameter, and nothing in this class changes it from
    // "all".
    private var status: String = "all"
    // Page numbers start at 1. Refresh resets to 1, load-more increments before requesting, and a
    // failed response decrements only while above 1.
    private var pageIndex: Int = 1
    // False while a load-more request is pending and set back to true in every response. For
    // example, if page 2 is in flight, further load-more gestures are ignored, so page 3 cannot be
    // skipped.
    private var isLoadMore= true

    override fun getLayout(): Int {
        return com.cyvenia.oem.R.layout.activity_near_shop_my_coupon
    }

    override fun initView() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
        }
        recyclerView?.layoutManager = GridLayoutManager(mContext(), 1)
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {

        //头部区域标题
        if ("show" == showBack) {
            backLayout?.visibility = View.VISIBLE
        } else {
            backLayout?.visibility = View.GONE
        }
        //标题
        centerText?.text = title

        initAdapter()
        initRefresh()
    }

    private fun initRefresh() {
        refreshLayout?.autoRefresh()//第一次进入触发自动刷新
        refreshLayout?.setEnableLoadMore(true)
        refreshLayout?.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // Clears and notifies before the request, so old rows disappear while the first
                // page loads.
                pageIndex = 1
                dataList.clear()
                mAdapterDetails?.notifyDataSetChanged()
                requestMyCoupon(status)
            }
        })
        refreshLayout?.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                if (isLoadMore) {
                    pageIndex++
                    isLoadMore = false
                    requestMyCoupon(status)
                }
            }
        })
    }

    private fun initAdapter() {
        mAdapterDetails = NearShopMerchantCouponAdapter(dataList)
        recyclerView?.adapter = mAdapterDetails
        mAdapterDetails?.setOnItemClickListener { adapter, view, position ->

            val intent = Intent(mBaseActivity(), NearShopMerchantCouponDetailsActivity::class.java)
            // The detail screen receives the coupon's id under the key "shopId".
            intent.putExtra("shopId", dataList[position].id)
            this@NearShopMyCouponRootFragment.startActivity(intent)
        }
    }

    // Posts status, the current page and a fixed page size of 10 to the mycoupon endpoint.
    private fun requestMyCoupon(status: String) {
        val maps: HashMap<String, String> = hashMapOf()
        maps["status"] = status
        maps["page"] = pageIndex.toString()
        maps["pagesize"] = "10"

        HttpHelper.post(mBaseActivity(), StringHelper.getHomeUrl(mBaseActivity()) + "api/aroundshopcoupon/mycoupon", maps, NearShopMyCouponBean::class.java, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                val resultData = model as HttpResult<*>
                // The spinners are stopped and the gate is reopened before errcode is checked, so
                // both success and failure release them.
                isLoadMore = true
                refreshLayout?.finishRefresh()
                refreshLayout?.finishLoadMore()
                if (resultData.errcode == 200) {
                    val beanData = resultData.data as NearShopMyCouponBean
                    val data = beanData.data
                    // An empty page leaves dataList unchanged, but the adapter is still notified.
                    if (data.isNotEmpty()) {
                        dataList.addAll(beanData.data)
                    }
                    mAdapterDetails?.notifyDataSetChanged()
                } else {
                    // On error the list keeps its current contents and pageIndex is moved back.
                    if (pageIndex > 1) {
                        // If load-more to page 3 fails, pageIndex returns to 2, so the next
                        // load-more asks for page 3 again.
                        pageIndex--
                    }
                    ToastHelper.shortToast(mBaseActivity(), resultData.errmsg)
                }
            }
        })
    }

}
