/*
 * Lists shops near the user, filtered by class id and keyword. The factory stores the four strings
 * in the arguments, and initData sets the title bar and asks for location. The location callback
 * then posts aroundshop/shoplist through NearShopListLoader, which refills dataList and refreshes
 * mAdapter. A tap chooses the detail screen by the row's shop_type.
 */
package com.draderia.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.cyvenia.oem.R
import com.draderia.activity.NearShopMerchantDetailsActivity
import com.draderia.adapter.NearShopAdapter
import com.draderia.bean.NearShopListBean
import com.draderia.utils.NearShopListLoader
import com.utils.GaoDeLocationCallBack
import com.utils.GaoDeLocationHelper
import com.zalrolio.activity.KtvMerchantDetailsActivity

/**
 * 商家列表: the shops of a class (cid; every shop without one) near the user; a tap opens the shop,
 * a KTV shop on the KTV screen.
 */
class NearShopMerchantListRootFragment : BaseFragment() {

    companion object {
        fun newInstance(showBack: String, title: String, keyword: String, cid: String): NearShopMerchantListRootFragment {
            val fragment = NearShopMerchantListRootFragment()
            fragment.arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
                putString("keyword", keyword)
                putString("cid", cid)
            }
            return fragment
        }
    }

    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "" }
    private val keyword by lazy { arguments().getString("keyword") ?: "" }
    /**
     * An empty cid or keyword is sent as an empty string. NearShopRootFragment passes both empty
     * to list every shop.
     */
    private val cid by lazy { arguments().getString("cid") ?: "" }
    private val dataList = ArrayList<NearShopListBean>()
    private val mAdapter = NearShopAdapter(dataList)

    override fun getLayout() = R.layout.fragment_near_shop_commodity_list

    override fun initView() = NearShopListLoader.show(this, requireView().findViewById<RecyclerView>(R.id.recyclerView), mAdapter)

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            val shop = dataList[position]
            // Only the exact string "ktv" goes to the KTV screen. With the constant on the left, a
            // null shop_type does not throw and goes to the ordinary screen.
            if ("ktv" == shop.shop_type) {
                KtvMerchantDetailsActivity.startActivity(mBaseActivity(), shopId = shop.id)
            } else {
                startActivity(Intent(mBaseActivity(), NearShopMerchantDetailsActivity::class.java).putExtra("shop_id", shop.id))
            }
        }
    }

    override fun initData() {
        NearShopListLoader.titleBar(this, showBack, title)
        GaoDeLocationHelper.checkLocationPermission(mBaseActivity(), callBack = object : GaoDeLocationCallBack {
            override fun back(mAllGranted: Boolean, longitude: Double, latitude: Double) {
                // The list loads only inside the location callback, so nothing shows until it
                // runs. mAllGranted is not checked. The coordinates go as strings, so 116.4 and
                // 39.9 are sent as lng "116.4" and lat "39.9".
                NearShopListLoader.load(this@NearShopMerchantListRootFragment, "aroundshop/shoplist",
                    mapOf("cid" to cid, "keyword" to keyword, "lng" to "$longitude", "lat" to "$latitude"),
                    NearShopListBean::class.java, dataList, mAdapter)
            }
        })
    }
}
