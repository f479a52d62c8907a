/*
 * Launches the screen for this section with a showBack flag; initData reads the flag back and
 * loads the root fragment with it into the frame layout. mActivity keeps the latest instance.
 */
package com.dalrano.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.dalrano.fragment.DouYinYiFenGouRootFragment
import com.cyvenia.oem.R

/**
 * description ：分购的Activity，里面包含了一番购的页面代码，堆栈管理
 */
class DouYinFenGouActivity : BaseActivity() {
    override fun getLayoutResource(): Int {
        return R.layout.activity_common
    }

    //获取返回键的状态，默认是显示的，非显示的传递过来
    private var getShowBack: String = ""

    companion object {
        /**
         * Assigned in initView; accessing it earlier throws, and a newer instance overwrites it.
         */
        lateinit var mActivity: DouYinFenGouActivity

        /**
         * is是否显示返回按钮
         */
        fun startActivity(context: Context?, showBack: String = "show") {
            if (context == null) return
            val intent = Intent(context, DouYinFenGouActivity::class.java)
            intent.putExtra("showBack", showBack)
            context?.startActivity(intent)
        }
    }

    override fun setListener() {
    }

    override fun initView() {
        mActivity = this
    }

    override fun initData() {
        //返回按钮是否显示，show显示，其他的隐藏
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            getShowBack = intent.getStringExtra("showBack")!!
        }
        loadRootFragment(R.id.frameLayout, DouYinYiFenGouRootFragment.newInstance(getShowBack))
    }
}
