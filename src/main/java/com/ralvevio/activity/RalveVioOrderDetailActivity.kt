/*
 * Hosts one order's detail. startActivity puts the order id in the intent, and initData hands it
 * to the detail fragment.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioOrderDetailRootFragment

/**
 * 积分商城订单详情(extra "order_id")
 */
class RalveVioOrderDetailActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, orderId: String) {
            // This launcher sets no back or title extras; the fragment sets its own title.
            if (context == null) return
            val intent = Intent(context, RalveVioOrderDetailActivity::class.java)
            intent.putExtra("order_id", orderId)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // A missing id becomes an empty string rather than null.
        loadRootFragment(R.id.frameLayout, RalveVioOrderDetailRootFragment.newInstance(intent.getStringExtra("order_id") ?: ""))
    }
}
