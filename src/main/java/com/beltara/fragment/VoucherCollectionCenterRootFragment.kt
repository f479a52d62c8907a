/*
 * Builds a two-tab coupon screen from three arguments: showBack, title and shopId. initView and
 * initData set up the title bar from showBack and title, and setListener wires the back and right
 * buttons. initTabLayout fills two index-aligned lists, a tab title and a
 * VoucherCollectionCenterFragment per entry in titles. It passes both lists to a
 * CommonTabLayoutAdapter on the ViewPager, and the QMUITabSegment is bound to that pager. Each
 * page gets the same shopId and a type chosen by its position.
 */
package com.beltara.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager

import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.draderia.activity.NearShopMerchantCouponActivity
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper

class VoucherCollectionCenterRootFragment : BaseFragment() {

    /**
     * Only the value "show", which is also the fallback when the argument is missing, makes the
     * back button visible, tints the title bar white and lets the back click finish the activity.
     */
    private val showBack by lazy{
        arguments().getString("showBack") ?: "show"
    }
    private val title by lazy{
        arguments().getString("title") ?: "领券中心"
    }
    /**
     * Falls back to an empty string and is handed unchanged to every page.
     */
    private val shopId by lazy{
        arguments().getString("shopId") ?: ""
    }
    private var commonTabLayoutAdapter: CommonTabLayoutAdapter? = null

    /**
     * Kept index-aligned with fragmentsList: entry i of both lists describes the same tab, and the
     * adapter receives both.
     */
    private var titleDataList: MutableList<CommonTabLayoutTitleBean> = mutableListOf()
    //放Fragment数据的集合
    private val fragmentsList = mutableListOf<Fragment>()

    override fun getLayout(): Int = R.layout.activity_voucher_collection_center

    private val titles = arrayOf(
        "推荐优惠券",
        "更多优惠券"
    )

    companion object {

        // Static reference that initView points at the most recently initialized instance.
        lateinit var mFragment: VoucherCollectionCenterRootFragment

        // The values go into the arguments Bundle, which is where the lazy properties read them
        // back.
        fun newInstance(showBack: String, title: String, shopId: String) =
            VoucherCollectionCenterRootFragment().apply {
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("showBack", showBack)
                    putString("shopId", shopId)
                }
            }
    }

    override fun initView() {
        if ("show" == showBack) {
            setTitleLayoutColor(mBaseActivity(), ColorHelper.getColor(mBaseActivity(), R.color.white))
        }

        mFragment = this
    }

    override fun setListener() {
        view?.findViewById<LinearLayout>(R.id.backLayout)?.apply {
            setOnClickListener {
                // When showBack is not "show" the click does nothing; initData also hides this
                // button in that case.
                if ("show" == showBack) {
                    mBaseActivity().finish()
                }
            }
        }

        view?.findViewById<LinearLayout>(R.id.rightLayout)?.apply {
            setOnClickListener {
                startActivity(Intent(mBaseActivity(), NearShopMerchantCouponActivity::class.java).putExtra("title", "我的卡券"))
            }
        }
    }

    override fun initData() {
        if ("show" == showBack) {
            view?.findViewById<LinearLayout>(R.id.backLayout)?.apply {
                visibility = View.VISIBLE
            }
        } else {
            view?.findViewById<LinearLayout>(R.id.backLayout)?.apply {
                visibility = View.GONE
            }
        }
        // Shows the title argument, or the fallback title when none was passed.
        view?.findViewById<TextView>(R.id.centerText)?.apply {
            text = title
        }

        view?.findViewById<TextView>(R.id.rightText)?.apply {
            visibility = View.VISIBLE
        }
        view?.findViewById<TextView>(R.id.rightText)?.apply {
            text = "我的卡券"
        }

        //tabLayout的标题
        initTabLayout()

    }

    private fun initTabLayout() {
        // Clearing both lists first means a repeated call rebuilds the tabs instead of appending
        // duplicates.
        titleDataList.clear()
        for(titleItem in titles){
            val titleBean = CommonTabLayoutTitleBean()
            titleBean.titleName = titleItem
            titleDataList.add(titleBean)
        }
        //放入fragment实例以及标题的数据
        fragmentsList.clear()
        // With the two entries in titles, page 0 gets type "shop" and page 1 gets type "more".
        for (i in titleDataList.indices) {
            val voucherCollectionCenterFragment = VoucherCollectionCenterFragment()
            val params: MutableMap<String, String> = HashMap()
            params["shopId"] = shopId
            if(i == 0){
                params["type"] = "shop"
            }else{
                params["type"] = "more"
            }
            // The parameter map goes to the page through transmitData before the page is added to
            // the list.
            voucherCollectionCenterFragment.transmitData(params)
            fragmentsList.add(voucherCollectionCenterFragment)
        }

        // Two titles take the fixed-mode branch, so the tabs share the width; scrolling is used
        // only above five tabs.
        if(titleDataList.size > 5){
            view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_SCROLLABLE)
        }else{
            view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.setMode(QMUITabSegment.MODE_FIXED)
        }

        view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.setHasIndicator(true)
        view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.setIndicatorWidthAdjustContent(true)

        view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultNormalColor(ColorHelper.getColor(mBaseActivity(), R.color.gray_6))
        view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.setDefaultSelectedColor(ColorHelper.getColor(mBaseActivity(), R.color.main_color))

        //别忘记重置
        view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.reset()

        //ViewPager适配器
        commonTabLayoutAdapter = CommonTabLayoutAdapter(childFragmentManager, titleDataList, fragmentsList)
        // With two pages and an offscreen limit of 1, both pages stay created while either one is
        // shown.
        view?.findViewById<ViewPager>(R.id.viewPager)?.apply {
            offscreenPageLimit = 1
            adapter = commonTabLayoutAdapter
        }

        // This runs after the adapter is attached, so the tabs can be built from the adapter's
        // pages.
        view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.setupWithViewPager(view?.findViewById<ViewPager>(R.id.viewPager))
        view?.findViewById<ViewPager>(R.id.viewPager)?.apply {
            currentItem = 0
        }
        view?.findViewById<QMUITabSegment>(R.id.tabLayout)?.addOnTabSelectedListener(object : QMUITabSegment.OnTabSelectedListener {
            override fun onTabSelected(index: Int) {
            }

            override fun onTabUnselected(index: Int) {
            }

            override fun onTabReselected(index: Int) {
            }

            override fun onDoubleTap(index: Int) {
            }
        })

        commonTabLayoutAdapter?.notifyDataSetChanged()
    }

}
