/*
 * Shows a centered membership prompt with the given message text. The confirm button closes it and
 * opens VipSourceActivity, while the cancel text and cancel image only close it. The dialog is
 * kept in a single object field that each call overwrites.
 */
package com.briletra.utils

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.ixbevan.openActivity
import com.cyvenia.oem.R
import com.view.CustomDialog
import com.vip.activity.VipSourceActivity

@SuppressLint("StaticFieldLeak")
object PrivilegeOpenMemberHelper {

    /**
     * Click listeners read this field when clicked, so they act on whichever dialog was created
     * last.
     */
    private var mCustomDialog: CustomDialog? = null

    // 开通会员
    fun openMember(context: Context?, content: String) {
        mCustomDialog = CustomDialog(
            context,
            R.layout.dialog_privilege_shop_open_member
        )
        mCustomDialog?.apply {
            setGravity(Gravity.CENTER)
            show()
            // Views are looked up after show(), and each cast throws if the layout lacks that id
            // or uses another widget type.
            val contentTextView = getView(R.id.contentTextView) as TextView
            val cancelTextView = getView(R.id.cancelTextView) as TextView
            val confirmTextView = getView(R.id.confirmTextView) as TextView
            val cancelImageLayout = getView(R.id.cancelImageLayout) as LinearLayout
            contentTextView.text = content
            cancelTextView.setOnClickListener {
                mCustomDialog?.dismiss()
            }
            confirmTextView.setOnClickListener {
                mCustomDialog?.dismiss()
                // With a null context the dialog still closes, but no activity opens.
                context?.openActivity<VipSourceActivity>()
            }
            cancelImageLayout.setOnClickListener {
                mCustomDialog?.dismiss()
            }
        }
    }
}
