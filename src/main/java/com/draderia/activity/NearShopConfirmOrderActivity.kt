/*
 * startActivity packs the extras, and initData posts the cart text to confirmorder and fills the
 * shop name, deduction line, total and rows. Both the pay button and the friend-pay button lead to
 * createOrder. The total from confirmorder is kept in allPrice and is the amount the pay dialog
 * shows, so it stays empty until that answer arrives. Every request goes through post, which keeps
 * a progress dialog over the call.
 */
package com.draderia.activity

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.activity.BaseActivity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.draderia.bean.NearShopConfirmOrderBean
import com.draderia.bean.NearShopShopCartBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.ixbevan.initRecyclerView
import com.pay.bean.CommonPayBean
import com.pay.utils.CommonPayDialogTwoHelper
import com.pay.utils.OnLinePayHelper
import com.utils.ProgressDialogHelper
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * 确认订单: the chosen commodities (goodsData, "item_id^num|...") of a shop and what is due; 立即支付
 * creates the order with the chosen channel and pays it, then the orders open. Where the shop
 * lets a friend pay (openFriendPay "1"), 好友代付 creates the order for a friend to pay.
 */
class NearShopConfirmOrderActivity : BaseActivity() {

    companion object {
        /**
         * This is the pay_type sent for a friend's order, and createOrder checks it again to open
         * the friend-pay screen instead of paying.
         */
        private const val FRIEND_PAY = "friendpay"

        /**
         * Nothing starts when context is null; a null showBack or title falls back to "show" or
         * "确认订单".
         */
        fun startActivity(context: Context?, showBack: String?, title: String?, goodsData: String, openFriendPay: String) {
            if (context == null) return
            val intent = Intent(context, NearShopConfirmOrderActivity::class.java)
            intent.putExtra("showBack", showBack ?: "show")
            intent.putExtra("title", title ?: "确认订单")
            intent.putExtra("goodsData", goodsData)
            intent.putExtra("openFriendPay", openFriendPay)
            context?.startActivity(intent)
        }
    }

    /**
     * Read once on first use and sent unchanged as cart_data to both confirmorder and createorder,
     * so both requests see the same cart.
     */
    private val goodsData by lazy { intent.getStringExtra("goodsData") ?: "" }
    private var allPrice = ""
    private val dataList = ArrayList<NearShopShopCartBean>()
    /**
     * Rows reuse the title-summary layout, and the summary reads price times number, for example
     * "¥12.5 x 2".
     */
    private val mAdapter = object : BaseQuickAdapter<NearShopShopCartBean, BaseViewHolder>(R.layout.item_title_summary, dataList) {
        override fun convert(helper: BaseViewHolder, bean: NearShopShopCartBean) {
            helper.setText(R.id.titleTextView, bean.title)
            helper.setText(R.id.summaryTextView, "¥${bean.price} x ${bean.num}")
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_near_shop_confirm_order

    override fun initView() {
        findViewById<RecyclerView>(R.id.recyclerView)?.initRecyclerView(this)
        findViewById<RecyclerView>(R.id.recyclerView)?.adapter = mAdapter
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout)?.setOnClickListener {
            // The back area finishes the screen only when showBack is "show"; for any other value
            // initData hides it, so it is never tapped.
            if ("show" == intent.getStringExtra("showBack")) finish()
        }
        findViewById<View>(R.id.payTextView)?.setOnClickListener {
            // Only a backType of 0 from the dialog creates the order, with the channel the user
            // chose; any other value leaves the screen as it is.
            CommonPayDialogTwoHelper.commonPayDialog(this, payMoney = allPrice) { backType, payType, _ ->
                if (backType == 0) createOrder(payType)
            }
        }
        findViewById<View>(R.id.friendPayTextView)?.setOnClickListener { createOrder(FRIEND_PAY) }
    }

    override fun initData() {
        findViewById<View>(R.id.backLayout)?.visibility = if ("show" == intent.getStringExtra("showBack")) View.VISIBLE else View.GONE
        findViewById<TextView>(R.id.centerText)?.text = intent.getStringExtra("title")
        // The button is hidden otherwise, so createOrder(FRIEND_PAY) is reachable only from a
        // launch that passed "1".
        findViewById<View>(R.id.friendPayTextView)?.visibility = if ("1" == intent.getStringExtra("openFriendPay")) View.VISIBLE else View.GONE
        post("confirmorder", mapOf("cart_data" to goodsData), NearShopConfirmOrderBean::class.java) { result ->
            val bean = result.data as NearShopConfirmOrderBean
            allPrice = bean.all_price
            findViewById<TextView>(R.id.shopNameView)?.text = bean.shop_name
            findViewById<TextView>(R.id.deductionPriceView)?.text = "${bean.ded_title}可抵扣${bean.ded_price}"
            findViewById<TextView>(R.id.allMoneyView)?.text = "¥${bean.all_price}"
            dataList.clear()
            dataList.addAll(bean.items)
            mAdapter.notifyDataSetChanged()
        }
    }

    /** 下单: a friend's order opens its pay request; any other is paid with the chosen channel. */
    private fun createOrder(payType: String) {
        // Sends the same cart as confirmorder, together with the chosen channel or FRIEND_PAY, and
        // reads the answer's data as CommonPayBean.
        post("createorder", mapOf("cart_data" to goodsData, "pay_type" to payType), CommonPayBean::class.java) { result ->
            val bean = result.data as CommonPayBean
            // The new order_id goes to the friend-pay screen, and this screen then closes.
            if (FRIEND_PAY == payType) {
                NearShopFriendPayActivity.startActivity(this, orderId = bean.order_id)
                finish()
            } else {
                OnLinePayHelper.setPayData(this, bean) { type, code, _ ->
                    if (type == OnLinePayHelper.noneString) ToastHelper.shortToast(this, result.errmsg)
                    // Alipay counts as paid only with code 9000 and WeChat only with code 0. The
                    // "none" type counts as paid too, after its toast, so it also opens the
                    // orders; any other result keeps this screen open to pay again.
                    val paid = (type == OnLinePayHelper.aliPayString && code == 9000) || (type == OnLinePayHelper.weChatString && code == 0) ||
                        type == OnLinePayHelper.noneString
                    if (paid) {
                        NearShopOrderActivity.startActivity(this)
                        finish()
                    }
                }
            }
        }
    }

    /** Posts to api/aroundshop/[action]; a 200 with data goes to [onData], any other answer shows its message. */
    private fun post(action: String, map: Map<String, String>, clazz: Class<*>, onData: (HttpResult<*>) -> Unit) {
        // The dialog is shown before each request and is cancelled in onResult whatever the answer
        // is.
        ProgressDialogHelper.showProgressDialog(this, "")
        HttpHelper.post(this, StringHelper.getHomeUrl(this) + "api/aroundshop/" + action, map, clazz, object : INetListenner<IBaseModel?> {
            override fun onResult(model: IBaseModel?) {
                ProgressDialogHelper.cancelProgressDialog()
                val result = model as HttpResult<*>
                if (result.errcode == 200 && result.data != null) {
                    onData(result)
                } else {
                    ToastHelper.shortToast(this@NearShopConfirmOrderActivity, result.errmsg)
                }
            }
        })
    }
}
