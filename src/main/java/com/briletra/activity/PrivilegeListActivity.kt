/*
 * Base host for the privilege screens. A subclass's starter builds an intent to that subclass
 * carrying both extras. initData then reads them back and loads the subclass's rootFragment into
 * the common layout's frame.
 */
package com.briletra.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.briletra.fragment.PrivilegeListRootFragment
import com.cyvenia.oem.R

/**
 * Hosts a privilege screen's root fragment. Extras "showBack" (empty: "show", a screen of its own
 * has its back button) and "title" (empty: the screen's own).
 */
abstract class PrivilegeListActivity : BaseActivity() {

    companion object {
        fun startActivity(context: Context?, activity: Class<out PrivilegeListActivity>, showBack: String, title: String) {
            // Without a context no intent is built and nothing starts.
            if (context == null) return
            val intent = Intent(context, activity)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            context?.startActivity(intent)
        }
    }

    protected abstract fun rootFragment(): PrivilegeListRootFragment

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // An absent or empty extra becomes "show", so any screen started this way has a back
        // button. A missing title becomes "", which withArguments treats as "keep the fragment's
        // default title".
        val showBack = intent.getStringExtra("showBack")
        loadRootFragment(
            R.id.frameLayout,
            rootFragment().withArguments(if (TextUtils.isEmpty(showBack)) "show" else showBack!!, intent.getStringExtra("title") ?: "")
        )
    }
}
