/*
 * Sets the four points-shop order-status icons from one theme value read through StringHelper. A
 * theme of "0" picks the first icon set; any other value, null included, picks the v2 set. Each
 * ImageView is nullable and skipped when null, so callers may pass only some of the four.
 */
package com.beltara.utils

import android.content.Context
import android.widget.ImageView
import com.helper.YLogHelper
import com.cyvenia.oem.R
import com.utils.StringHelper

object PersonalCenterHelper {


    /**
     * 设置积分商城订单状态图标
     */
    fun setRalveVioOrderImage(context: Context?, waitPayImage: ImageView?, waitSendImage: ImageView?, waitGetImage: ImageView?, receivedGoodsImage: ImageView?) {
        val ralveVioThem = StringHelper.getRalveVioThem(context)
        YLogHelper.i("PersonalCenterHelper===", "setRalveVioOrderImage===ralveVioThem===$ralveVioThem")
        if ("0" == ralveVioThem) {
            waitPayImage?.setImageResource(R.mipmap.point_shop_order_image_1)
            waitSendImage?.setImageResource(R.mipmap.point_shop_order_image_2)
            waitGetImage?.setImageResource(R.mipmap.point_shop_order_image_3)
            receivedGoodsImage?.setImageResource(R.mipmap.point_shop_order_image_4)
        } else {
            waitPayImage?.setImageResource(R.mipmap.point_shop_order_image_v2_1)
            waitSendImage?.setImageResource(R.mipmap.point_shop_order_image_v2_2)
            waitGetImage?.setImageResource(R.mipmap.point_shop_order_image_v2_3)
            receivedGoodsImage?.setImageResource(R.mipmap.point_shop_order_image_v2_4)
        }
    }

}
