/*
 * Hosts UserRechargeRootFragment inside the shared common layout. It passes the fragment the
 * showBack and title extras and forwards activity results to it. initView stores this instance in
 * a static field.
 */
package com.telnofen.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.telnofen.fragment.UserRechargeRootFragment

class UserRechargeActivity : BaseActivity() {

    companion object {
        /**
         * Holds the most recently created instance, and reading it before any instance has run
         * initView throws, because the field is lateinit.
         */
        lateinit var mActivity: UserRechargeActivity
        /**
         * A null context returns without doing anything, and omitted arguments default to "show"
         * and an empty title.
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "") {
            if (context == null) return
            val intent = Intent(context, UserRechargeActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {

    }

    private var getShowBack = ""
    private var getTitle = ""

    override fun initData() {
        // An absent or empty extra leaves the default empty string, which avoids assigning a null to
        // the String field.
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        // The fragment is created only after both extras are read, so it receives the values that
        // are actually stored.
        loadRootFragment(R.id.frameLayout, UserRechargeRootFragment.newInstance(getShowBack, getTitle))
    }

    /**
     * 将结果转交给根Fragment处理
     */
    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Relies on UserRechargeRootFragment.mFragment already pointing to the fragment that
        // initData loaded.
        UserRechargeRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }

}
