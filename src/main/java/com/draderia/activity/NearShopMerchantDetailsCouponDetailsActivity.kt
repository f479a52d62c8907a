/*
 * initData sets the title and calls requestCoupon, and the answer to that request reaches
 * showCoupon, which fills the title, summary and code views. requestCoupon is open, so a subclass
 * can ask another endpoint and still use showCoupon and post. post sends every action to
 * api/aroundshopcoupon and parses each answer as NearShopMyCouponDataBean.
 */
package com.draderia.activity

import android.view.View
import android.widget.TextView
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.bean.NearShopMyCouponDataBean
import com.http.HttpHelper
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.StringHelper
import com.utils.ToastHelper

/**
 * 优惠券详情 of a shop's coupon (extras shopId, id): the coupon and 立即领取, which receives it and
 * shows the server's message.
 */
open class NearShopMerchantDetailsCouponDetailsActivity : BaseActivity() {

    override fun getLayoutResource(): Int = R.layout.activity_near_shop_coupon_details

    override fun initView() {
    }

    override fun setListener() {
        findViewById<View>(R.id.backLayout)?.setOnClickListener { finish() }
        findViewById<View>(R.id.receiveTextView)?.setOnClickListener {
            // Receiving goes through post, so the answer is parsed as a coupon bean, but only its
            // message is toasted, whether or not errcode is 200.
            post("receive", mapOf("id" to (intent.getStringExtra("id") ?: ""))) { result -> ToastHelper.shortToast(this, result.errmsg) }
        }
    }

    override fun initData() {
        findViewById<TextView>(R.id.centerText)?.text = "优惠券详情"
        requestCoupon()
    }

    /** The coupon of the shop. */
    protected open fun requestCoupon() =
        post("info", mapOf("shop_id" to (intent.getStringExtra("shopId") ?: ""), "id" to (intent.getStringExtra("id") ?: "")), ::showCoupon)

    protected fun showCoupon(result: HttpResult<*>) {
        // When the data is not a coupon bean, including when it is null, the views stay as they
        // were.
        val bean = result.data as? NearShopMyCouponDataBean ?: return
        findViewById<TextView>(R.id.titleTextView)?.text = "${bean.title} ¥${bean.money}"
        // The summary has three lines: shop name, condition, then the end date after 有效期至.
        findViewById<TextView>(R.id.summaryTextView)?.text = "${bean.shop_name}\n${bean.condition}\n有效期至 ${bean.end_time}"
        findViewById<TextView>(R.id.codeTextView)?.text = bean.code
    }

    /** Posts to api/aroundshopcoupon/[action]; a 200 goes to [onOk], any other answer shows its message. */
    protected fun post(action: String, map: Map<String, String>, onOk: (HttpResult<*>) -> Unit) {
        HttpHelper.post(this, StringHelper.getHomeUrl(this) + "api/aroundshopcoupon/" + action, map, NearShopMyCouponDataBean::class.java,
            object : INetListenner<IBaseModel?> {
                override fun onResult(model: IBaseModel?) {
                    val result = model as HttpResult<*>
                    // A 200 reaches onOk even when its data is null; showCoupon then returns
                    // early.
                    if (result.errcode == 200) onOk(result) else ToastHelper.shortToast(this@NearShopMerchantDetailsCouponDetailsActivity, result.errmsg)
                }
            })
    }
}
