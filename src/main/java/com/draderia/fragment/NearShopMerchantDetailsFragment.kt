/*
 * Shows one shop's details. initData first registers an observer on AroundShopViewModel's shop
 * result, then asks for location and requests the shop with the coordinates the callback reports.
 * When the shop arrives, showShop fills the header and builds five tab fragments. It hands each
 * tab the same data map and puts them in a ViewPager linked to the tab bar. The shop id comes only
 * from the arguments, and 优惠买单 passes it to StorePayActivity.
 */
package com.draderia.fragment

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.base.adapter.CommonTabLayoutAdapter
import com.base.bean.CommonTabLayoutTitleBean
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.draderia.activity.StorePayActivity
import com.draderia.bean.NearShopBean
import com.draderia.utils.NearShopListLoader
import com.draderia.viewmodel.AroundShopViewModel
import com.ixbevan.initTabLayout
import com.qmuiteam.qmui.widget.QMUITabSegment
import com.utils.ColorHelper
import com.utils.GaoDeLocationCallBack
import com.utils.GaoDeLocationHelper
import com.utils.GlideHelper
import com.utils.ToastHelper

/**
 * 商家详情: the shop near the user (picture, name, address) with 优惠买单 and its tabs: commodities,
 * coupons, news, comments and the shop's information.
 */
class NearShopMerchantDetailsFragment : BaseFragment() {

    companion object {
        fun newInstance(showBack: String, shopId: String): NearShopMerchantDetailsFragment {
            val fragment = NearShopMerchantDetailsFragment()
            fragment.arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("shopId", shopId)
            }
            return fragment
        }
    }

    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    /**
     * An empty string if missing. It is sent as shop_id and passed to StorePayActivity unchanged.
     */
    private val shopId by lazy { arguments().getString("shopId") ?: "" }

    override fun getLayout() = R.layout.fragment_near_shop_merchant_details

    override fun initView() {
    }

    override fun setListener() {
        requireView().findViewById<View>(R.id.storePayView)?.setOnClickListener {
            StorePayActivity.startActivity(mBaseActivity(), getShopId = shopId)
        }
    }

    override fun initData() {
        NearShopListLoader.titleBar(this, showBack, "商家详情")
        val viewModel = ViewModelProvider(this)[AroundShopViewModel::class.java]
        // The observer is registered before the request is sent, so the posted answer cannot slip
        // past it. It is bound to this fragment's lifecycle.
        viewModel.requestShopResult().observe(this) { result ->
            if (result?.errcode == 200) (result.data as? NearShopBean)?.let { showShop(it) }
            else ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
        }
        GaoDeLocationHelper.checkLocationPermission(mBaseActivity(), callBack = object : GaoDeLocationCallBack {
            override fun back(mAllGranted: Boolean, longitude: Double, latitude: Double) {
                // The request is sent whatever mAllGranted says, using the coordinates the
                // callback hands over, turned into strings.
                viewModel.requestShop(mBaseActivity(), "$longitude", "$latitude", shopId)
            }
        })
    }

    private fun showShop(bean: NearShopBean) {
        GlideHelper.loadImage(mBaseActivity(), requireView().findViewById<ImageView>(R.id.merchantHeadImage), bean.ico)
        requireView().findViewById<TextView>(R.id.merchantNameText)?.text = bean.name
        requireView().findViewById<TextView>(R.id.addressText)?.text = bean.address
        // Keys read by the tabs: "data" holds the whole shop, which the coupon and information
        // tabs use, and "shopId" is the key the news tab is given elsewhere too.
        val data = mutableMapOf<String, Any>("data" to bean, "title" to bean.ded_title, "shopId" to bean.id)
        val tabs = listOf<Pair<String, Fragment>>(
            "商品(${bean.item_num})" to NearShopCommodityListsFragment.newInstance(),
            "优惠券" to NearShopMerchantDetailsCouponFragment(),
            "动态" to NearShopMerchantDetailsNewsFragment(),
            "评论(${bean.eval_num})" to NearShopCommodityCommentFragment(),
            "商家信息" to NearShopMerchantMessageFragment()
        )
        // Every tab must extend BaseFragment, or this cast throws. The map is handed over before
        // the pager adapter is set, so the tabs already hold it when their own initData runs.
        tabs.forEach { (it.second as BaseFragment).transmitData(data) }
        val titles = ArrayList(tabs.map { CommonTabLayoutTitleBean().apply { titleName = it.first } })
        val viewPager = requireView().findViewById<ViewPager>(R.id.viewPager)
        // Keeps every tab page alive beside the current one, so a tab is not torn down and
        // reloaded when the user swipes away and back.
        viewPager.offscreenPageLimit = tabs.size
        viewPager.adapter = CommonTabLayoutAdapter(childFragmentManager, titles, ArrayList(tabs.map { it.second }))
        // The tab count comes from titles, so titles and fragments must stay the same length and
        // in the same order.
        requireView().findViewById<QMUITabSegment>(R.id.tabLayout)?.initTabLayout(
            viewPager, titles.size,
            normalColor = ColorHelper.getColor(mBaseActivity(), R.color.gray_6),
            selectColor = ColorHelper.getColor(mBaseActivity(), R.color.main_color)
        )
    }
}
