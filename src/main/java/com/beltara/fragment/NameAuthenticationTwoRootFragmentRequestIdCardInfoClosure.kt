/*
 * Handles the reply to the ID-card info request for NameAuthenticationTwoRootFragment. It closes
 * the progress dialog, then on errcode 200 reads an IdCardInfoBean and puts the fragment's view
 * into one of two states. When is_real is "N" it shows the photo placeholders, the agreement web
 * view and an active confirm button. That button's click goes to
 * NameAuthenticationTwoRootFragmentRequestIdCardInfoClosure1x1 built with this closure. Otherwise
 * it fills in the stored name and ID number, locks both fields and greys out the button, and any
 * other code only shows errmsg as a toast.
 */
package com.beltara.fragment

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import cn.rongcloud.im.R

import com.http.HttpResult
import com.http.IBaseModel
import com.http.INetListenner
import com.beltara.bean.IdCardInfoBean
import com.utils.ColorHelper
import com.utils.GlideHelper
import com.utils.ProgressDialogHelper
import com.utils.ToastHelper
import com.webview.view.X5WebView

/**
 * 获取实名认证数据
 */
class NameAuthenticationTwoRootFragmentRequestIdCardInfoClosure<T : IBaseModel>( internal val owner: NameAuthenticationTwoRootFragment): INetListenner<IBaseModel>{
    override fun onResult(model: IBaseModel?) {
        // The cast throws if model is null or is not an HttpResult, so nothing below runs in that
        // case.
        model as HttpResult<*>
        // The dialog is closed before the code is checked, so it goes away on success and on error
        // alike.
        ProgressDialogHelper.cancelProgressDialog()
        if (model.errcode == 200) {
            // The reply can arrive after the fragment's view is gone; returning here skips every
            // view update, including the final button visibility.
            if (owner.view == null) return
            val data: IdCardInfoBean = model.data as IdCardInfoBean
            // Only the exact string "N" takes this branch; any other value, null included, falls
            // to the verified display.
            if ("N" == data.is_real) {//N就填写数据
                // The fragment's view was checked for null above, so each owner.view!! here holds
                // a live view.
                GlideHelper.loadImage(owner.mBaseActivity(), owner.view!!.findViewById<ImageView>(R.id.idPhotoFront), com.cyvenia.oem.R.mipmap.id_photo_front)
                GlideHelper.loadImage(owner.mBaseActivity(), owner.view!!.findViewById<ImageView>(R.id.idPhotoBack), com.cyvenia.oem.R.mipmap.id_photo_back)
                owner.view!!.findViewById<LinearLayout>(R.id.imageViewLayout)?.visibility = View.VISIBLE

                // initWeb gets content only when it is non-empty, but the web view below is made
                // visible either way.
                if (!TextUtils.isEmpty(data.content)) {
                    owner.initWeb(data.content!!)
                }

                owner.view!!.findViewById<X5WebView>(R.id.webView)?.visibility = View.VISIBLE //获取实名协议web

                owner.view!!.findViewById<TextView>(R.id.confirmBtn)?.text = "实名认证"
                owner.view!!.findViewById<TextView>(R.id.confirmBtn)?.setTextColor(ColorHelper.getColor(owner.mBaseActivity(), com.cyvenia.oem.R.color.white))
                owner.view!!.findViewById<TextView>(R.id.confirmBtn)?.setBackgroundResource(com.cyvenia.oem.R.mipmap.btn_bg)

                // The listener is given this closure, which gives the click handler a way back to
                // owner.
                owner.view!!.findViewById<TextView>(R.id.confirmBtn)?.setOnClickListener(NameAuthenticationTwoRootFragmentRequestIdCardInfoClosure1x1(this))
            } else {
                owner.view!!.findViewById<LinearLayout>(R.id.imageViewLayout)?.visibility = View.GONE //"Y"显示数据
                owner.setTextData(data.realname, data.idcard)
                // Turning off touch focus and then disabling the field keeps the shown name
                // read-only once verified; the account field gets the same treatment below.
                owner.view!!.findViewById<EditText>(R.id.userNameText)?.isFocusableInTouchMode = false
                owner.view!!.findViewById<EditText>(R.id.userNameText)?.isFocusableInTouchMode = false
                owner.view!!.findViewById<EditText>(R.id.userNameText)?.isEnabled = false
                owner.view!!.findViewById<EditText>(R.id.userAccountText)?.isFocusableInTouchMode = false
                owner.view!!.findViewById<EditText>(R.id.userAccountText)?.isFocusableInTouchMode = false
                owner.view!!.findViewById<EditText>(R.id.userAccountText)?.isEnabled = false
                owner.view!!.findViewById<X5WebView>(R.id.webView)?.visibility = View.GONE //"Y"不显示获取实名协议web

                owner.view!!.findViewById<TextView>(R.id.confirmBtn)?.text = "已认证"
                owner.view!!.findViewById<TextView>(R.id.confirmBtn)?.setTextColor(ColorHelper.getColor(owner.mBaseActivity(), com.cyvenia.oem.R.color.gray_B6))
                owner.view!!.findViewById<TextView>(R.id.confirmBtn)?.setBackgroundResource(com.cyvenia.oem.R.drawable.rectangle_bg_e8)
            }
            // The confirm button is shown in both branches, but only after a 200 reply.
            owner.view!!.findViewById<TextView>(R.id.confirmBtn)?.visibility = View.VISIBLE
        } else {
            ToastHelper.shortToast(owner.mBaseActivity(), model.errmsg)
        }
    }
}
