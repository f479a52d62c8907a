/*
 * Hosts the real-name authentication screen by loading NameAuthenticationTwoRootFragment into
 * frameLayout of the shared activity_common layout, passing showBack and title, each kept at its
 * default when the extra is missing or empty. Activity results are handed on to the fragment's
 * static mFragment after the base class sees them.
 */
package com.beltara.activity

import android.content.Intent

import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.beltara.fragment.NameAuthenticationTwoRootFragment

class NameAuthenticationTwoActivity : BaseActivity() {

    companion object {
        lateinit var mActivity: NameAuthenticationTwoActivity
    }

    private var showBack = "show" //是否有返回按钮 show有、hide没有
    private var title = "实名认证"

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {}

    override fun initData() {
        if (!intent.getStringExtra("showBack").isNullOrEmpty()) {
            showBack = intent.getStringExtra("showBack")
        }
        if (!intent.getStringExtra("title").isNullOrEmpty()) {
            title = intent.getStringExtra("title")
        }
        loadRootFragment(R.id.frameLayout, NameAuthenticationTwoRootFragment.newInstance(showBack, title))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Relies on mFragment referring to the fragment loaded in initData.
        NameAuthenticationTwoRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }

}
