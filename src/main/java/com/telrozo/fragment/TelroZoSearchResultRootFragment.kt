/*
 * Shows search results in the same titled commodity list, passing keyWord, cid, tag and item_type
 * through the shared argument bundle.
 */
package com.telrozo.fragment

/**
 * 搜索结果:关键词(或分类、标签)的商品列表
 */
class TelroZoSearchResultRootFragment : TelroZoCommodityListRoorFragment() {

    companion object {
        /** showTabLayout "hide" comes with a tag search; the list has no tab bar to hide. */
        @Suppress("UNUSED_PARAMETER")
        fun newInstance(showBack: String, title: String, cid: String, tag: String, itemType: String, keyWord: String, showTabLayout: String) =
            TelroZoSearchResultRootFragment().apply { arguments = TelroZoCommodityListRoorFragment.bundle(showBack, title, cid, tag, itemType, keyWord) }
    }
}
