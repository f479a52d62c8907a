/*
 * Handles the cart-update reply: success changes nothing, and any errcode other than 200 toasts
 * the server's message over the activity of DiyNearShopOneFragment.mFragment.
 */
package com.draderia.fragment

import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.ToastHelper

/** 刷新购物车: the cart as the dialog left it is the server's now; a refusal shows the server's message. */
internal object DiyNearShopOneFragmentRequestUpShopCartClosure : INetListenner<IBaseModel> {
    override fun onResult(model: IBaseModel) {
        val result = model as HttpResult<*>
        if (200 != result.errcode) {
            ToastHelper.shortToast(DiyNearShopOneFragment.mFragment.mBaseActivity(), result.errmsg)
        }
    }
}
