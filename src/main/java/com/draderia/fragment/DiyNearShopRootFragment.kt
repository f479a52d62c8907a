/*
 * Loads the blocks the server lays out for the near-shop home and hands them to the page that
 * shows them, along with the shop when there is one. Without a shop id, the layout is requested at
 * once. With a shop id, the location permission check comes first, then the shop is requested at
 * the device's coordinates, and only a successful shop reply requests the layout. The layout reply
 * then chooses DiyNearShopTwoFragment or DiyNearShopOneFragment and puts it in the container.
 */
package com.draderia.fragment

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.base.bean.LayoutBean
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.draderia.bean.NearShopBean
import com.draderia.utils.NearShopListLoader
import com.draderia.viewmodel.AroundShopViewModel
import com.http.HttpResult
import com.utils.GaoDeLocationCallBack
import com.utils.GaoDeLocationHelper
import com.utils.ToastHelper

/**
 * 自定义页面 (aroundshop_diy_view): the blocks the server lays out for the near-shop home. With a
 * shop the shop comes first and its page is DiyNearShopOneFragment (with its tabs and cart);
 * without one the blocks alone show in DiyNearShopTwoFragment.
 */
class DiyNearShopRootFragment : BaseFragment() {

    companion object {
        fun newInstance(showBack: String, title: String, shopId: String): DiyNearShopRootFragment {
            val fragment = DiyNearShopRootFragment()
            fragment.arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
                putString("shopId", shopId)
            }
            return fragment
        }
    }

    /**
     * Missing arguments fall back to "hide" and empty strings, and an empty shopId selects the
     * shop-less path.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "" }
    private val shopId by lazy { arguments().getString("shopId") ?: "" }
    /**
     * Filled by the shop reply before the layout is requested, so it already holds the shop when
     * show runs; a repeated successful reply appends to the list rather than replacing it.
     */
    private val shops = ArrayList<NearShopBean>()

    override fun getLayout() = R.layout.fragment_diy_near_shop_root

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        NearShopListLoader.titleBar(this, showBack, title)
        val viewModel = ViewModelProvider(this)[AroundShopViewModel::class.java]
        // The layout observer is registered on both paths. With errcode 200, data that is not a
        // list shows an empty page rather than failing; any other result toasts its message.
        viewModel.requestDiyResult().observe(this) { result ->
            @Suppress("UNCHECKED_CAST")
            if (result?.errcode == 200) show(ArrayList(result.data as? List<LayoutBean> ?: emptyList()))
            else ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
        }
        if (shopId.isEmpty()) {
            viewModel.requestDiy(mBaseActivity(), shopId)
            return
        }
        viewModel.requestShopResult().observe(this) { result: HttpResult<*>? ->
            if (result?.errcode == 200 && result.data is NearShopBean) {
                shops.add(result.data as NearShopBean)
                viewModel.requestDiy(mBaseActivity(), shopId)
            } else {
                ToastHelper.shortToast(mBaseActivity(), result?.errmsg)
            }
        }
        GaoDeLocationHelper.checkLocationPermission(mBaseActivity(), callBack = object : GaoDeLocationCallBack {
            override fun back(mAllGranted: Boolean, longitude: Double, latitude: Double) {
                viewModel.requestShop(mBaseActivity(), "$longitude", "$latitude", shopId)
            }
        })
    }

    private fun show(layouts: ArrayList<LayoutBean>) {
        val page: BaseFragment = if (shopId.isEmpty()) DiyNearShopTwoFragment() else DiyNearShopOneFragment()
        page.transmitData(mapOf("shopId" to shopId, "nearShopData" to shops, "layoutData" to layouts))
        childFragmentManager.beginTransaction().replace(R.id.containerLayout, page).commit()
    }
}
