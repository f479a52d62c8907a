/*
 * Lists brands in a two-column grid through TelroZoListFragment, which calls request with a page
 * and observes result. A tapped brand opens the search results with its title as keyWord.
 */
package com.telrozo.fragment

import android.content.Intent
import com.base.bean.TypeArgBean
import com.telrozo.activity.TelroZoSearchResultActivity
import com.telrozo.adapter.TelroZoCommodityGridAdapter

/** 品牌:一个品牌打开它的商品(按品牌名搜索) */
class BrandRootFragment : TelroZoListFragment<TypeArgBean>() {
    override val spanCount = 2
    override fun pageTitle() = "品牌"
    override fun createAdapter() = TelroZoCommodityGridAdapter(dataList)
    override fun request(page: String) = telroZoViewModel.requestBrand(mBaseActivity(), page)
    override fun result() = telroZoViewModel.requestBrandResult()

    override fun onItemClick(bean: TypeArgBean) {
        // Only keyWord is set on the intent, so the results screen gets an empty title, cid and
        // every other extra.
        startActivity(Intent(mBaseActivity(), TelroZoSearchResultActivity::class.java).putExtra("keyWord", bean.title))
    }
}
