/*
 * Makes BrandRootFragment, passed through withBack, the root of this screen.
 */
package com.telrozo.activity

import com.telrozo.fragment.BrandRootFragment
import com.telrozo.fragment.withBack

/** 品牌 */
class BrandActivity : TelroZoBaseActivity() {
    override fun rootFragment() = BrandRootFragment().withBack()
}
