/*
 * Share-poster list: the shared list fragment loads SharePosterBean items from api/user/poster,
 * and this class supplies only the adapter that draws them.
 */
package com.beltara.fragment

import com.beltara.adapter.SharePosterAdapter
import com.beltara.bean.SharePosterBean

/**
 * 分享海报（api/user/poster）
 */
class SharePosterRootFragment : BeltaraListRootFragment<SharePosterBean>("分享海报", "api/user/poster", SharePosterBean::class.java) {
    override fun adapter() = SharePosterAdapter(dataList)
}
