/*
 * Opens the screen for paying an order for someone else and hosts
 * NearShopFriendQrPayOrderRootFragment in the common layout. startActivity packs showBack, title
 * and orderId into extras, and initData passes them to the fragment. Results from launched
 * activities go to that fragment class's static mFragment.
 */
package com.draderia.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopFriendQrPayOrderRootFragment

class NearShopFriendQrPayOrderActivity : BaseActivity() {
    private var showBack = ""
    private var title = ""
    private var orderId = ""
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {

    }

    /**
     * A missing or empty extra keeps its field at "", so newInstance always receives non-null
     * strings.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("orderId"))) {
            orderId = intent.getStringExtra("orderId").toString()
        }
        loadRootFragment(R.id.frameLayout, NearShopFriendQrPayOrderRootFragment.newInstance(showBack, title,orderId))
    }

    override fun setListener() {

    }

    /**
     * After the base handling, only the data Intent is forwarded to mFragment.myActivityResult.
     * The request and result codes are dropped, so the receiver cannot tell requests apart by
     * code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        NearShopFriendQrPayOrderRootFragment.mFragment.myActivityResult(data)
    }
    companion object {
        /**
         * A null context exits early, and a null showBack or title falls back to the defaults.
         */
        fun startActivity(
            context: Context?,
            showBack: String? = "show",
            title: String? = "帮付款",
            orderId: String = ""
        ) {
            if (context == null) return
            val intent = Intent(context, NearShopFriendQrPayOrderActivity::class.java)
            intent.putExtra("showBack", showBack ?: "show")
            intent.putExtra("title", title ?: "帮付款")
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }

    }
}
