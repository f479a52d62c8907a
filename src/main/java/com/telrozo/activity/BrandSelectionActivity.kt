/*
 * Shows the same root fragment as BrandActivity, so the two screens behave alike.
 */
package com.telrozo.activity

import com.telrozo.fragment.BrandRootFragment
import com.telrozo.fragment.withBack

/** 品牌精选:品牌列表 */
class BrandSelectionActivity : TelroZoBaseActivity() {
    override fun rootFragment() = BrandRootFragment().withBack()
}
