/*
 * Base page that reads its back-button and title extras in initData and loads the subclass's root
 * fragment into the frame. The page has no views of its own to set up.
 */
package com.beltara.activity

import androidx.fragment.app.Fragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

/**
 * A page that only holds its root fragment in activity_common's frameLayout; the "showBack"
 * (default "show") and "title" (default empty: the fragment's own title) extras go to it.
 */
abstract class BeltaraFragmentActivity : BaseActivity() {

    protected abstract fun rootFragment(showBack: String, title: String): Fragment

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // A missing or empty "showBack" becomes "show", so a page opened without extras always
        // gets a back button.
        val showBack = intent.getStringExtra("showBack").takeUnless { it.isNullOrEmpty() } ?: "show"
        loadRootFragment(R.id.frameLayout, rootFragment(showBack, intent.getStringExtra("title") ?: ""))
    }
}
