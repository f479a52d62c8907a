/*
 * Lists the user's orders of one status. The factory stores a tab position, which statuses maps to
 * a status string. initData posts aroundshop/orderlist with that status through
 * NearShopListLoader, which refills the list the adapter shares. Each row shows the shop, status
 * text, title, total price and creation time.
 */
package com.draderia.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.draderia.bean.NearShopOrderListBean
import com.draderia.utils.NearShopListLoader

/** 商家订单: the user's near-shop orders of one state (position: all, waiting, paid, finished). */
class NearShopOrderRootFragment : BaseFragment() {

    companion object {
        /**
         * Indexed by tab position: 0 all, 1 wait, 2 pay, 3 success.
         */
        private val statuses = arrayOf("all", "wait", "pay", "success")

        fun newInstance(showBack: String, title: String, position: Int): NearShopOrderRootFragment {
            val fragment = NearShopOrderRootFragment()
            fragment.arguments = Bundle().apply {
                putString("showBack", showBack)
                putString("title", title)
                putInt("position", position)
            }
            return fragment
        }
    }

    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val title by lazy { arguments().getString("title") ?: "" }
    /**
     * Positions outside 0..3 fall back to "all", so position 5 or -1 asks for every order. A
     * missing position reads as 0, which is also "all".
     */
    private val status by lazy { statuses.getOrElse(arguments().getInt("position")) { "all" } }
    private val dataList = ArrayList<NearShopOrderListBean>()
    private val mAdapter = object : BaseQuickAdapter<NearShopOrderListBean, BaseViewHolder>(R.layout.item_title_summary, dataList) {
        override fun convert(helper: BaseViewHolder, bean: NearShopOrderListBean) {
            helper.setText(R.id.titleTextView, "${bean.shop_name}  ${bean.status_text}")
            helper.setText(R.id.summaryTextView, "${bean.title}  ¥${bean.all_price}\n${bean.createtime}")
        }
    }

    override fun getLayout() = R.layout.fragment_near_shop_commodity_list

    override fun initView() = NearShopListLoader.show(this, requireView().findViewById<RecyclerView>(R.id.recyclerView), mAdapter)

    override fun setListener() {
    }

    override fun initData() {
        // An empty title shows the default 商家订单 instead.
        NearShopListLoader.titleBar(this, showBack, title.ifEmpty { "商家订单" })
        NearShopListLoader.load(this, "aroundshop/orderlist", mapOf("status" to status), NearShopOrderListBean::class.java, dataList, mAdapter)
    }
}
