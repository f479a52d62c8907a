/*
 * Opens a screen for another person's payment and hosts NearShopFriendQrPayRootFragment in the
 * common layout. startActivity packs showBack, title and orderId into extras, and initData hands
 * them to the fragment. Results from activities launched for a result are passed to that fragment
 * class's static mFragment.
 */
package com.draderia.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.NearShopFriendQrPayRootFragment

class NearShopFriendQrPayActivity : BaseActivity() {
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
        loadRootFragment(R.id.frameLayout, NearShopFriendQrPayRootFragment.newInstance(showBack, title,orderId))
    }

    override fun setListener() {

    }

    /**
     * The base handling runs first. Then every request code, result code and data is forwarded
     * unchanged to mFragment.myActivityResult, whatever the request was, so mFragment must already
     * be assigned when a result arrives.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        NearShopFriendQrPayRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }
    companion object {
        /**
         * A null context exits early, and a null showBack or title falls back to the defaults.
         */
        fun startActivity(
            context: Context?,
            showBack: String? = "show",
            title: String? = "他人代付",
            orderId: String = ""
        ) {
            if (context == null) return
            val intent = Intent(context, NearShopFriendQrPayActivity::class.java)
            intent.putExtra("showBack", showBack ?: "show")
            intent.putExtra("title", title ?: "他人代付")
            intent.putExtra("orderId", orderId)
            context?.startActivity(intent)
        }

    }
}
