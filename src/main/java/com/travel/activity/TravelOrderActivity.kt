/*
 * Shows a tabbed order list. Five fixed status titles each get a TravelOrderFragment, and one
 * CommonTabLayoutAdapter feeds them to the ViewPager that is bound to a QMUITabSegment. Callers
 * start it through startActivity, whose extras decide whether a back button appears and what the
 * header says. initData reads those extras and then builds the tabs. The tab listener tracks the
 * selected index so that onActivityResult can pass results to the fragment on screen.
 */
package com.travel.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.widget.LinearLayout
import android.widget.TextView
import cn.rongcloud.im.R
import com.base.activity.BaseActivity
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.ixbevan.goneViews
import com.ixbevan.initMyViewPager
import com.ixbevan.initTabLayout
import com.ixbevan.showViews
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.travel.fragment.TravelOrderFragment
import com.utils.ColorHelper

class TravelOrderActivity : BaseActivity() {

    //下面两个参数用来保存跳转过来时需要的数据
    private var showBack = ""
    /**
     * Header text; it stays empty when the "title" extra is missing or empty.
     */
    private var title = ""

    override fun setListener() {
        // The click only finishes when showBack is "show"; for any other value initData hides this
        // layout anyway.
        findViewById<LinearLayout>(R.id.backLayout)?.setOnClickListener {
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun getLayoutResource() = com.cyvenia.oem.R.layout.activity_travel_order
    override fun initData() {
        //这里接受其他界面传过来的数据
        if (!TextUtils.isEmpty(intent.getStringExtra("showBack"))) {
            showBack = intent.getStringExtra("showBack") ?: ""
        }
        // Only the exact string "show" turns on the white title bar and the back button.
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(),
                    ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.white))
            showViews(findViewById<LinearLayout>(R.id.backLayout))
        } else {
            goneViews(findViewById<LinearLayout>(R.id.backLayout))
        }
        if (!TextUtils.isEmpty(intent.getStringExtra("title"))) {
            title = intent.getStringExtra("title") ?: ""
        }
        findViewById<TextView>(R.id.centerText)?.text = title
        initTabLayout()
    }

    override fun initView() {

    }

    /**
     * Index of the tab last selected. It starts at 0 to match the first page and only
     * onTabSelected changes it.
     */
    private var currentPosition = 0
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null
    private var titleDataList = ArrayList<CommonTabLayoutTitleBean>()
    private val fragmentsList = ArrayList<androidx.fragment.app.Fragment>()
    /**
     * Tab titles in display order: all, awaiting payment, awaiting use, completed,
     * cancelled/refunded. Each title is also passed to its fragment, so fragmentsList[i] belongs
     * to titles[i].
     */
    private val titles = arrayOf("全部", "待支付", "待使用", "已完成", "取消/退款")

    private fun initTabLayout() {
        // Both lists are cleared before refilling, so a second call does not duplicate tabs.
        titleDataList.clear()
        for (i in titles.indices) {
            val bean = CommonTabLayoutTitleBean()
            bean.titleName = titles[i]
            titleDataList.add(bean)
        }
        fragmentsList.clear()
        for (i in titleDataList.indices) {
            fragmentsList.add(TravelOrderFragment.newInstance(titleDataList[i].titleName))
        }
        commonTabLayoutAdapter = CommonTabLayoutAdapter(supportFragmentManager, titleDataList, fragmentsList)
        findViewById<QMUITabSegment>(R.id.tabLayout)?.initTabLayout(
                findViewById(R.id.viewPager),
                titleDataList.size,
                normalColor = ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.gray_6),
                selectColor = ColorHelper.getColor(mBaseActivity(), com.cyvenia.oem.R.color.main_color),
                listener = object : QMUITabSegment.OnTabSelectedListener {
                    override fun onTabReselected(index: Int) {
                    }

                    override fun onDoubleTap(index: Int) {
                    }

                    override fun onTabUnselected(index: Int) {
                    }

                    // Stored so that onActivityResult can reach the visible fragment.
                    override fun onTabSelected(index: Int) {
                        currentPosition = index
                    }
                }
        )
        findViewById<androidx.viewpager.widget.ViewPager>(R.id.viewPager)?.initMyViewPager(commonTabLayoutAdapter)
        commonTabLayoutAdapter?.notifyDataSetChanged()

    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only the fragment of the selected tab gets the result. The cast holds because
        // fragmentsList is filled only with TravelOrderFragment instances.
        super.onActivityResult(requestCode, resultCode, data)
        (fragmentsList[currentPosition] as TravelOrderFragment).myActivityResult(requestCode, resultCode, data)
    }

    companion object {
        /**
         * The defaults show the back button and the title "订单列表" (order list); a null context
         * launches nothing.
         */
        fun startActivity(context: Context?, showBack: String = "show", title: String = "订单列表") {
            if (context == null) return
            val intent = Intent(context, TravelOrderActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }
}
