/*
 * Opens a commodity list screen by loading RalveVioCommodityListTwoRootFragment into the
 * frameLayout container of activity_common. startActivity packs five strings and a serializable
 * RalveVioCommodityListTwoBean into the intent. initData copies each non-empty string into its
 * field, takes the bean, and passes all six values to the fragment's factory. A search keyword
 * also becomes the title.
 */
package com.ralvevio.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.ralvevio.bean.RalveVioCommodityListTwoBean
import com.ralvevio.fragment.RalveVioCommodityListTwoRootFragment

/**
 * Hosts a RalveVioCommodityListTwoRootFragment with filter strings and a serializable bean taken
 * from the intent.
 */
class RalveVioCommodityListTwoActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    /**
     * Each string stays "" unless the matching extra is non-empty, and that includes showBack,
     * whose startActivity default is "show".
     */
    private var getShowBack: String = ""
    private var getTitle: String = ""
    private var getKeyWord: String = ""
    private var getClassId: String = ""
    private var getSort: String = ""
    /**
     * initData replaces this with the bean read from the intent; the initial instance only gives
     * the non-null field a value before that happens.
     */
    private var mBean: RalveVioCommodityListTwoBean = RalveVioCommodityListTwoBean()

    override fun initData() {
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            getTitle = intent.getStringExtra("title")!!
        }
        // A non-empty keyWord overrides any title: with title "Shoes" and keyWord "red", the
        // fragment receives "red" as both title and keyWord.
        if (!TextUtils.isEmpty(intent.getStringExtra("keyWord"))) {
            getKeyWord = intent.getStringExtra("keyWord")!!
            getTitle = getKeyWord
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("class_id"))) {
            getClassId = intent.getStringExtra("class_id")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("sort"))) {
            getSort = intent.getStringExtra("sort")!!
        }
        // startActivity always puts a bean, defaulting to a fresh RalveVioCommodityListTwoBean,
        // and this cast expects it to be present.
        mBean = intent.getSerializableExtra("bean") as RalveVioCommodityListTwoBean

        // The order of the arguments must match the parameters of
        // RalveVioCommodityListTwoRootFragment.newInstance.
        loadRootFragment(
            R.id.frameLayout,
            RalveVioCommodityListTwoRootFragment.newInstance(
                getShowBack,
                getTitle,
                getKeyWord,
                getClassId,
                getSort,
                mBean
            )
        )
    }

    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
    }

    companion object {
        lateinit var mActivity: RalveVioCommodityListTwoActivity

        fun startActivity(
            context: Context?,
            showBack: String = "show",
            title: String = "",
            keyWord: String = "",
            classId: String = "",
            sort: String = "",
            bean: RalveVioCommodityListTwoBean = RalveVioCommodityListTwoBean()
        ) {
            // A null context returns without starting the screen.
            if (context == null) return
            val intent = Intent(context, RalveVioCommodityListTwoActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("keyWord", keyWord)
            // The extra key is class_id, not classId, and initData reads the same key.
            intent.putExtra("class_id", classId)
            intent.putExtra("sort", sort)
            intent.putExtra("bean", bean)
            context?.startActivity(intent)
        }
    }
}
