/*
 * Hosts the commodity list. startActivity stores the back flag, title, keyword and class id as
 * extras, and initData passes them in the same order to the list fragment inside the shared frame
 * layout.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioCommodityListRootFragment

/**
 * 积分商城商品列表(主题 "0"):某分类或关键字下的商品
 */
class RalveVioCommodityListActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "", keyWord: String = "", classId: String = "") {
            if (context == null) return
            val intent = Intent(context, RalveVioCommodityListActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("keyWord", keyWord)
            // The extra key is "class_id" while the fragment's argument key is "classId", so each
            // end must keep its own spelling.
            intent.putExtra("class_id", classId)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // Every missing extra falls back to "show" or an empty string, so the fragment never gets
        // null.
        loadRootFragment(
            R.id.frameLayout, RalveVioCommodityListRootFragment.newInstance(
                intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "",
                intent.getStringExtra("keyWord") ?: "", intent.getStringExtra("class_id") ?: ""
            )
        )
    }
}
