/*
 * Shows one order's detail. initData registers an observer on the detail result and then requests
 * the order. Each successful result goes through showDetail, which stores the bean, fills the text
 * views and replaces the item list. The stored bean supplies the amount for a refund application,
 * and onReStart requests the order again so the refund entries follow the server state.
 */
package com.ralvevio.fragment

import android.os.Bundle
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.ixbevan.goneViews
import com.ixbevan.initRecyclerView
import com.ixbevan.showViews
import com.ralvevio.activity.RalveVioApplyRefundActivity
import com.ralvevio.activity.RalveVioRefundDetailActivity
import com.ralvevio.adapter.RalveVioOrderCommodityHorizontalTwoAdapter
import com.ralvevio.bean.RalveVioItemBean
import com.ralvevio.bean.RalveVioOrderDetailBean
import com.ralvevio.viewmodel.RalveVioViewModel
import com.utils.ColorHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.fragment_point_shop_order_detail.*

/**
 * 积分商城订单详情:状态、收货地址、商品、金额;可退款时申请退款,有退款时看退款详情
 */
class RalveVioOrderDetailRootFragment : BaseFragment() {

    companion object {
        fun newInstance(orderId: String) = RalveVioOrderDetailRootFragment().apply {
            arguments = Bundle().apply { putString("order_id", orderId) }
        }
    }

    private val orderId by lazy { arguments().getString("order_id") ?: "" }
    private val dataList = ArrayList<RalveVioItemBean>()
    // Stays null until the first successful result; before that, the refund button passes an empty
    // money string.
    private var detail: RalveVioOrderDetailBean? = null
    private var ralveVioViewModel: RalveVioViewModel? = null

    override fun getLayout(): Int = R.layout.fragment_point_shop_order_detail

    override fun initView() {
        recyclerView.initRecyclerView(mBaseActivity()).adapter = RalveVioOrderCommodityHorizontalTwoAdapter(dataList)
    }

    override fun setListener() {
        backLayout.setOnClickListener { mBaseActivity().finish() }
        applyRefundView.setOnClickListener {
            // The amount comes from the last detail shown, or is empty if none has loaded yet.
            RalveVioApplyRefundActivity.startActivity(mBaseActivity(), orderId = orderId, money = detail?.money ?: "")
        }
        refundDetailView.setOnClickListener { RalveVioRefundDetailActivity.startActivity(mBaseActivity(), orderId = orderId) }
    }

    override fun initData() {
        setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        centerText.text = "订单详情"
        ralveVioViewModel = ViewModelProvider(this).get(RalveVioViewModel::class.java)
        ralveVioViewModel?.requestOrderDetailResult()?.observe(this, Observer { result ->
            if (result?.errcode == 200 && result.data != null) {
                showDetail(result.data as RalveVioOrderDetailBean)
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        })
        ralveVioViewModel?.requestOrderDetail(mBaseActivity(), orderId)
    }

    private fun showDetail(data: RalveVioOrderDetailBean) {
        detail = data
        statusTextView.text = data.status_lab
        userNameText.text = data.uname
        userPhoneNumber.text = data.mobile
        addressText.text = data.address
        // Clearing first makes a repeated load replace the items instead of doubling them.
        dataList.clear()
        dataList.addAll(data.items)
        recyclerView.adapter?.notifyDataSetChanged()
        orderSnText.text = "订单编号：" + data.order_sn
        timeTextView.text = "下单时间：" + data.createtime
        remarkText.text = "备注：" + data.remark
        totalMoneyView.text = "实付：¥" + data.money
        // Only the exact string "1" shows the apply button; any other value, including empty,
        // hides it.
        if ("1" == data.can_refund) applyRefundView.showViews() else applyRefundView.goneViews()
        if (data.refund_status.isNotEmpty()) refundDetailView.showViews() else refundDetailView.goneViews()
    }

    // Back from applying for a refund: the order is read again to show its refund.
    override fun onReStart() {
        super.onReStart()
        // The result reaches the same observer, so showDetail runs again with the current refund
        // state.
        ralveVioViewModel?.requestOrderDetail(mBaseActivity(), orderId)
    }
}
