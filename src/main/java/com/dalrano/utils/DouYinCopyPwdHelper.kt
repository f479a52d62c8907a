/*
 * Shows a centered dialog with a header image and the given password text. Confirm copies the
 * password to the clipboard as plain text and closes the dialog, and the cancel area only closes
 * it.
 */
package com.dalrano.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvenia.oem.R
import com.utils.GlideHelper
import com.view.CustomDialog

/**复制口令*/
object DouYinCopyPwdHelper {
    /**
     * Each call overwrites this reference. Both click handlers read it at click time, so they
     * dismiss the most recently created dialog.
     */
    private var mCustomDialog: CustomDialog? = null

    /**复制口令*/
    fun douYinCopyPwd(context:Context?,headImageUrl:String,pwd:String){
        mCustomDialog = CustomDialog(context, R.layout.dialog_dou_yin_copy_pwd)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.show()
        // Views are looked up after show(), and each is cast as non-null to its concrete widget
        // type.
        val headerImageView = mCustomDialog?.getView(R.id.headerImageView) as ImageView
        val contentTextView = mCustomDialog?.getView(R.id.contentTextView) as TextView
        val confirmTextView = mCustomDialog?.getView(R.id.confirmTextView) as TextView
        val cancelImageLayout = mCustomDialog?.getView(R.id.cancelImageLayout) as LinearLayout
        GlideHelper.loadImage(context,headerImageView,headImageUrl)
        contentTextView.text = pwd
        confirmTextView.setOnClickListener {
            // When context is null or the service is not a ClipboardManager, nothing is copied,
            // but the dialog still closes.
            val clipboardManager = context?.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
            clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, pwd))
            mCustomDialog?.dismiss()
        }
        cancelImageLayout.setOnClickListener {
            mCustomDialog?.dismiss()
        }
    }
}
