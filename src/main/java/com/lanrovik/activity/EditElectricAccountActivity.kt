/*
 * Screen for adding or editing an electricity account number. The launch intent carries four
 * string extras, which initData copies into fields and passes to
 * EditElectricAccountRootFragment.newInstance, loaded into R.id.frameLayout. The companion
 * startActivity writes the same four keys and launches for a result, so the keys in both places
 * must match. Results coming back to this activity are handed on to the root fragment.
 */
package com.lanrovik.activity

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.lanrovik.fragment.EditElectricAccountRootFragment
import com.main.utils.RequestCodeHelper

/**
 * Des:编辑/添加 电费充值户号
 */

class EditElectricAccountActivity : BaseActivity() {

    private var getShowBack = "" //是否显示返回//get是否显示返回控件
    private var getTitle = "" //获取Title名称
    private var getType = "" //add添加/update编辑
    private var getId = "" //type等于update时候传此ID

    /**
     * An extra is copied only when it is non-null and non-empty, so a missing extra and an empty
     * one both leave the field at "".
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
            EditElectricAccountRootFragment.newInstance(getShowBack, getTitle, getType, getId)
        )
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is passed on after the base class sees it, through the fragment's static
        // mFragment rather than a looked-up instance.
        EditElectricAccountRootFragment.mFragment.myActivityResult(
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
         * 初始化
         * @param showBack 是否显示返回 不传默认为:显示返回
         * @param title titleName名称
         * @param type add添加/update编辑
         * @param id 编辑时传入里面的数据
         */

        fun startActivity(
            activity: Activity?,
            showBack: String = "show" /*show/hide*/,
            title: String = "我的户号",
            type: String = "add" /*add/update*/,
            id: String = "",
            requestCode: Int = RequestCodeHelper.editElectricAccountCode
        ) {
            // A null activity launches nothing, so no result for requestCode will arrive.
            if (activity == null) return
            val intent = Intent(activity, EditElectricAccountActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            intent.putExtra("id", id)
            activity?.startActivityForResult(intent, requestCode)
        }
    }
}
