/*
 * Hosts the recharge record screen in the same way as SybeVikActivity: initData resolves the back
 * flag and title and loads SybeVikRecordRootFragment into frameLayout. initView stores the
 * instance in the static mActivity. Activity results go to the root fragment's static mFragment,
 * which must already exist.
 */
package com.sybevik.activity

import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.sybevik.fragment.SybeVikRecordRootFragment
import com.cyvenia.oem.R

/**
 * 话费充值->快慢充->充值记录
 */
class SybeVikRecordActivity : BaseActivity() {
    private var getShowBack: String = "show" //是否显示返回按钮
    private var getTitle: String = "充值记录" //标题

    companion object {
        /**
         * Set in initView; reading it before then throws UninitializedPropertyAccessException.
         */
        lateinit var mActivity: SybeVikRecordActivity
    }

    override fun initView() {
        mActivity = this
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    /**
     * Same extras as SybeVikActivity; empty or missing values keep "show" and "充值记录".
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack").toString() //是否显示返回按钮
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title").toString() //标题
        }
        // Passes the resolved flag and title; the default title here is "充值记录".
        loadRootFragment(R.id.frameLayout, SybeVikRecordRootFragment.newInstance(getShowBack, getTitle))
    }

    override fun setListener() {

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // 将结果转发给根 Fragment
        SybeVikRecordRootFragment.mFragment.myActivityResult(requestCode, resultCode, data)
    }
}
