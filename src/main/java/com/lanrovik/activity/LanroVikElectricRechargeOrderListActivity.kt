/*
 * Shows the electric recharge order list screen by hosting one root fragment. startActivity passes
 * showBack and title as Intent extras. initData reads them into fields and builds the root
 * fragment from them. Activity results go to the fragment held in that fragment class's mFragment.
 */
package com.lanrovik.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.lanrovik.fragment.LanroVikElectricRechargeOrderListRootFragment

/** 充电金额订单列表Activity */
class LanroVikElectricRechargeOrderListActivity : BaseActivity() {
    private var showBack = ""
    private var title = ""

    companion object {

        /**
         * A null context is ignored. With the defaults, showBack is "show" and title is "我的订单".
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "我的订单") {
            if (context == null) return
            context?.run {
                context.startActivity(Intent(context, LanroVikElectricRechargeOrderListActivity::class.java).apply {
                    putExtra("showBack", showBack)
                    putExtra("title", title)
                })
            }
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {

    }

    override fun initData() {
        // A null or empty extra leaves the field as "", so a caller that passes title "" gets ""
        // in the fragment, not "我的订单".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title")!!
        }
        loadRootFragment(R.id.frameLayout, LanroVikElectricRechargeOrderListRootFragment.newInstance(showBack, title))
    }

    override fun setListener() {

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        /** 转交根Fragment的myActivityResult方法处理 */
        LanroVikElectricRechargeOrderListRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }

}
