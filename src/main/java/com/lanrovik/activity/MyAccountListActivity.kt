/*
 * List of the user's accounts, started for a result. The companion startActivity writes showBack,
 * title and type extras, and initData reads them into fields and loads
 * MyAccountListRootFragment.newInstance into R.id.frameLayout. Results delivered to this activity
 * are passed to that fragment's static mFragment. The default type is choice, with manage as the
 * other documented mode.
 */
package com.lanrovik.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.lanrovik.fragment.MyAccountListRootFragment
import com.main.utils.RequestCodeHelper

/**
 * Des:我的账号列表
 */

class MyAccountListActivity : BaseActivity() {

    private var getShowBack = "" //是否显示返回//get是否显示返回控件
    private var getTitle  = "" //获取Title名称
    private var getType = "" //choice选中/manage管理

    /**
     * Fields change only for non-empty extras, so the fragment always receives non-null strings,
     * with "" for anything absent.
     */
    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))) {
            getType = intent.getStringExtra("type")
        }
        loadRootFragment(R.id.frameLayout, MyAccountListRootFragment.newInstance(getShowBack,getTitle,getType))
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // This runs after super, with the request code, result code and data passed on unchanged.
        MyAccountListRootFragment.mFragment.myActivityResult(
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
         *
         * @param showBack 是否显示返回 不传默认为:显示返回
         * @param title titleName名称
         * @param type choice选中/manage管理
         */

        fun startActivity(
            activity: Activity?,
            showBack: String = "show" /*show/hide*/,
            title: String = "我的账号",
            type: String = "choice" /*choice/manage*/,
            requestCode: Int = RequestCodeHelper.myAccountListCode
        ) {
            // Returns silently for a null activity; otherwise the request code defaults to
            // myAccountListCode.
            if (activity == null) return
            val intent = Intent(activity, MyAccountListActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            activity?.startActivityForResult(intent, requestCode)
        }
    }
}
