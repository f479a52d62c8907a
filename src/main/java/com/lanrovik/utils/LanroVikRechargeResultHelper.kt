/*
 * Shows a centred dialog that summarizes a phone-bill or electricity recharge. It runs callBack
 * only when the user confirms with the agreement box ticked. The agreement line is a spannable
 * whose coloured, underlined, clickable part opens url in a web view. Tapping the checkbox row
 * toggles the box, and the close button dismisses the dialog without calling back.
 */
package com.lanrovik.utils

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.Gravity
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import com.cyvenia.oem.R
import com.utils.ColorHelper
import com.utils.TelroZoHelper
import com.utils.ToastHelper
import com.view.CustomDialog

object LanroVikRechargeResultHelper {
    /** 充值信息弹窗，需勾选同意《充值须知》后才执行回调 */
    fun rechargeResult(
        context: Context?,
        type: String = "phoneBill",
        account: String = "",
        rechargeMoney: String = "",
        payMoney: String = "",
        time: String = "",
        url: String = "",
        callBack: () -> Unit
    ) {
        // The dialog is shown first, and its views are looked up and filled right after that.
        CustomDialog(context, R.layout.dialog_new_recharge_recharge_result).apply {
            this.setGravity(Gravity.CENTER)
            this.show()
            val titleTextView = this.getView(R.id.titleTextView) as TextView
            val rechargeAccountView = this.getView(R.id.rechargeAccountView) as TextView
            val rechargeMoneyView = this.getView(R.id.rechargeMoneyView) as TextView
            val payMoneyView = this.getView(R.id.payMoneyView) as TextView
            val timeTextView = this.getView(R.id.timeTextView) as TextView
            val checkBoxLayout = this.getView(R.id.checkBoxLayout) as LinearLayout
            val checkBox = this.getView(R.id.checkBox) as CheckBox
            val agreementTextView = this.getView(R.id.agreementTextView) as TextView
            val confirmTextView = this.getView(R.id.confirmTextView) as TextView
            val cancelImageLayout = this.getView(R.id.cancelImageLayout) as LinearLayout

            // Any type other than "phoneBill" gets the electricity wording, both here and in the
            // account label (户号 instead of 账号).
            titleTextView.text = if ("phoneBill" == type) "话费充值" else "电费充值"
            rechargeAccountView.text = "充值" + (if ("phoneBill" == type) "账号" else "户号") + "：" + account
            rechargeMoneyView.text = "充值金额：${rechargeMoney}元"
            payMoneyView.text = "售价${payMoney}元"
            timeTextView.text = time

            val spannableString = SpannableStringBuilder()
            spannableString.append("我已阅读并同意 ")
            spannableString.append("《充值须知》")
            val colorSpan1 =
                ForegroundColorSpan(ColorHelper.getColor(context!!, R.color.main_color))
            // Offset 8 skips the seven-character prefix plus its trailing space, so every span
            // covers exactly 《充值须知》 through to the end.
            spannableString.setSpan(
                colorSpan1,
                8,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // The INCLUSIVE/EXCLUSIVE flags only affect text inserted at the span edges, and this
            // builder is not edited after the spans are set.
            val underlineSpan = UnderlineSpan()
            spannableString.setSpan(
                underlineSpan,
                8,
                spannableString.length,
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE
            )
            // The base updateDrawState applies the link styling, and the override then repaints
            // the text in main_color so the link keeps that colour.
            val clickSpan = object : ClickableSpan() {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ColorHelper.getColor(context, R.color.main_color)
                }

                override fun onClick(view: View) {
                    // Opens the agreement page with an empty title.
                    TelroZoHelper.openWebView(context, "", url)
                }
            }
            spannableString.setSpan(
                clickSpan,
                8,
                spannableString.length,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
            // Without LinkMovementMethod, the ClickableSpan never receives taps.
            agreementTextView.movementMethod = LinkMovementMethod.getInstance()
            agreementTextView.highlightColor = Color.TRANSPARENT//点击去除背景色
            agreementTextView.setText(spannableString)

            // The whole row acts as the checkbox's touch target.
            checkBoxLayout.setOnClickListener {
                checkBox.isChecked = !checkBox.isChecked
            }

            cancelImageLayout.setOnClickListener {
                dismiss()
            }

            // An unticked box only shows a toast and keeps the dialog open. A ticked box runs
            // callBack before dismiss, so the callback executes while the dialog is still showing.
            confirmTextView.setOnClickListener {
                if (!checkBox.isChecked) {
                    ToastHelper.shortToast(context, "您需要阅读并同意充值须知。")
                } else {
                    callBack()
                    dismiss()
                }
            }
        }
    }
}
