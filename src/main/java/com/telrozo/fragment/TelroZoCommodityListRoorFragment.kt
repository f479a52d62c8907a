/*
 * Hosts a titled commodity list. The arguments supply the title and the filters, and initData puts
 * a TelroZoOtherFragment, given cid, tag, item_type and keyWord, into contentLayout. The class is
 * open so the search result screen can reuse the same layout and initData.
 */
package com.telrozo.fragment

import android.os.Bundle
import android.text.TextUtils
import com.cyvenia.oem.R
import kotlinx.android.synthetic.main.fragment_telro_zo_commodity_list.*
import kotlinx.android.synthetic.main.layout_telro_zo_title.*

/**
 * 商品列表:标题与一个分类(或标签、关键词、商品来源)的商品,可排序、切换两列与一行(TelroZoOtherFragment)
 */
open class TelroZoCommodityListRoorFragment : TelroZoBackFragment() {

    companion object {
        fun newInstance(showBack: String, title: String, cid: String, tag: String, itemType: String, keyWord: String) =
            TelroZoCommodityListRoorFragment().apply { arguments = bundle(showBack, title, cid, tag, itemType, keyWord) }

        /**
         * Shared with TelroZoSearchResultRootFragment, so both screens write the same argument
         * keys.
         */
        internal fun bundle(showBack: String, title: String, cid: String, tag: String, itemType: String, keyWord: String) = Bundle().apply {
            putString("showBack", showBack)
            putString("title", title)
            putString("cid", cid)
            putString("tag", tag)
            putString("item_type", itemType)
            putString("keyWord", keyWord)
        }
    }

    override fun getLayout(): Int = R.layout.fragment_telro_zo_commodity_list

    override fun initData() {
        val title = arguments().getString("title") ?: ""
        // An empty or missing title falls back to keyWord, so a plain keyword search is titled by
        // its keyword.
        centerText?.text = if (TextUtils.isEmpty(title)) arguments().getString("keyWord") else title
        val fragment = TelroZoOtherFragment()
        // Every key is sent, with "" for any missing argument. For example, when only cid is
        // given, tag, item_type and keyWord all go as "".
        fragment.transmitData(listOf("cid", "tag", "item_type", "keyWord").associateWith { arguments().getString(it) ?: "" })
        // replace swaps out any list already in contentLayout, so running initData again leaves
        // one child, not two.
        childFragmentManager.beginTransaction().replace(R.id.contentLayout, fragment).commit()
    }
}
