/*
 * Opens the phone-bill recharge screen and hands it to a root fragment. startActivity packs the
 * showBack and title extras, initView stores this instance in mActivity, and initData reads the
 * extras and loads TelephoneBillRechargeRootFragment into frameLayout with them; activity results
 * are passed on to that fragment.
 */
package com.elvevo.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.elvevo.fragment.TelephoneBillRechargeRootFragment

/**
 * 话费充值页
 */
class TelephoneBillRechargeActivity :BaseActivity(){

    private var getShowBack = ""
    private var getTitle = ""

    companion object {
        /**
         * Set in initView, so reading it before any instance reaches initView throws, and
         * afterwards it points to the most recently initialized instance.
         */
        lateinit var mActivity :TelephoneBillRechargeActivity
        fun startActivity(context: Context?, showBack: String = "show", title: String = "话费充值") {
            // A null context turns the call into a no-op.
            if (context == null) return
            val intent = Intent(context, TelephoneBillRechargeActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource() = R.layout.activity_common

    override fun initView() {
        mActivity = this
    }

    override fun initData() {

        // A missing or empty extra keeps the field at its empty default instead of taking the
        // extra's value.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        loadRootFragment(R.id.frameLayout, TelephoneBillRechargeRootFragment.newInstance(getShowBack, getTitle))
    }

    override fun setListener() {
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results pass through the base handling first and are then forwarded to the fragment
        // instance held in TelephoneBillRechargeRootFragment.mFragment.
        TelephoneBillRechargeRootFragment.mFragment.myActivityResult(requestCode,resultCode,data)
    }
}
