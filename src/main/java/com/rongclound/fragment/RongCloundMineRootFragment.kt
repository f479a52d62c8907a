/*
 * Shows the user's IM page. The IM account id from stored settings appears at once, and the user
 * id and phone follow once DataRefreshHelper answers. The callback first checks that the fragment
 * still has a view, so an answer that arrives after the view is gone is dropped rather than
 * touching missing TextViews.
 */
package com.rongclound.fragment

import android.widget.TextView
import com.cyvenia.oem.R
import com.login.utils.DataRefreshHelper
import com.rongclound.fragment.RongCloundRootFragment.Companion.withTitle
import com.utils.StringHelper
import com.utils.ToastHelper

/** The user's own IM page: the IM account and the user's id and phone from the app's server. */
class RongCloundMineRootFragment : RongCloundRootFragment() {

    companion object {
        fun newInstance(showBack: String, title: String) = RongCloundMineRootFragment().withTitle(showBack, title)
    }

    override fun getLayout(): Int = R.layout.fragment_rong_clound_mine

    override fun initData() {
        requireView().findViewById<TextView>(R.id.imIdTextView).text = "IM账号：" + StringHelper.getRongCloundUserId(mBaseActivity())
        DataRefreshHelper.requestRefresh(mBaseActivity()) { code, msg, bean ->
            val view = view ?: return@requestRefresh
            // Only code 200 fills the two labels; otherwise they keep their layout text and msg is
            // toasted.
            if (code == 200) {
                view.findViewById<TextView>(R.id.userIdTextView).text = "用户ID：" + bean.userinfo.user_id
                view.findViewById<TextView>(R.id.mobileTextView).text = "手机号：" + bean.userinfo.mobile
            } else {
                ToastHelper.shortToast(mBaseActivity(), msg)
            }
        }
    }
}
