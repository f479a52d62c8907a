/*
 * Opens the merchant entry form in the shared fragment page and passes on the back-button and
 * title extras.
 */
package com.beltara.activity

import com.beltara.fragment.BeltaraRootFragment.Companion.withArguments
import com.beltara.fragment.MerchantEntryFragment

/**
 * 商家入驻（MerchantEntryFragment）
 */
class MerchantEntryActivity : BeltaraFragmentActivity() {
    override fun rootFragment(showBack: String, title: String) = MerchantEntryFragment().withArguments(showBack, title)
}
