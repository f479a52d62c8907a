/*
 * Opens a screen that shows WechatMomentsCopyWritingRootFragment inside R.id.frameLayout.
 * startActivity stores a back-button flag and a title as Intent extras, and initData reads them
 * back and passes both to the fragment's newInstance.
 */
package com.telrozo.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.telrozo.fragment.WechatMomentsCopyWritingRootFragment

/**
 *  朋友圈文案
 */
class WechatMomentsCopyWritingActivity:BaseActivity() {
    private var showBack : String = "show"
    private var pageTitle : String = ""
    companion object{
        lateinit var mActivity: WechatMomentsCopyWritingActivity
        fun startActivity(context: Context?,showBack : String = "show",title : String = "优惠线报"){
            // A null context returns without starting anything.
            if (context == null) return
            val intent = Intent(context, WechatMomentsCopyWritingActivity::class.java)
            intent.putExtra("showBack",showBack)
            intent.putExtra("title",title)
            context?.startActivity(intent)
        }
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        // TextUtils.isEmpty is true for both null and "", so the !! below only runs on a non-empty
        // value. An absent or empty extra keeps the field default, so pageTitle stays "".
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
            showBack = intent.getStringExtra("showBack")!!
        }

        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            pageTitle = intent.getStringExtra("title")!!
        }

        loadRootFragment(
            R.id.frameLayout,
            WechatMomentsCopyWritingRootFragment.newInstance(showBack,pageTitle)
        )
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun setListener() {
    }
}
