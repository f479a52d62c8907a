/*
 * Shows a privacy-policy dialog whose body sentence contains the user-agreement and privacy-policy
 * titles twice each, with all four occurrences coloured and made clickable. The confirm and cancel
 * buttons report 1 or 0 to the caller's callback. The object keeps the last dialog in one field
 * that both agreementDialog and destroy use, so destroy can only reach the most recently shown
 * dialog.
 */
package com.daldavel.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cyvenia.oem.R
import com.utils.MyClickableSpan
import com.utils.StringHelper
import com.view.CustomDialog

object AgreementDialogHelper {
    /**
     * Each agreementDialog call replaces this reference, so an earlier dialog that is still
     * showing can no longer be dismissed through destroy.
     */
    private var mCustomDialog: CustomDialog? = null
    /**
     * desc： 弹出协议对话框
     */
    fun agreementDialog(context: Context?, cancelable: Boolean = false, callBack: (Int) -> Unit) {
        mCustomDialog = CustomDialog(context, R.layout.dialog_agreement)
        mCustomDialog?.setGravity(Gravity.CENTER)
        mCustomDialog?.setCancelable(cancelable)
        if (mCustomDialog?.isShowing == true) {
            mCustomDialog?.dismiss()
        }
        mCustomDialog?.show()
        // A null context throws NullPointerException here, after the dialog has already been shown
        // but before any text is set.
        mCustomDialog?.setText(R.id.titleTextView, context!!.getString(R.string.app_name) + "隐私政策")
        val tvContent = mCustomDialog?.getView(R.id.contentTextView) as TextView
        val startStr = "尊敬的用户，欢迎使用“"
        val middleStr = context?.getString(R.string.app_name) + "app”，"
        val middleInfo = "在您使用前请您仔细阅读"
        val middleStr1 = "，" + context?.getString(R.string.app_name) + "将严格遵守您同意的各项条款使用您的信息,"
        val middleInfo1 = "以便为您提供更好的服务。点击“同意并继续”意味着您自愿遵守"
        val middleStr2 = "《用户协议》与《隐私政策》"
        val middleInfo2 = "《用户协议》与《隐私政策》。"
        // Order matters: the titles appear once as middleStr2 in mid-sentence and again as
        // middleInfo2 at the end, and the span offsets below are computed from exactly this
        // sequence of pieces.
        val contentStr = startStr + middleStr + middleInfo + middleStr2 + middleStr1 + middleInfo1 + middleInfo2
        // Each 《…》 title is 6 chars long, the two titles are joined by the single char 与
        val startIndex = startStr.length + middleStr.length + middleInfo.length
        val endIndex = startIndex + 6
        val startIndex1 = endIndex + 1
        val endIndex1 = startIndex1 + 6
        // The jump skips middleStr1, which also embeds the app name, and middleInfo1. endIndex3
        // stops before the final 。, so that full stop stays unstyled.
        val startIndex2 = endIndex1 + middleStr1.length + middleInfo1.length
        val endIndex2 = startIndex2 + 6
        val startIndex3 = endIndex2 + 1
        val endIndex3 = startIndex3 + 6
        val spannableStringBuilder = SpannableString(contentStr)
        // Four separate span objects are needed because setting an already attached span again on
        // the same Spannable moves it instead of adding a second copy.
        val colorSpan1 = ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.main_color))
        val colorSpan2 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_color))
        val colorSpan3 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_color))
        val colorSpan4 = ForegroundColorSpan(ContextCompat.getColor(context, R.color.main_color))
        spannableStringBuilder.setSpan(colorSpan1, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(colorSpan2, startIndex1, endIndex1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(colorSpan3, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(colorSpan4, startIndex3, endIndex3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // The URL pair is built twice so that each of the four ranges owns its own clickable span.
        // Every URL is the home URL plus a fixed path.
        val userAgreement1Click = MyClickableSpan(context, StringHelper.getHomeUrl(context) + "appview/useragreement")
        val privacyAgreement1Click = MyClickableSpan(context, StringHelper.getHomeUrl(context) + "appview/privacyagreement")
        val userAgreement2Click = MyClickableSpan(context, StringHelper.getHomeUrl(context) + "appview/useragreement")
        val privacyAgreement2Click = MyClickableSpan(context, StringHelper.getHomeUrl(context) + "appview/privacyagreement")
        spannableStringBuilder.setSpan(userAgreement1Click, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(privacyAgreement1Click, startIndex1, endIndex1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(userAgreement2Click, startIndex2, endIndex2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        spannableStringBuilder.setSpan(privacyAgreement2Click, startIndex3, endIndex3, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // A TextView only passes taps to ClickableSpans when LinkMovementMethod is set. The
        // transparent highlight hides the pressed-state background on a tapped title.
        tvContent.movementMethod = LinkMovementMethod.getInstance()
        tvContent.highlightColor = Color.TRANSPARENT
        tvContent.text = spannableStringBuilder
        // Both buttons dismiss the dialog before calling back, with 1 for confirm and 0 for
        // cancel. No dismiss listener is set, so closing the dialog by back or outside touch (when
        // cancelable) calls neither.
        mCustomDialog?.setOnItemClickListener(R.id.confirmTextView) {
            mCustomDialog?.dismiss()
            callBack(1)
        }
        mCustomDialog?.setOnItemClickListener(R.id.cancelTextView) {
            mCustomDialog?.dismiss()
            callBack(0)
        }
    }

    /**
     * Dismisses the stored dialog only if it is showing. The field is not cleared, and any
     * exception from dismiss is printed rather than thrown.
     */
    fun destroy() {
        try {
            if (mCustomDialog?.isShowing == true) {
                mCustomDialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
