/*
 * Commission report list, loaded with no parameters and shown through RecordAdapter.
 */
package com.beltara.fragment

import com.beltara.adapter.RecordAdapter
import com.beltara.bean.RecordBean

/**
 * 佣金报表（api/distribution/commission）
 */
class CommissionReportRootFragment : BeltaraListRootFragment<RecordBean>("佣金报表", "api/distribution/commission", RecordBean::class.java) {
    override fun adapter() = RecordAdapter(dataList)
}
