/*
 * Gives every mall screen the common layout. In initData it loads the subclass's rootFragment into
 * frameLayout. extra reads a string extra from the opening intent and turns a missing one into an
 * empty string, so subclasses never pass null to their fragments.
 */
package com.telrozo.activity

import androidx.fragment.app.Fragment
import com.base.activity.BaseActivity
import com.cyvenia.oem.R

/** A mall screen: the activity shows its root fragment, made from the extras it was opened with. */
abstract class TelroZoBaseActivity : BaseActivity() {
    protected abstract fun rootFragment(): Fragment

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        loadRootFragment(R.id.frameLayout, rootFragment())
    }

    protected fun extra(name: String): String = intent.getStringExtra(name) ?: ""
}
