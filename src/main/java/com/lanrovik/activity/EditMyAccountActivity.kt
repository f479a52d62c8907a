/*
 * Screen for adding or editing one of the user's accounts. initData reads the showBack, title,
 * type and id extras and hands them to EditMyAccountRootFragment.newInstance, shown in
 * R.id.frameLayout. The companion startActivity sets those same keys and launches for a result,
 * with editMyAccountCode as the default request code. This activity does not override
 * onActivityResult.
 */
package com.lanrovik.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.lanrovik.fragment.EditMyAccountRootFragment
import com.main.utils.RequestCodeHelper

/**
 * Des:编辑/添加 我的账号
 */

class EditMyAccountActivity : BaseActivity() {

    private var getShowBack = "" //是否显示返回//get是否显示返回控件
    private var getTitle = "" //获取Title名称
    private var getType = "" //add添加/update编辑
    private var getId = "" //type等于update时候传此ID

    /**
     * Each field takes its extra only when that extra is non-empty; otherwise it stays "", which
     * is also what the default id of startActivity produces.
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
        if (!TextUtils.isEmpty(intent.getStringExtra("id"))) {
            getId = intent.getStringExtra("id")
        }
        loadRootFragment(
            R.id.frameLayout,
            EditMyAccountRootFragment.newInstance(getShowBack, getTitle, getType, getId)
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
         * 初始化
         * @param showBack 是否显示返回 不传默认为:显示返回
         * @param title titleName名称
         * @param type add添加/update编辑
         * @param id 编辑时传入里面的数据
         */

        fun startActivity(
            activity: Activity?,
            showBack: String = "show" /*show/hide*/,
            title: String = "编辑账号",
            type: String = "add" /*add/update*/,
            id: String = "",
            requestCode: Int = RequestCodeHelper.editMyAccountCode
        ) {
            // Returns without launching when activity is null. With the defaults, type is "add",
            // showBack is "show", the title is 编辑账号 and id is empty.
            if (activity == null) return
            val intent = Intent(activity, EditMyAccountActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            activity?.startActivityForResult(intent, requestCode)
        }
    }
}
