/*
 * Collection list whose request carries the type stored in its arguments.
 */
package com.beltara.fragment

import com.beltara.adapter.RecordAdapter
import com.beltara.bean.RecordBean

/**
 * 我的收藏（api/user/collection）；type 0 全部、1 商品、2 商家
 */
class MyCollectionRootFragment : BeltaraListRootFragment<RecordBean>("我的收藏", "api/user/collection", RecordBean::class.java) {

    companion object {
        fun newInstance(showBack: String?, title: String?, type: Int) = MyCollectionRootFragment().withArguments(showBack, title).apply {
            // The type goes into the same bundle that withArguments just created.
            arguments?.putInt("type", type)
        }
    }

    /**
     * Sent as a string, so type 2 becomes "2". With no type argument, getInt reads 0.
     */
    override fun params() = mapOf("type" to arguments().getInt("type").toString())

    override fun adapter() = RecordAdapter(dataList)
}
