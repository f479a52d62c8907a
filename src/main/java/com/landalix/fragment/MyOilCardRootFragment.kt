/*
 * Card-picker list built on OilListRootFragment. The base class fetches and shows the cards, and a
 * tap ends the hosting activity with the chosen card.
 */
package com.landalix.fragment

import android.app.Activity
import android.content.Intent
import com.landalix.adapter.MyOilCardAdapter
import com.landalix.bean.OilCardListBean

/**
 * 我的油卡；点一张卡：以 RESULT_OK 交回（"cardId"），关闭
 */
class MyOilCardRootFragment : OilListRootFragment<OilCardListBean>("api/oilcard/list", OilCardListBean::class.java) {

    companion object {
        /**
         * withArguments returns the concrete fragment type, so newInstance can return it directly.
         */
        fun newInstance(showBack: String, title: String) = MyOilCardRootFragment().withArguments(showBack, title)
    }

    override fun adapter() = MyOilCardAdapter(dataList)

    override fun onItemClick(bean: OilCardListBean) {
        // The whole bean goes in as a Serializable extra, not just an id. setResult comes before
        // finish so the opener receives it.
        mBaseActivity().setResult(Activity.RESULT_OK, Intent().putExtra("cardId", bean))
        mBaseActivity().finish()
    }
}
