/*
 * Fills TravelCommodityDetailActivity from a detail answer by writing into the activity's views
 * and shared fields. The SKU list and the chosen position feed labelAdapter and the price area,
 * and the body goes to the web view last.
 */
package com.travel.activity

import androidx.lifecycle.Observer
import com.http.HttpResult
import com.travel.bean.TravelCommodityDetailBean
import com.utils.GlideHelper
import com.utils.ToastHelper
import kotlinx.android.synthetic.main.activity_travel_commodity_detail.*

/**
 * Shows the product: picture, title, its SKUs with the first one chosen and priced, the detail
 * page and the notice. Any code but 200 shows errmsg.
 */
internal class CommodityDetailObserver(private val activity: TravelCommodityDetailActivity) : Observer<HttpResult<*>?> {
    override fun onChanged(result: HttpResult<*>?) {
        // A null result also lands here, because its errcode is then null.
        if (200 != result?.errcode) {
            ToastHelper.shortToast(activity.mBaseActivity(), result?.errmsg)
            return
        }
        // Missing data ends the update quietly, without a toast.
        val bean = result.data as TravelCommodityDetailBean? ?: return
        GlideHelper.loadImage(activity.mBaseActivity(), activity.commodityImageView, bean.faceImg)
        activity.commodityTitleView?.text = bean.title
        activity.attentionTextView?.text = bean.attention
        // The SKU list is replaced, not appended, so a repeated answer does not double the SKUs.
        activity.labelDataList.clear()
        activity.labelDataList.addAll(bean.sku_list)
        // With no SKUs, nothing is selected and the price fields are left as they were.
        if (activity.labelDataList.isNotEmpty()) {
            activity.getPosition = 0
            val sku = activity.labelDataList[0]
            // Marked before notifyDataSetChanged below, so the first label is drawn as chosen.
            sku.selectState = true
            activity.setCommodityPriceShow(sku.price, sku.old_price, sku.coupon_price, sku.stock)
        }
        activity.labelAdapter?.notifyDataSetChanged()
        activity.initWebView(bean.body)
    }
}
