/*
 * Phone bill recharge screen. initData takes the showBack and title extras, keeping "" for missing
 * or empty ones, and loads NewPhoneBillRechargeRootFragment.newInstance with them into
 * R.id.frameLayout. startActivity launches through a plain Context with no request code. Any
 * result reaching the activity is forwarded to the fragment's static mFragment.
 */
package com.lanrovik.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.lanrovik.fragment.NewPhoneBillRechargeRootFragment

/**
 * Des:话费充值
 */

class NewPhoneBillRechargeActivity : BaseActivity() {

    private var getShowBack = "" //是否显示返回//get是否显示返回控件
    private var getTitle = "" //获取Title名称


    /**
     * toString() runs only after the emptiness check, so it just gives the non-null String the
     * field needs.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack").toString()
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title").toString()
        }

        loadRootFragment(R.id.frameLayout, NewPhoneBillRechargeRootFragment.newInstance(getShowBack, getTitle))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarding happens after super, with codes and data passed unchanged.
        NewPhoneBillRechargeRootFragment.mFragment.myActivityResult(
            requestCode, resultCode, data
        )
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
    }

    override fun setListener() {
    }

    companion object {

        /**
         * 初始化
         * @param showBack 是否显示返回 不传默认为:显示返回
         * @param title titleName名称
         */

        fun startActivity(
            context: Context?,
            showBack: String = "show" /*show/hide*/,
            title: String = "话费充值"
        ) {
            // A null context starts nothing. The defaults give showBack "show" and title 话费充值.
            if (context == null) return
            val intent = Intent(context, NewPhoneBillRechargeActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }
}
