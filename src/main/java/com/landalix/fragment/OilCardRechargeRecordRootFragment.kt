/*
 * Top-up record list built on OilListRootFragment. The base class fetches and shows the records,
 * and a tap opens the tapped record's detail screen.
 */
package com.landalix.fragment

import com.landalix.activity.OilCardRechargeRecordDetailActivity
import com.landalix.adapter.OilCardRechargeRecordAdapter
import com.landalix.bean.OilCardRechargeRecordBean

/**
 * 油卡充值记录；点一条打开它的详情
 */
class OilCardRechargeRecordRootFragment :
    OilListRootFragment<OilCardRechargeRecordBean>("api/oilcard/records", OilCardRechargeRecordBean::class.java) {

    companion object {
        /**
         * Stores the back-button mode and the title that the base class reads in initView and
         * initData.
         */
        fun newInstance(showBack: String, title: String) = OilCardRechargeRecordRootFragment().withArguments(showBack, title)
    }

    override fun adapter() = OilCardRechargeRecordAdapter(dataList)

    override fun onItemClick(bean: OilCardRechargeRecordBean) {
        // The tapped bean is passed whole; OilCardRechargeRecordBean is Serializable.
        OilCardRechargeRecordDetailActivity.startActivity(mBaseActivity(), bean)
    }
}
