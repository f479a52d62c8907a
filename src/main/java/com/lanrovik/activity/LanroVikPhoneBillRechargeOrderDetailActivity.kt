/*
 * Shows the phone bill recharge order detail screen by hosting one root fragment. The companion
 * startActivity packs showBack, title and orderNumber into the Intent. initData reads them back
 * and hands them to the root fragment, which it loads into R.id.frameLayout. Activity results are
 * forwarded to the fragment held in that fragment class's mFragment.
 */
package com.lanrovik.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.lanrovik.fragment.LanroVikPhoneBillRechargeOrderDetailRootFragment

/** 话费订单详情Activity */
class LanroVikPhoneBillRechargeOrderDetailActivity : BaseActivity() {
    private var showBack = ""
    private var title = ""
    private var orderNumber = ""

    companion object {

        /**
         * Returns without doing anything when context is null. Called with only a context, the
         * extras are "show", "订单详情" and an empty orderNumber.
         */
        fun startActivity(context: Context?, showBack: String = "show",
                          title: String = "订单详情", orderNumber: String = "") {
            if (context == null) return
            context?.run {
                context.startActivity(Intent(context, LanroVikPhoneBillRechargeOrderDetailActivity::class.java).apply {
                    putExtra("showBack", showBack)
                    putExtra("title", title)
                    putExtra("orderNumber", orderNumber)
                })
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {

    }

    override fun initData() {
        // TextUtils.isEmpty is true for both null and "", so a missing or empty extra keeps the
        // field's "" default and !! runs only on a non-empty value. An empty orderNumber therefore
        // reaches the fragment as "".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("orderNumber"))) {
            orderNumber = intent.getStringExtra("orderNumber")!!
        }
        loadRootFragment(R.id.frameLayout, LanroVikPhoneBillRechargeOrderDetailRootFragment.newInstance(showBack, title, orderNumber))
    }

    override fun setListener() {

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /** 转交根Fragment的myActivityResult方法处理 */
        LanroVikPhoneBillRechargeOrderDetailRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }

}
