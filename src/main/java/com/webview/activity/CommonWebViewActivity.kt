/*
 * Hosts the in-app web page. startActivity packs showBack, title, url, referer, userAgent and gps
 * as string extras. initData reads them back and loads a CommonWebViewRootFragment into the
 * frameLayout container with the same values. The activity has no views or listeners of its own,
 * so everything shown comes from that fragment.
 */
package com.webview.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.webview.fragment.CommonWebViewRootFragment

class CommonWebViewActivity : BaseActivity() {

    companion object {
        /**
         * A null showBack shows the back button, as the default does.
         */
        fun startActivity(context: Context?, showBack: String? = "show", title: String = "", url: String = "", referer: String = "", userAgent: String = "", gps: String = "0") {
            // With no context nothing is started and nothing is reported, so a caller whose
            // context is gone simply gets no screen.
            if (context == null) return
            val intent = Intent(context, CommonWebViewActivity::class.java)
            intent.putExtra("showBack", showBack ?: "show")
            intent.putExtra("title", title)
            intent.putExtra("url", url)
            intent.putExtra("referer", referer)
            intent.putExtra("userAgent", userAgent)
            intent.putExtra("gps", gps)
            context?.startActivity(intent)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // Screens that build the intent themselves pass only title, url and referer.
        val showBack = intent.getStringExtra("showBack")
        val gps = intent.getStringExtra("gps")
        // A missing or empty showBack or gps falls back to "show" or "0", the same defaults
        // startActivity uses. Every other missing extra becomes an empty string, so the fragment
        // never receives null.
        loadRootFragment(
            R.id.frameLayout, CommonWebViewRootFragment.newInstance(
                if (TextUtils.isEmpty(showBack)) "show" else showBack!!,
                intent.getStringExtra("title") ?: "",
                intent.getStringExtra("url") ?: "",
                intent.getStringExtra("referer") ?: "",
                intent.getStringExtra("userAgent") ?: "",
                if (TextUtils.isEmpty(gps)) "0" else gps!!
            )
        )
    }
}
