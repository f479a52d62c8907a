/*
 * Handles the commodity detail answer for NearShopCommodityDetailRootFragment, writing into that
 * fragment's fields and views. It copies the shop id, deduction title, friend-pay flag and
 * collected state into the fragment. It then rebuilds cartDataList from the server cart and points
 * getCurrentPosition at this commodity's row. The listeners set afterwards act on that shared
 * state: the number buttons change getCurrentNumber through setCurrentNumber, and confirm passes
 * only rows with a positive number to toPayMoney.
 */
package com.draderia.fragment

import android.view.View
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import com.cyvenia.oem.R
import com.draderia.bean.NearShopItemDesBean
import com.draderia.bean.NearShopShopCartBean
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.GlideHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper

/**
 * 商品详情的结果: shows the commodity (picture, title, price, description), the shop's collected
 * state and the user's cart there, with this commodity in it at its number (0 if not chosen yet);
 * then − / + change its number, the heart collects the shop, the cart opens its dialog and the
 * confirm takes the chosen commodities to the order. An error shows the server's message.
 */
internal class RequestItemDesListener(private val fragment: NearShopCommodityDetailRootFragment) : INetListenner<IBaseModel> {
    override fun onResult(model: IBaseModel?) {
        // The progress dialog closes first, on success and on error alike.
        ProgressDialogHelper.cancelProgressDialog()
        // Every model is taken to be an HttpResult; any other type makes this cast throw.
        val result = model as HttpResult<*>
        if (result.errcode != 200) {
            ToastHelper.shortToast(fragment.mBaseActivity(), result.errmsg)
            return
        }
        val bean = result.data as? NearShopItemDesBean ?: return
        // If the fragment has lost its view by the time the answer arrives, nothing is shown or
        // stored.
        val view = fragment.view ?: return
        fragment.getShopId = bean.shop_id
        fragment.getDedTitle = bean.ded_title
        fragment.getOpenFriendPay = bean.open_friend_pay
        // Only the exact string "1" counts as collected; any other value, null included, counts as
        // not collected.
        fragment.isCollection = "1" == bean.is_collect
        fragment.refreshCollectionState()
        GlideHelper.loadImage(fragment.mBaseActivity(), view.findViewById<ImageView>(R.id.commodityImageView), bean.ico)
        view.findViewById<TextView>(R.id.commodityTitleText)?.text = bean.title
        view.findViewById<TextView>(R.id.commodityPriceText)?.text = "¥${bean.price}"
        view.findViewById<TextView>(R.id.keyWordText)?.text = "已售 ${bean.sales} | ${bean.ded_title}可抵扣${bean.ded_price}"
        fragment.initWebView(view.findViewById<WebView>(R.id.webView), bean.body)

        fragment.cartDataList.clear()
        fragment.cartDataList.addAll(bean.cart)
        // Looks up this commodity in the cart by item id. If it is absent, a row for it is
        // appended, so getCurrentPosition always points at a real row. For example, a cart holding
        // two other items gets this commodity as its third row, at position 2.
        var position = fragment.cartDataList.indexOfFirst { it.item_id == fragment.getItemId }
        if (position < 0) {
            fragment.cartDataList.add(NearShopShopCartBean().apply {
                item_id = fragment.getItemId
                title = bean.title
                ico = bean.ico
                price = bean.price
                ded_price = bean.ded_price
            })
            position = fragment.cartDataList.size - 1
        }
        fragment.getCurrentPosition = position
        // The row's num string is parsed with toInt, which throws if it is not a whole number.
        fragment.getCurrentNumber = fragment.cartDataList[position].num.toInt()
        fragment.setCurrentNumber(fragment.getCurrentNumber)

        view.findViewById<View>(R.id.addImage)?.setOnClickListener {
            fragment.getCurrentNumber += 1
            fragment.setCurrentNumber(fragment.getCurrentNumber)
        }
        view.findViewById<View>(R.id.reduceImage)?.setOnClickListener {
            // The number never drops below 0, while the add button has no upper bound.
            if (fragment.getCurrentNumber > 0) {
                fragment.getCurrentNumber -= 1
                fragment.setCurrentNumber(fragment.getCurrentNumber)
            }
        }
        view.findViewById<View>(R.id.collectionLayout)?.setOnClickListener { fragment.requestShopCollect(fragment.getShopId) }
        view.findViewById<View>(R.id.showCarLayout)?.setOnClickListener { fragment.carShopDialog(fragment.mBaseActivity(), fragment.cartDataList) }
        view.findViewById<View>(R.id.confirmBtn)?.setOnClickListener {
            // A new list holding only rows above 0 is passed. For example, rows at 2, 0 and 1 hand
            // over two rows.
            fragment.toPayMoney(ArrayList(fragment.cartDataList.filter { it.num.toInt() > 0 }))
        }
    }
}
