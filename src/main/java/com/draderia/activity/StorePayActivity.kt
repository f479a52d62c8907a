/*
 * startActivity packs showBack, title and shopId into the intent. initData hands the same three
 * values to StorePayRootFragment and falls back to the same defaults when an extra is missing.
 * Activity results are passed on to that fragment.
 */
package com.draderia.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.draderia.fragment.StorePayRootFragment

/** 到店支付: hosts StorePayRootFragment and hands it the pay result. */
class StorePayActivity : BaseActivity() {

    companion object {
        /** A null showBack or title takes the default. */
        fun startActivity(context: Context?, showBack: String? = "show", title: String? = "到店支付", getShopId: String = "") {
            if (context == null) return
            val intent = Intent(context, StorePayActivity::class.java)
            intent.putExtra("showBack", showBack ?: "show")
            intent.putExtra("title", title ?: "到店支付")
            // The shop id travels under the key shopId, and empty text is passed on as it is.
            intent.putExtra("shopId", getShopId)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(
            R.id.frameLayout, StorePayRootFragment.newInstance(
                intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "到店支付",
                intent.getStringExtra("shopId") ?: ""
            )
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        StorePayRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }
}
