/*
 * Hosts NearShopOrderRootFragment with a fixed title and the back control shown; the confirm-order
 * screen opens it through startActivity once a payment counts as done.
 */
package com.draderia.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopOrderRootFragment

/** 商家订单列表. */
class NearShopOrderActivity : BaseActivity() {

    companion object {
        /**
         * Does nothing for a null context, and sends no extras, because initData passes fixed
         * arguments.
         */
        fun startActivity(context: Context?) {
            if (context == null) return
            context?.startActivity(Intent(context, NearShopOrderActivity::class.java))
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, NearShopOrderRootFragment.newInstance("show", "商家订单", 0))
    }
}
