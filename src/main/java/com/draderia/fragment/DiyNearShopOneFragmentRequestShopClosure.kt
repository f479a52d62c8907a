/*
 * Takes the reply to the repeated shop request and, on success, copies the shop, its item and
 * evaluation counts and its friend-pay switch into the page held in
 * DiyNearShopOneFragment.mFragment; any other reply only toasts the server's message.
 */
package com.draderia.fragment

import com.draderia.bean.NearShopBean
import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.utils.ToastHelper

/**
 * 门店信息 again, on coming back to the shop's page: the shop, its counts and its friend-pay switch
 * as they now are (the order screen reads the switch); an error shows the server's message.
 */
internal object DiyNearShopOneFragmentRequestShopClosure : INetListenner<IBaseModel> {
    override fun onResult(model: IBaseModel) {
        val fragment = DiyNearShopOneFragment.mFragment
        val result = model as HttpResult<*>
        // A reply whose data is not a NearShopBean counts as a failure even with errcode 200, so
        // the page's fields keep their old values.
        val bean = result.data as? NearShopBean
        if (result.errcode == 200 && bean != null) {
            fragment.nearShopDataList = arrayListOf(bean)
            fragment.getItemNum = bean.item_num
            fragment.getEvalNum = bean.eval_num
            fragment.getOpenFriendPay = bean.open_friend_pay ?: "0"
        } else {
            ToastHelper.shortToast(fragment.mBaseActivity(), result.errmsg)
        }
    }
}
