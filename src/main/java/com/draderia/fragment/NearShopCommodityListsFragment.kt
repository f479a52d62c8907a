/*
 * Shows a shop's commodities with how many of each are already in the cart, and opens the
 * commodity detail on tap. transmitData sets the shop id, the deduction label and the caller tag
 * before initData loads "aroundshop/itemlist" into dataList. The cart dialog reaches the most
 * recently created instance through mFragment and calls refreshListData or clearNumber to keep the
 * shown counts in step. When the caller tag is "diyNearShop", each completed load passes the items
 * with a positive count to DiyNearShopOneFragment.mFragment.setBottomData.
 */
package com.draderia.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.draderia.activity.NearShopCommodityDetailActivity
import com.draderia.bean.NearShopBean
import com.draderia.bean.NearShopShopCartBean
import com.draderia.utils.NearShopListLoader
import com.utils.GlideHelper

/**
 * 商品: the commodities of the shop handed over as "data" (all shops' without one), with how many
 * of each are in the cart; a tap opens the commodity. As a tab it has no title bar; as the goods tab
 * of the near-shop home ("from" diyNearShop) the ones in the cart fill that page's cart bar.
 */
class NearShopCommodityListsFragment : BaseFragment() {

    companion object {
        /** The instance the cart dialog keeps in step; set in initView. */
        lateinit var mFragment: NearShopCommodityListsFragment

        fun newInstance(showBack: String = "hide", title: String = ""): NearShopCommodityListsFragment {
            val fragment = NearShopCommodityListsFragment()
            fragment.arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
            }
            return fragment
        }
    }

    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "" }
    private var shopId = ""
    /**
     * Label placed before the deductible amount in every row; it is empty when the caller passes
     * no "title".
     */
    private var dedTitle = ""
    private var from = ""
    private val dataList = ArrayList<NearShopShopCartBean>()
    private val mAdapter = object : BaseQuickAdapter<NearShopShopCartBean, BaseViewHolder>(R.layout.item_near_shop, dataList) {
        override fun convert(helper: BaseViewHolder, bean: NearShopShopCartBean) {
            GlideHelper.loadImage(mContext, helper.getView<ImageView>(R.id.icoImageView), bean.ico)
            helper.setText(R.id.titleTextView, bean.title)
            // The selected part appears only when num parses above zero: price 12, label 积分,
            // ded_price 3 and num 2 give "¥12  积分可抵扣3  已选2". num must be an integer string, or
            // toInt throws.
            helper.setText(R.id.summaryTextView, "¥${bean.price}  ${dedTitle}可抵扣${bean.ded_price}" + if (bean.num.toInt() > 0) "  已选${bean.num}" else "")
        }
    }

    override fun transmitData(map: MutableMap<*, *>?) {
        (map?.get("data") as? NearShopBean)?.let { shopId = it.id }
        dedTitle = map?.get("title")?.toString() ?: ""
        from = map?.get("from")?.toString() ?: ""
    }

    override fun getLayout() = R.layout.fragment_near_shop_commodity_list

    override fun initView() {
        mFragment = this
        NearShopListLoader.show(this, requireView().findViewById<RecyclerView>(R.id.recyclerView), mAdapter)
    }

    override fun setListener() {
        mAdapter.setOnItemClickListener { _, _, position ->
            startActivity(Intent(mBaseActivity(), NearShopCommodityDetailActivity::class.java).putExtra("item_id", dataList[position].item_id))
        }
    }

    override fun initData() {
        // The top bar is hidden when no title was passed, as happens when the list serves as a
        // tab.
        requireView().findViewById<View>(R.id.rootTopLayout)?.visibility = if (title.isEmpty()) View.GONE else View.VISIBLE
        NearShopListLoader.titleBar(this, showBack, title)
        NearShopListLoader.load(this, "aroundshop/itemlist", mapOf("shop_id" to shopId), NearShopShopCartBean::class.java, dataList, mAdapter) {
            if ("diyNearShop" == from) DiyNearShopOneFragment.mFragment.setBottomData(dataList.filter { it.num.toInt() > 0 })
        }
    }

    /** The cart's numbers, as the cart dialog changed them. */
    fun refreshListData(cart: List<NearShopShopCartBean>) {
        // Matching is by item_id and the first match wins; items absent from the cart drop back to
        // "0".
        dataList.forEach { item -> item.num = cart.firstOrNull { it.item_id == item.item_id }?.num ?: "0" }
        mAdapter.notifyDataSetChanged()
    }

    /** The cart was cleared. */
    fun clearNumber() = refreshListData(emptyList())
}
