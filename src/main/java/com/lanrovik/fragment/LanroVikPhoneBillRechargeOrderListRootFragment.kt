/*
 * Shows a tabbed order list: four tabs with fixed labels and status values are built, and each tab
 * gets its own child list fragment for that status. The tabs and pages are handed to a ViewPager2
 * helper together with the tab layout. The arguments decide whether the back row is shown, and
 * clicking it finishes the activity, and what title appears. A page-change callback tracks the
 * selected index, which myActivityResult uses to pass activity results to the child list on
 * screen.
 */
package com.lanrovik.fragment

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.base.bean.CommonTabLayoutBean
import com.base.fragment.BaseFragment
import com.ixbevan.goneViews
import com.ixbevan.initMyViewPager
import com.ixbevan.showViews
import com.helper.YLogHelper
import com.cyvenia.oem.R
import com.utils.ColorHelper
import kotlinx.android.synthetic.main.activity_new_recharge_phone_bill_recharge_order_list.*

class LanroVikPhoneBillRechargeOrderListRootFragment : BaseFragment() {
    companion object {
        /**
         * Assigned in initView to the latest instance; reading it before any instance has reached
         * initView throws UninitializedPropertyAccessException.
         */
        lateinit var mFragment: LanroVikPhoneBillRechargeOrderListRootFragment
        /**
         * Any showBack value other than "show" behaves like the default "hide".
         */
        fun newInstance(showBack: String = "hide", title: String = "我的订单") =
            LanroVikPhoneBillRechargeOrderListRootFragment().apply {
                arguments = Bundle().also {
                    it.putString("showBack", showBack)
                    it.putString("title", title)
                }
            }
    }

    // Starts at 0, so a result that arrives before any page change goes to the first tab.
    private var currentPosition = 0
    // Read lazily from the arguments; a missing key falls back to "hide".
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "我的订单" }

    private var titleDataList = arrayListOf<CommonTabLayoutBean>()
    private val fragmentsList = arrayListOf<Fragment>()

    override fun getLayout(): Int {
        return R.layout.activity_new_recharge_phone_bill_recharge_order_list
    }

    override fun initView() {
        mFragment = this
    }

    override fun setListener() {
        backLayout?.setOnClickListener {
            // In hide mode the listener is still set but does nothing.
            if ("show" == showBack) {
                mBaseActivity().finish()
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            setTitleLayoutColor(
                mBaseActivity(),
                ColorHelper.getColor(mBaseActivity(), R.color.white)
            )
            showViews(backLayout)
        } else goneViews(backLayout)
        centerText?.text = title

        initTabLayout()
    }

    private fun initTabLayout() {
        // Clearing first keeps a repeated call from duplicating tabs or pages.
        titleDataList.clear()
        titleDataList.add(CommonTabLayoutBean("全部", "all"))
        titleDataList.add(CommonTabLayoutBean("待付款", "wait"))
        titleDataList.add(CommonTabLayoutBean("充值成功", "success"))
        titleDataList.add(CommonTabLayoutBean("充值关闭", "error"))

        fragmentsList.clear()
        // Pages are index-aligned with the tabs, so fragmentsList[i] filters by
        // titleDataList[i].value; for example, index 2 gets status "success".
        for (i in 0 until titleDataList.size) {
            fragmentsList.add(LanroVikPhoneBillRechargeOrderListFragment.newInstance(status = titleDataList[i].value))
        }
        viewPager?.initMyViewPager(
            mBaseActivity(),
            viewPager,
            tabLayout,
            titleDataList,
            fragmentsList,
            offscreenPageLimit = 3
        )

        // Keeps currentPosition in step with the visible page, for routing activity results.
        viewPager?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPosition = position
                YLogHelper.i("data===", "===position===" + position)
            }
        })
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        myActivityResult(requestCode, resultCode, data)
    }

    // Casts the page at currentPosition; if initTabLayout has not filled fragmentsList yet, the
    // index lookup throws IndexOutOfBoundsException.
    fun myActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        (fragmentsList[currentPosition] as LanroVikPhoneBillRechargeOrderListFragment).myActivityResult(
            requestCode,
            resultCode,
            data
        )
    }
}
