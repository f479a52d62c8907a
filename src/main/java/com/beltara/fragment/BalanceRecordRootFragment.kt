/*
 * Balance record list, loaded with no parameters and shown through RecordAdapter.
 */
package com.beltara.fragment

import com.beltara.adapter.RecordAdapter
import com.beltara.bean.RecordBean

/**
 * 余额明细（api/distribution/balancelog）
 */
class BalanceRecordRootFragment : BeltaraListRootFragment<RecordBean>("余额明细", "api/distribution/balancelog", RecordBean::class.java) {
    override fun adapter() = RecordAdapter(dataList)
}
