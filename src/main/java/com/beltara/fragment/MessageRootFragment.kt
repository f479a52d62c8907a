/*
 * Message list, loaded with no parameters and shown through RecordAdapter.
 */
package com.beltara.fragment

import com.beltara.adapter.RecordAdapter
import com.beltara.bean.RecordBean

/**
 * 消息（api/message/list）
 */
class MessageRootFragment : BeltaraListRootFragment<RecordBean>("消息", "api/message/list", RecordBean::class.java) {
    override fun adapter() = RecordAdapter(dataList)
}
