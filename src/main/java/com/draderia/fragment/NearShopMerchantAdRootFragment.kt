/*
 * Lists the user's own ads. The factory stores showBack in the arguments. initView binds mAdapter
 * to the list. initData sets the title bar and asks NearShopListLoader for aroundshop/myad with an
 * empty form. The loader refills dataList and refreshes mAdapter, and the adapter was built on
 * that same list instance, so rows appear only through it.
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
import com.draderia.bean.AroundShopDynamicDataBean
import com.draderia.utils.NearShopListLoader

/** 我的广告: the ads the user published (title, text, time). */
class NearShopMerchantAdRootFragment : BaseFragment() {

    companion object {
        fun newInstance(showBack: String): NearShopMerchantAdRootFragment {
            val fragment = NearShopMerchantAdRootFragment()
            fragment.arguments = Bundle().apply { putString("showBack", showBack) }
            return fragment
        }
    }

    /**
     * A missing argument becomes "hide", which the title bar treats as no back button. Being lazy,
     * it is read on first use, once the arguments are set.
     */
    private val showBack by lazy { arguments().getString("showBack") ?: "hide" }
    private val dataList = ArrayList<AroundShopDynamicDataBean>()
    private val mAdapter = object : BaseQuickAdapter<AroundShopDynamicDataBean, BaseViewHolder>(R.layout.item_title_summary, dataList) {
        override fun convert(helper: BaseViewHolder, bean: AroundShopDynamicDataBean) {
            helper.setText(R.id.titleTextView, bean.title)
            // The content and the creation time share the summary view, split by a line break.
            helper.setText(R.id.summaryTextView, "${bean.content}\n${bean.createtime}")
        }
    }

    override fun getLayout() = R.layout.fragment_near_shop_commodity_list

    override fun initView() = NearShopListLoader.show(this, requireView().findViewById<RecyclerView>(R.id.recyclerView), mAdapter)

    override fun setListener() {
    }

    override fun initData() {
        NearShopListLoader.titleBar(this, showBack, "我的广告")
        NearShopListLoader.load(this, "aroundshopad/myad", mapOf(), AroundShopDynamicDataBean::class.java, dataList, mAdapter)
    }
}
