/*
 * Fills the common frame layout with the phone bill recharge fragment, using a back-button flag
 * and a title from the Intent. Every activity result is forwarded to that fragment through
 * PhoneBillRechargeRootFragment.mFragment.
 */
package com.elvevo.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.elvevo.fragment.PhoneBillRechargeRootFragment

/**
 * 话费充值：opened by its class alone, so missing extras show the back button and "话费充值".
 */
class PhoneBillRechargeActivity : BaseActivity() {
    /**
     * Used when the Intent lacks the matching extra.
     */
    private var getShowBack = "show"
    private var getTitle = "话费充值"

    companion object {
        fun startActivity(context: Context?, showBack: String = "show", title: String = "话费充值") {
            if (context == null) return
            context?.startActivity(Intent(context, PhoneBillRechargeActivity::class.java).putExtra("showBack", showBack).putExtra("title", title))
        }
    }

    override fun getLayoutResource() = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // TextUtils.isEmpty treats null and "" alike, so an empty extra also falls back to the
        // default here. The `!!` holds because the same extra was just found non-empty.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) getShowBack = intent.getStringExtra("showBack")!!
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) getTitle = intent.getStringExtra("title")!!
        loadRootFragment(R.id.frameLayout, PhoneBillRechargeRootFragment.newInstance(getShowBack, getTitle))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwarded after super, to the fragment's myActivityResult, whatever the request code.
        PhoneBillRechargeRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }
}
