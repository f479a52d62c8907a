/*
 * Hosts the phone recharge screen. startActivity puts a back-button flag and a title into the
 * launch Intent, and initData reads them back with defaults before loading SybeVikRootFragment
 * into frameLayout. initView publishes this instance through the static mActivity. Activity
 * results go on to the root fragment's static mFragment, so that fragment must exist before a
 * result arrives.
 */
package com.sybevik.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.sybevik.fragment.SybeVikRootFragment
import com.cyvenia.oem.R

/**
 * 话费充值->快慢充
 */
class SybeVikActivity : BaseActivity() {
    private var getShowBack: String = "show" //是否显示返回按钮
    private var getTitle: String = "话费充值" //标题

    companion object {
        /**
         * Holds the most recently created instance; reading it before any initView has run throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mActivity: SybeVikActivity
        /**
         * A null context does nothing. The extra keys "showBack" and "title" must match the ones
         * initData reads.
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "话费充值") {
            if (context == null) return
            val intent = Intent(context, SybeVikActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    override fun initView() {
        mActivity = this
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initData() {
        // A missing or empty extra keeps the field default. For example, title "" leaves "话费充值".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack").toString() //是否显示返回按钮
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title").toString() //标题
        }
        // The root fragment gets the resolved values, so it never receives an empty title from
        // this path.
        loadRootFragment(R.id.frameLayout, SybeVikRootFragment.newInstance(getShowBack, getTitle))
    }

    override fun setListener() {

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 将结果转发给根 Fragment
        SybeVikRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }
}
