/*
 * Team list, loaded with no parameters and shown through RecordAdapter.
 */
package com.beltara.fragment

import com.beltara.adapter.RecordAdapter
import com.beltara.bean.RecordBean

/**
 * 我的团队（api/distribution/team）
 */
class MyTeamRootFragment : BeltaraListRootFragment<RecordBean>("我的团队", "api/distribution/team", RecordBean::class.java) {
    override fun adapter() = RecordAdapter(dataList)
}
