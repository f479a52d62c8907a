/*
 * Opens a screen whose only content is UserTransferRootFragment. startActivity packs three string
 * extras into the Intent. initData copies each non-empty extra into its field, then hands all
 * three to the fragment placed in frameLayout. The companion also keeps the most recently created
 * instance.
 */
package com.talvalor.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.talvalor.fragment.UserTransferRootFragment

class UserTransferActivity : BaseActivity() {

    private var getShowBack: String = ""
    private var getTitle: String = ""
    private var getTransferType: String = ""

    companion object {
        /**
         * Set in initView to the most recent instance. Because it is lateinit, reading it before
         * any instance has run initView throws.
         */
        lateinit var mActivity: UserTransferActivity

        /**
         * Defaults apply to omitted or null arguments; an explicitly passed empty string reaches
         * initData, where it is ignored and the field stays "". With a null context nothing
         * starts.
         */
        fun startActivity(context: Context?, showBack: String? = "show", title: String? = "转账好友", transferType: String = "money") {
            if (context == null) return
            val intent = Intent(context, UserTransferActivity::class.java)
            intent.putExtra("showBack",showBack ?: "show")
            intent.putExtra("title",title ?: "转账好友")
            intent.putExtra("transferType",transferType)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")
        }


        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")
        }


        if (!TextUtils.isEmpty(intent.getStringExtra("transferType"))) {
            getTransferType = intent.getStringExtra("transferType")
        }

        // Any extra that arrived empty reaches the fragment as "". For example, transferType ""
        // stays "" rather than falling back to "money".
        loadRootFragment(R.id.frameLayout, UserTransferRootFragment.newInstance(getShowBack, getTitle, getTransferType))
    }

    override fun setListener() {

    }

}
