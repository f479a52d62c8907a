/*
 * Hosts the order list screen. startActivity packs a back-button flag and a title into the intent,
 * and initData reads them back and mounts KtvOrderRootFragment into the frame layout. Activity
 * results are then relayed to that fragment.
 */
package com.zalrolio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.zalrolio.fragment.KtvOrderRootFragment

class KtvOrderActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "订单列表") {
            // A null context makes the call do nothing.
            if (context == null) return
            val intent = Intent(context, KtvOrderActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    // 是否显示返回按钮
    private var getShowBack: String = ""

    // 标题
    private var getTitle: String = ""


    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
    }

    override fun initData() {
        // A missing or empty extra keeps the empty-string default, and that empty value is what
        // the fragment then receives.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        loadRootFragment(R.id.frameLayout, KtvOrderRootFragment.newInstance(getShowBack, getTitle))
    }

    override fun setListener() {
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data);// 这里触发子Fragment的OnActivityResult
        // Every result goes to the fragment held in the static KtvOrderRootFragment.mFragment,
        // after the superclass has dispatched it.
        KtvOrderRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }
}
