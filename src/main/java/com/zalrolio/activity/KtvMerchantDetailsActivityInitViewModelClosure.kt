/*
 * Observer of the shop-info result. It stores the NearShopBean on the activity and drives the rest
 * of the screen from it: banner, texts, collected flag, tabs, room classes and finally the period
 * request.
 */
package com.zalrolio.activity

import android.widget.TextView
import androidx.lifecycle.Observer
import com.cyvenia.oem.R
import com.draderia.bean.NearShopBean
import com.http.HttpResult
import com.utils.GlideImageLoader
import com.utils.ToastHelper
import com.youth.banner.Banner

/**
 * 门店信息: shows the shop (pictures, name, address, collected state) and its tabs, lists its room
 * classes with the first chosen and asks for that class's periods on the chosen day; an error
 * shows the server's message.
 */
internal class KtvMerchantDetailsActivityInitViewModelClosure(private val activity: KtvMerchantDetailsActivity) : Observer<HttpResult<*>> {
    override fun onChanged(result: HttpResult<*>?) {
        if (result == null || result.errcode != 200) {
            ToastHelper.shortToast(activity, result?.errmsg)
            return
        }
        // Data of any other type stops here without a toast.
        val bean = result.data as? NearShopBean ?: return
        activity.nearShopBean = bean
        activity.findViewById<Banner>(R.id.bannerView)?.apply {
            setImageLoader(GlideImageLoader())
            // With no images the banner shows the shop icon alone, so it never starts empty.
            setImages(bean.images.ifEmpty { listOf(bean.ico) })
            start()
        }
        activity.findViewById<TextView>(R.id.shopNameView)?.text = bean.name
        activity.findViewById<TextView>(R.id.shopAddressView)?.text = bean.address
        // Only "1" counts as collected; refreshCollectionState then redraws from this flag.
        activity.isCollection = "1" == bean.is_collect
        activity.refreshCollectionState()
        activity.initTabLayout(bean)

        // The list is cleared first, so a repeated result replaces the room classes instead of
        // appending to them.
        activity.conditionDataList.clear()
        activity.conditionDataList.addAll(bean.ktv_class)
        activity.conditionDataList.firstOrNull()?.let {
            it.choiceState = true
            activity.getCategoryId = it.id
            activity.getCategoryTitle = it.title
        }
        activity.conditionAdapter?.notifyDataSetChanged()
        // This runs after the first class is chosen so that the periods match it. With no classes,
        // the previous getCategoryId and getCategoryTitle stay and are used.
        activity.ktvViewModel?.requestCommodityList(activity, activity.getShopId, activity.getCategoryId, activity.getDate)
    }
}
