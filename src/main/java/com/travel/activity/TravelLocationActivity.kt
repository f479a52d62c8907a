/*
 * Hosts the city picker in its own activity. It is started for a result, so the caller gets the
 * choice back under RequestCodeHelper.TravelLocationCode.
 */
package com.travel.activity

import android.app.Activity
import android.content.Intent
import com.base.activity.BaseActivity
import com.cyvenia.oem.R
import com.main.utils.RequestCodeHelper
import com.travel.fragment.TravelLocationRootFragment

/**
 * 出行城市选择: answers the caller's TravelLocationCode with the extras locationId and
 * locationName.
 */
class TravelLocationActivity : BaseActivity() {

    companion object {
        fun startActivity(activity: Activity?, showBack: String = "show", title: String = "选择城市") {
            // A null activity starts nothing.
            if (activity == null) return
            val intent = Intent(activity, TravelLocationActivity::class.java)
            intent.putExtra("showBack", showBack)
            intent.putExtra("title", title)
            activity?.startActivityForResult(intent, RequestCodeHelper.TravelLocationCode)
        }
    }

    override fun getLayoutResource(): Int = R.layout.activity_common

    override fun initView() {
    }

    override fun setListener() {
    }

    override fun initData() {
        // The extras fall back to "show" and "". Callers going through startActivity always set
        // both, with "选择城市" as the default title.
        loadRootFragment(
            R.id.frameLayout,
            TravelLocationRootFragment.newInstance(intent.getStringExtra("showBack") ?: "show", intent.getStringExtra("title") ?: "")
        )
    }
}
