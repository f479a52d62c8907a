/*
 * Single-fragment screen for picking a card. MyOilCardRootFragment shows the back button and sets
 * the activity's result.
 */
package com.landalix.activity

import com.landalix.fragment.MyOilCardRootFragment

/**
 * 我的油卡：选一张卡，以 RESULT_OK 和 Serializable 的 "cardId"（OilCardListBean）交回（MyOilCardRootFragment）
 */
class MyOilCardActivity : OilFragmentActivity() {

    override fun rootFragment() = MyOilCardRootFragment.newInstance("show", "我的油卡")
}
