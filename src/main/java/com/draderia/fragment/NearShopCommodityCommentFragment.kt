/*
 * Lists the comments on one shop. transmitData takes the shop id from a NearShopBean under "data",
 * initView attaches the adapter to the list, and initData loads "aroundshop/comment" for that id
 * into dataList through NearShopListLoader. transmitData must therefore run before initData, or
 * the request goes out with an empty shop_id.
 */
package com.draderia.fragment

import androidx.recyclerview.widget.RecyclerView
import com.base.fragment.BaseFragment
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.cyvenia.oem.R
import com.draderia.bean.NearShopBean
import com.draderia.bean.NearShopCommentBean
import com.draderia.utils.NearShopListLoader

/** 评论: the comments on the shop handed over as "data". */
class NearShopCommodityCommentFragment : BaseFragment() {
    private var shopId = ""
    private val dataList = ArrayList<NearShopCommentBean>()
    private val mAdapter = object : BaseQuickAdapter<NearShopCommentBean, BaseViewHolder>(R.layout.item_title_summary, dataList) {
        override fun convert(helper: BaseViewHolder, bean: NearShopCommentBean) {
            helper.setText(R.id.titleTextView, bean.nickname)
            // Content and creation time share the summary line, separated by a newline.
            helper.setText(R.id.summaryTextView, "${bean.content}\n${bean.createtime}")
        }
    }

    override fun transmitData(map: MutableMap<*, *>?) {
        (map?.get("data") as? NearShopBean)?.let { shopId = it.id }
    }

    override fun getLayout() = R.layout.activity_near_shop_merchant_details_news

    override fun initView() = NearShopListLoader.show(this, requireView().findViewById<RecyclerView>(R.id.recyclerView), mAdapter)

    override fun setListener() {
    }

    override fun initData() =
        NearShopListLoader.load(this, "aroundshop/comment", mapOf("shop_id" to shopId), NearShopCommentBean::class.java, dataList, mAdapter)
}
