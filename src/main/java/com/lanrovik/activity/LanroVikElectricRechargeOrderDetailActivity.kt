/*
 * Shows the electric recharge order detail screen by hosting one root fragment. The companion
 * startActivity packs showBack, title and orderId into the Intent. initData reads them back and
 * hands them to the root fragment, which it loads into R.id.frameLayout. Activity results are
 * forwarded to the fragment held in that fragment class's mFragment.
 */
package com.lanrovik.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.lanrovik.fragment.LanroVikElectricRechargeOrderDetailRootFragment

/** 充电金额订单详情Activity */
class LanroVikElectricRechargeOrderDetailActivity : BaseActivity() {
    private var showBack = ""
    private var title = ""
    private var orderId = ""

    companion object {

        /**
         * Returns without doing anything when context is null. Called with only a context, the
         * extras are "show", "订单详情" and an empty orderId.
         */
        fun startActivity(context: Context?, showBack: String = "show",
                          title: String = "订单详情", orderId: String = "") {
            if (context == null) return
            context?.run {
                context.startActivity(Intent(context, LanroVikElectricRechargeOrderDetailActivity::class.java).apply {
                    putExtra("showBack", showBack)
                    putExtra("title", title)
                    putExtra("orderId", orderId)
                })
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {

    }

    override fun initData() {
        // TextUtils.isEmpty is true for both null and "", so a missing or empty extra keeps the
        // field's "" default and !! runs only on a non-empty value. An empty orderId therefore
        // reaches the fragment as "".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            orderId = intent.getStringExtra("orderId")!!
        }
        loadRootFragment(R.id.frameLayout, LanroVikElectricRechargeOrderDetailRootFragment.newInstance(showBack, title, orderId))
    }

    override fun setListener() {

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /** 转交根Fragment的myActivityResult方法处理 */
        LanroVikElectricRechargeOrderDetailRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }

}
