/*
 * Opens the commodity detail screen. startActivity puts four extras on an intent, and rootFragment
 * reads them back to build the detail fragment.
 */
package com.telrozo.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.telrozo.fragment.TelroZoCommodityDetailRootFragment

/** 商品详情(extra item_id;朋友圈文案打开时id,线报打开时itemIds) */
class TelroZoCommodityDetailActivity : TelroZoBaseActivity() {

    companion object {
        /**
         * A null context is ignored. Arguments left out are sent as empty strings, and showBack
         * defaults to "show".
         */
        fun startActivity(context: Context?, showBack: String = "show", itemId: String = "", id: String = "", itemIds: String = "") {
            if (context == null) return
            val intent = Intent(context, TelroZoCommodityDetailActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("item_id", itemId)
            intent.putExtra("id", id)
            intent.putExtra("itemIds", itemIds)
            context?.startActivity(intent)
        }
    }

    /**
     * An empty or missing showBack extra, e.g. from an intent built without startActivity, falls
     * back to "show". item_id, id and itemIds pass through, with missing ones as empty strings.
     */
    override fun rootFragment() = TelroZoCommodityDetailRootFragment.newInstance(
        if (TextUtils.isEmpty(extra("showBack"))) "show" else extra("showBack"), extra("item_id"), extra("id"), extra("itemIds"))
}
