/*
 * Opens a commodity detail screen by loading RalveVioCommodityDetailThreeRootFragment into the
 * frameLayout container of activity_common. startActivity writes showBack, title, from and itemId
 * into the intent. initData reads each one back, keeps its field default when the extra is absent
 * or empty, and passes all four to the fragment's factory.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.fragment.RalveVioCommodityDetailThreeRootFragment

/**
 * Hosts a RalveVioCommodityDetailThreeRootFragment and forwards four string extras to it.
 */
class RalveVioCommodityDetailThreeActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    /**
     * These values are used when an extra is missing or empty; title falls back to "" here,
     * although startActivity supplies a non-empty default title.
     */
    private var getShowBack: String = "show"
    private var getTitle: String = ""
    private var getFrom: String = ""
    private var getItemId: String = ""

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("itemId"))) {
            getItemId = intent.getStringExtra("itemId")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("from"))) {
            getFrom = intent.getStringExtra("from")!!
        }

        // itemId goes before from here, while startActivity lists from before itemId; both are
        // strings, so a swapped order would still compile and send each value to the wrong
        // parameter.
        loadRootFragment(
            R.id.frameLayout,
            RalveVioCommodityDetailThreeRootFragment.newInstance(
                getShowBack,
                getTitle,
                getItemId,
                getFrom
            )
        )
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
    }

    companion object {
        lateinit var mActivity: RalveVioCommodityDetailThreeActivity

        fun startActivity(
            context: Context?,
            showBack: String = "show",
            title: String = "商品详情",
            from: String = "",
            itemId: String = "",
        ) {
            if (context == null) return
            val intent = Intent(context, RalveVioCommodityDetailThreeActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("from", from)
            intent.putExtra("itemId", itemId)
            context?.startActivity(intent)
        }
    }
}
