/*
 * Opens a screen that hosts OilTwoRootFragment and passes it three string extras. startActivity
 * puts showBack, title and type into the Intent. initData reads each one back and loads the
 * fragment into R.id.frameLayout. initView stores the running instance in the companion's
 * mActivity.
 */
package com.landalix.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.landalix.fragment.OilTwoRootFragment

class OilTwoActivity : BaseActivity() {
    private var getShowBack: String  = ""
    private var getTitle: String  = ""
    private var getType: String  = ""
    companion object{
        lateinit var mActivity: OilTwoActivity
        /**
         * A null context returns without doing anything. A null passed for showBack or title still
         * goes into the Intent and is later read as empty.
         */
        fun startActivity(context: Context?, showBack : String? = "show",title: String? = "优惠加油",type: String = "0"){
            if (context == null) return
            val intent = Intent(context, OilTwoActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            intent.putExtra("type", type)
            context?.startActivity(intent)
        }
    }
    override fun initView() {
        mActivity = this
    }

    override fun setListener() {
    }

    override fun initData() {
       // A missing or empty extra leaves the field at "", so the fragment gets "" rather than this
       // class's launch defaults.
       if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))){
           getShowBack = intent.getStringExtra("showBack")!!
       }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))){
            getTitle = intent.getStringExtra("title")!!
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("type"))){
            getType = intent.getStringExtra("type")!!
        }
        loadRootFragment(R.id.frameLayout, OilTwoRootFragment.newInstance(getShowBack,getTitle,getType))
    }

    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

}
